/*
 * Signs through the signer as a PrivilegedAction, wraps what sign() returns in a SignResponse,
 * then copies the signer's status code into applet.errors.
 */
package unnamed;

import java.security.PrivilegedAction;

class SignAction implements PrivilegedAction {
	final JSignApplet applet;

	SignAction(JSignApplet applet) {
		this.applet = applet;
	}

	public Object run() {
		SignResponse response = new SignResponse(applet.signer.sign());
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return response;
	}
}
