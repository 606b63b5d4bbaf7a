/*
 * Loads the PKCS11 token through the signer as a PrivilegedAction, records the signer's status
 * code in applet.errors and returns the outcome as a Boolean.
 */
package unnamed;

import java.security.PrivilegedAction;

class PKCS11UIAction implements PrivilegedAction {
	final JSignApplet applet;

	PKCS11UIAction(JSignApplet applet) {
		this.applet = applet;
	}

	public Object run() {
		boolean flag = applet.signer.loadPkcs11Token();
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Boolean(flag);
	}
}
