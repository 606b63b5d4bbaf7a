/*
 * Runs the applet signer's signToFile on the given path as a privileged action, copies the
 * signer's status code into the applet's errors, and returns the outcome as a Boolean.
 */
package unnamed;

import java.security.PrivilegedAction;

class SignToFileAction implements PrivilegedAction {
	private final String path;
	final JSignApplet applet;

	SignToFileAction(JSignApplet applet, String path) {
		this.applet = applet;
		this.path = path;
	}

	public Object run() {
		boolean flag = applet.signer.signToFile(path);
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Boolean(flag);
	}
}
