/*
 * Passes text to the applet signer's updateData inside a privileged action, then records the
 * signer's status code in the applet's errors and returns the result as a Boolean.
 */
package unnamed;

import java.security.PrivilegedAction;

class UpdateDataAction implements PrivilegedAction {
	private final String data;
	final JSignApplet applet;

	UpdateDataAction(JSignApplet applet, String data) {
		this.applet = applet;
		this.data = data;
	}

	public Object run() {
		boolean flag = applet.signer.updateData(data);
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Boolean(flag);
	}
}
