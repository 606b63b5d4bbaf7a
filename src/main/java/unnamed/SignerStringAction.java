/*
 * Fetches certificate detail text for the given index from the applet's signer as a privileged
 * action, records the signer's status code and returns the text.
 */
package unnamed;

import java.security.PrivilegedAction;

class SignerStringAction implements PrivilegedAction {
	private final int index;
	final JSignApplet applet;

	SignerStringAction(JSignApplet applet, int index) {
		this.applet = applet;
		this.index = index;
	}

	public Object run() {
		String data = applet.signer.getSelectedCertDetail(index);
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return data;
	}
}
