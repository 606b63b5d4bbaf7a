/*
 * Asks the signer for the signing certificate through its UI as a PrivilegedAction, records the
 * signer's status code in applet.errors and returns the string unchanged.
 */
package unnamed;

import java.security.PrivilegedAction;

class SelectCertificateUIAction implements PrivilegedAction {
	final JSignApplet applet;

	SelectCertificateUIAction(JSignApplet applet) {
		this.applet = applet;
	}

	public Object run() {
		String cert = applet.signer.getSigningCertificateFromUI();
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return cert;
	}
}
