/*
 * Sets the key store type through JSign's static setKeyStoreType as a privileged action, records
 * the applet signer's status code and returns the result as a Boolean.
 */
package unnamed;

import java.security.PrivilegedAction;

class StoreTypeAction implements PrivilegedAction {
	private final String type;
	final JSignApplet applet;

	StoreTypeAction(JSignApplet applet, String type) {
		this.applet = applet;
		this.type = type;
	}

	public Object run() {
		boolean flag = com.tcs.jie.signer.JSign.setKeyStoreType(type);
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Boolean(flag);
	}
}
