/*
 * Runs the signer's DN comparison as a PrivilegedAction, then copies the signer's status code into
 * applet.errors so it matches this call, and returns the flag as a Boolean.
 */
package unnamed;

import java.security.PrivilegedAction;

class CompareDnAction implements PrivilegedAction {
	private final String firstDN;
	private final String secondDN;
	final JSignApplet applet;

	CompareDnAction(JSignApplet applet, String firstDN, String secondDN) {
		this.applet = applet;
		this.firstDN = firstDN;
		this.secondDN = secondDN;
	}

	public Object run() {
		boolean flag = applet.signer.validateCertificateNames(firstDN, secondDN);
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Boolean(flag);
	}
}
