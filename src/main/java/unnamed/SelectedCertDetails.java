/*
 * Stores each value exactly as the caller sets it, with no checks or conversions. Several values
 * have two accessors: getIssuerName and getIssuerDN return the same field, getSubjectName and
 * getSubjectDN return the same field, and getNotAfter and getValidTo both return notAfter, while
 * getValidFrom reads notBefore.
 */
package unnamed;

import javax.security.auth.x500.X500Principal;

/**
 * What the user is shown of a signing certificate: its names, serial number (hex), validity
 * dates, encoded form (Base64), key usage type and friendly name.
 */
public class SelectedCertDetails {

	private X500Principal issuerPrincipal;
	private X500Principal subjectPrincipal;
	private String issuerName;
	private String subjectName;
	private String serialNumber;
	private String notBefore;
	private String notAfter;
	private String encodedCertificate;
	/**
	 * Written by both setKeyUsage and setKeyUsageType, so whichever is called last wins.
	 */
	private int keyUsage;
	private String friendlyName;

	public void setIssuerPrincipal(X500Principal issuerPrincipal) {
		this.issuerPrincipal = issuerPrincipal;
	}

	public X500Principal getSubjectPrincipal() {
		return subjectPrincipal;
	}

	public void setSubjectPrincipal(X500Principal subjectPrincipal) {
		this.subjectPrincipal = subjectPrincipal;
	}

	public String getIssuerName() {
		return issuerName;
	}

	public String getIssuerDN() {
		return issuerName;
	}

	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getSubjectDN() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getValidFrom() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public String getValidTo() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	public String getEncodedCertificate() {
		return encodedCertificate;
	}

	public void setEncodedCertificate(String encodedCertificate) {
		this.encodedCertificate = encodedCertificate;
	}

	public void setKeyUsage(int keyUsage) {
		this.keyUsage = keyUsage;
	}

	public void setKeyUsageType(int keyUsage) {
		this.keyUsage = keyUsage;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}
}
