/*
 * Runs the signer's certificate-selection UI as a privileged action, copying its status code into
 * the applet's errors and returning the boxed result.
 */
package unnamed;

import java.security.PrivilegedAction;

class SelectSigningCertUIAction implements PrivilegedAction {
	final JSignApplet applet;

	SelectSigningCertUIAction(JSignApplet applet) {
		this.applet = applet;
	}

	public Object run() {
		boolean flag = applet.signer.selectSigningCertFromUI();
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Boolean(flag);
	}
}
