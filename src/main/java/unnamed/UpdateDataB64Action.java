/*
 * Decodes Base64 text with Base64Encoder and passes the bytes to the applet signer's
 * updateDataBytes as a privileged action, records the signer's status code and returns the result
 * as a Boolean.
 */
package unnamed;

import java.security.PrivilegedAction;

class UpdateDataB64Action implements PrivilegedAction {
	private final String data;
	final JSignApplet applet;

	UpdateDataB64Action(JSignApplet applet, String data) {
		this.applet = applet;
		this.data = data;
	}

	public Object run() {
		boolean flag = applet.signer.updateDataBytes(Base64Encoder.decode(data));
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Boolean(flag);
	}
}
