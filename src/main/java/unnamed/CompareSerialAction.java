/*
 * Runs signer.compareHexValues on the two serial strings as a PrivilegedAction, then copies the
 * signer's status code into applet.errors and returns the flag as a Boolean.
 */
package unnamed;

import java.security.PrivilegedAction;

class CompareSerialAction implements PrivilegedAction {
	private final String firstSnr;
	private final String secondSnr;
	final JSignApplet applet;

	CompareSerialAction(JSignApplet applet, String firstSnr, String secondSnr) {
		this.applet = applet;
		this.firstSnr = firstSnr;
		this.secondSnr = secondSnr;
	}

	public Object run() {
		boolean flag = applet.signer.compareHexValues(firstSnr, secondSnr);
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Boolean(flag);
	}
}
