/*
 * Loads a PFX chosen in a dialog through the signer as a PrivilegedAction, records the signer's
 * status code in applet.errors and returns a Boolean.
 */
package unnamed;

import java.security.PrivilegedAction;

class PKCS12UIAction implements PrivilegedAction {
	final JSignApplet applet;

	PKCS12UIAction(JSignApplet applet) {
		this.applet = applet;
	}

	public Object run() {
		boolean flag = applet.signer.loadPfxFromDialog();
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Boolean(flag);
	}
}
