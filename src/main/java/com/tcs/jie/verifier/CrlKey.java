package com.tcs.jie.verifier;

import javax.security.auth.x500.X500Principal;

/**
 * Pairs a subject principal and a serial number as one key. Both must be set before hashCode is
 * called.
 */
class CrlKey {
    private X500Principal principal;
    private String serialNumber;


    X500Principal getSubject() {
        return principal;
    }

    void setSubject(X500Principal principal) {
        this.principal = principal;
    }

    String getSerialNumber() {
        return serialNumber;
    }

    void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * The hash sums the serial number's length and the principal's hash, which follows the principal's
     * canonical form as equals does; a null serial number or principal throws here.
     */
    public int hashCode() {
        return serialNumber.length()+ principal.hashCode();
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        else {
            CrlKey certKey = null;

            try {
                // Any object that is not a CrlKey fails the cast and compares unequal.
                certKey = (CrlKey) obj;
            }
            catch (java.lang.ClassCastException e) {
                return false;
            }


            // Keys with a null principal, or a null or empty serial number, never equal anything, not even
            // themselves.
            if (principal == null || serialNumber == null || serialNumber.length() <= 0) {
                return false;
            }

            if (certKey.getSubject() == null || certKey.getSerialNumber() == null || certKey.getSerialNumber().length() <= 0) {
                return false;
            }

            if (!principal.equals(certKey.getSubject())) {
                return false;
            }

            // Serial numbers compare as exact strings, so "0A" and "0a" are different keys.
            if (!serialNumber.equals(certKey.getSerialNumber())) {
                return false;
            }

            return true;
        }
    }
}
