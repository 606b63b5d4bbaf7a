/*
 * Sets the key store file through JSign's static setKeyStoreFile as a privileged action, then
 * records the applet signer's status code; a failure returns null rather than Boolean false.
 */
package unnamed;

import java.security.PrivilegedAction;

class StorePathAction implements PrivilegedAction {
	private final String path;
	final JSignApplet applet;

	StorePathAction(JSignApplet applet, String path) {
		this.applet = applet;
		this.path = path;
	}

	public Object run() {
		boolean flag = com.tcs.jie.signer.JSign.setKeyStoreFile(path);
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return flag ? new Boolean(flag) : null;
	}
}
