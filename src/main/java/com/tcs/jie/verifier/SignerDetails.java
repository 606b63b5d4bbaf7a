/*
 * Holds what is reported about one signer: its certificate and the trusted issuer found for it,
 * subject and issuer names, serial number, validity dates, selected attributes and a valid flag.
 * JCEVerify builds one per PKCS#7 signer in verify and writes into the instance supplied by the
 * SignatureVerifier in verifyWithCertificate. The members are plain getters and setters with no
 * checks.
 */
package com.tcs.jie.verifier;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.security.auth.x500.X500Principal;

import unnamed.SignerAttribute;

public class SignerDetails {
    private X509Certificate issuerCertificate;
    private String algorithm;
    private X509Certificate signerCertificate;
    private X500Principal subject;
    private X500Principal issuer;
    /**
     * JCEVerify sets this as lowercase hexadecimal text.
     */
    private String serialNumber;
    /**
     * Both validity dates are stored as Date.toString text, so comparing them means parsing them
     * first.
     */
    private String expiryDate;
    private String validFrom;
    private SignerAttribute attributes[];
    /**
     * Set by JCEVerify to the number of filled entries in attributes; stays 0 when no attributes
     * were read.
     */
    private long attributeCount;
    /**
     * JCEVerify sets this to true only when the signature verified and a trusted issuer was found.
     */
    private boolean valid;
    private ArrayList certificateChain; 

    public X509Certificate getIssuerCertificate() {
	return issuerCertificate;
    }

    public void setIssuerCertificate(X509Certificate issuerCertificate) {
	this.issuerCertificate = issuerCertificate;
    } 

    public String getAlgorithm() {
	return algorithm;
    }

    public void setAlgorithm(String algorithm) {
	this.algorithm = algorithm;
    }

    public X509Certificate getSignerCertificate() {
	return signerCertificate;
    }

    public void setSignerCertificate(X509Certificate signerCertificate) {
	this.signerCertificate = signerCertificate;
    }

    /**
     * Calls toString on the stored principal, so setSubject must run first; getIssuer has the same
     * requirement for setIssuer.
     */
    public String getSubject() {
	return subject.toString(); 
    }

    public void setSubject(X500Principal subject) {
	this.subject = subject;
    }

    public String getIssuer() {
	return issuer.toString();
    }

    public void setIssuer(X500Principal issuer) {
	this.issuer = issuer;
    }

    public String getSerialNumber() { 
	return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
	this.serialNumber = serialNumber;
    }

    public String getExpiryDate() {
	return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
	this.expiryDate = expiryDate;
    }

    public SignerAttribute[] getAttributes() {
	return attributes;
    }

    public void setAttributes(SignerAttribute[] attributes) {
	this.attributes = attributes;
    }

    public long getAttributeCount() {
	return attributeCount;
    }

    public void setAttributeCount(long attributeCount) {
	this.attributeCount = attributeCount;
    }

    public boolean isValid() {
	return valid;
    }

    public void setValid(boolean valid) {
	this.valid = valid;
    }

    public ArrayList getCertificateChain() {
	return certificateChain;
    }

    public void setCertificateChain(ArrayList certificateChain) {
	this.certificateChain = certificateChain;
    } 

    /**
     * Package-private access to the issuer principal itself, for code that needs the X500Principal
     * instead of its text.
     */
    X500Principal getIssuerPrincipal() {
	return issuer;
    }

    public String getValidFrom() {
	return validFrom;
    }

    public void setValidFrom(String validFrom) {
	this.validFrom = validFrom;
    }
}
