/*
 * Calls the signer class's static setPinAlways with the stored index as a privileged action, then
 * copies the applet signer's status code into the applet's errors.
 */
package unnamed;

import java.security.PrivilegedAction;

class SignerFlagAction implements PrivilegedAction {
	private final int index;
	final JSignApplet applet;

	SignerFlagAction(JSignApplet applet, int index) {
		this.applet = applet;
		this.index = index;
	}

	public Object run() {
		boolean flag = com.tcs.jie.signer.JSign.setPinAlways(index);
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Boolean(flag);
	}
}
