package unnamed;

import java.security.PrivilegedAction;

class SignerInitAction implements PrivilegedAction {
	private final String license;
	final JSignApplet applet;

	SignerInitAction(JSignApplet applet, String license) {
		this.applet = applet;
		this.license = license;
	}

	/**
	 * Returns non-null only on success; every failure leaves applet.signer null and logs the
	 * reason. An empty license skips the check.
	 */
	public Object run() {
		try {
			// Called before construction; the argument's meaning is not shown.
			com.tcs.jie.signer.k.c(true);
			applet.signer = new com.tcs.jie.signer.k();

			if (license != null && license.length() > 0) {
				if (!applet.signer.u(license)) {
					applet.errors.setErrorCode(applet.signer.t());
					applet.log.error(applet.errors.getErrorMessage());
					return null;
				}
			}
		} catch (LicenseException ex) {
			applet.signer = null;
			applet.log.error("License validation failed.");
			applet.log.error(ex.toString());
			return null;
		} catch (Exception ex) {
			applet.signer = null;
			applet.log.error("Unable to initialize JSign object.");
			applet.log.error(ex.toString());
			return null;
		}
		return new Object();
	}
}
