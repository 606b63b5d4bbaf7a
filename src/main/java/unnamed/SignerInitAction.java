/*
 * Creates the applet's signer with logging on as a privileged action and, when a license string is
 * given, passes it to setRandomNumber, logging and reporting any failure.
 */
package unnamed;

import java.security.PrivilegedAction;

class SignerInitAction implements PrivilegedAction {
	private final String license;
	final JSignApplet applet;

	SignerInitAction(JSignApplet applet, String license) {
		this.applet = applet;
		this.license = license;
	}

	public Object run() {
		try {
			// Logging is enabled before construction.
			com.tcs.jie.signer.JSign.setLoggingEnabled(true);
			applet.signer = new com.tcs.jie.signer.JSign();

			// A null or empty license skips the setRandomNumber step.
			if (license != null && license.length() > 0) {
				if (!applet.signer.setRandomNumber(license)) {
					applet.errors.setErrorCode(applet.signer.getStatusCode());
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
		// A non-null result signals success; each failure returns null, and the exception paths
		// also clear applet.signer.
		return new Object();
	}
}
