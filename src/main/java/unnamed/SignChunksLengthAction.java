/*
 * Runs signer.signInChunks as a PrivilegedAction, records the signer's status code in
 * applet.errors and returns the int result as an Integer.
 */
package unnamed;

import java.security.PrivilegedAction;

class SignChunksLengthAction implements PrivilegedAction {
	final JSignApplet applet;

	SignChunksLengthAction(JSignApplet applet) {
		this.applet = applet;
	}

	public Object run() {
		int length = applet.signer.signInChunks();
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Integer(length);
	}
}
