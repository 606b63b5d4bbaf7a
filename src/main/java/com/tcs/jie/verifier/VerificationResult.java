/*
 * Collects the outcome of a PKCS#7 verification: the signer count, one SignerDetails per signer,
 * the signed content and whether that content was embedded. JCEVerify fills it in verify, and each
 * signer's validity is kept in its SignerDetails entry.
 */
package com.tcs.jie.verifier;

import unnamed.SignResponse;

public class VerificationResult {
    private boolean verified;
    private int signerCount;
    private SignerDetails signers[];
    /**
     * Holds the embedded data, or for a detached signature the supplied content with any output
     * name appended.
     */
    private SignResponse content;
    private boolean contentEmbedded;

    public boolean isVerified() {
	return verified;
    }

    public void setVerified(boolean verified) {
	this.verified = verified;
    }

    public int getSignerCount() {
	return signerCount;
    }

    public void setSignerCount(int signerCount) {
	this.signerCount = signerCount;
    }

    public SignerDetails[] getSigners() {
	return signers;
    }

    public void setSigners(SignerDetails[] signers) {
	this.signers = signers; 
    }

    public SignResponse getContent() {
	return content;
    }

    public void setContent(SignResponse content) {
	this.content = content;
    }

    public boolean isContentEmbedded() {
	return contentEmbedded;
    }

    public void setContentEmbedded(boolean contentEmbedded) {
	this.contentEmbedded = contentEmbedded;
    }
}
