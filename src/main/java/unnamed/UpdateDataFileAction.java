/*
 * Passes a file path to the applet signer's updateDataFile inside a privileged action, records the
 * signer's status code in the applet's errors and returns the result as a Boolean.
 */
package unnamed;

import java.security.PrivilegedAction;

class UpdateDataFileAction implements PrivilegedAction {
	private final String path;
	final JSignApplet applet;

	UpdateDataFileAction(JSignApplet applet, String path) {
		this.applet = applet;
		this.path = path;
	}

	public Object run() {
		boolean flag = applet.signer.updateDataFile(path);
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Boolean(flag);
	}
}
