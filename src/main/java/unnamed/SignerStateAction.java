package unnamed;

import java.security.PrivilegedAction;

class SignerStateAction implements PrivilegedAction {
	final JSignApplet applet;

	SignerStateAction(JSignApplet applet) {
		this.applet = applet;
	}

	public Object run() {
		// Status is captured right after the query, so it matches this result.
		boolean flag = applet.signer.w();
		applet.errors.setErrorCode(applet.signer.t());
		return new Boolean(flag);
	}
}
