/*
 * Loads the Mozilla token through the signer as a PrivilegedAction, records the signer's status
 * code in applet.errors and returns the outcome as a Boolean.
 */
package unnamed;

import java.security.PrivilegedAction;

class MozillaUIAction implements PrivilegedAction {
	final JSignApplet applet;

	MozillaUIAction(JSignApplet applet) {
		this.applet = applet;
	}

	public Object run() {
		boolean flag = applet.signer.loadMozillaToken();
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Boolean(flag);
	}
}
