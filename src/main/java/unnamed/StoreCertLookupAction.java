/*
 * Privileged action that asks the applet's signer to take its signing certificate from the store
 * by issuer DN and serial number, then records the signer's status code in the applet's errors and
 * returns the result as a Boolean.
 */
package unnamed;

import java.security.PrivilegedAction;

class StoreCertLookupAction implements PrivilegedAction {
	private final String issuerDN;
	private final String serialNumber;
	final JSignApplet applet;

	StoreCertLookupAction(JSignApplet applet, String issuerDN, String serialNumber) {
		this.applet = applet;
		this.issuerDN = issuerDN;
		this.serialNumber = serialNumber;
	}

	public Object run() {
		boolean flag = applet.signer.setSigningCertFromStore(issuerDN, serialNumber);
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return new Boolean(flag);
	}
}
