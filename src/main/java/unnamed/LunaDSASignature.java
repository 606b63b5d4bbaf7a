/*
 * Produces and parses DSA signatures for a token-backed signature engine, converting between the
 * fixed-width r-then-s bytes in rawSignature and a DER SEQUENCE of two INTEGERs.
 * resetSignatureBuffer sizes the buffers from the key's q, so it has to run with a LunaDSAKey in
 * place before encodeSignature or decodeSignature touch rawSignature.
 */
package unnamed;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.util.Arrays;

/**
 * Implements a DSA signature.
 * 
 */
public class LunaDSASignature extends LunaSignatureSpi {

    /**
     * Scratch halves of rawSignature; they start empty and get their real length in
     * resetSignatureBuffer.
     */
    protected byte[] rBytes = new byte[0];
    protected byte[] sBytes = new byte[0];

    public LunaDSASignature() {
        this(17L);
    }

    public LunaDSASignature(long mech) {
        super(mech);

        try {
            // Either lookup failure becomes an unchecked LunaException, so construction fails
            // outright.
            keyFactory = KeyFactory.getInstance("DSA",
                    "LunaProvider");
        } catch (NoSuchAlgorithmException e) {
            throw new com.rallelin.luna.LunaException(
                    "No key factory found");
        } catch (NoSuchProviderException e) {
            throw new com.rallelin.luna.LunaException(
                    "Luna provider not configured");
        }
    }

    @Override
    protected void resetSignatureBuffer() {

        // Fix sig length to match key size.
        int keyBytes;
        int sizeInBits = ((LunaDSAKey) key).getParams().getQ().bitLength();

        // Each of r and s gets a width from q's bit length: above 224 bits gives 32 bytes, 161 to
        // 224 gives 28, anything else 20; a 256-bit q thus yields a 64-byte rawSignature.
        if (sizeInBits > 224)
            keyBytes = 32;
        else if (sizeInBits > 160)
            keyBytes = 28;
        else
            keyBytes = 20;

        // Arrays are reallocated only when the width changes, otherwise zeroed in place, which
        // leaves leading bytes zero for the right-aligned copies in decodeSignature.
        if (rawSignature.length != keyBytes * 2) {
            rawSignature = new byte[keyBytes * 2];
            rBytes = new byte[keyBytes];
            sBytes = new byte[keyBytes];
        } else {
            Arrays.fill(rawSignature, (byte) 0);
            Arrays.fill(rBytes, (byte) 0);
            Arrays.fill(sBytes, (byte) 0);
        }

        dataBuffer = new byte[0];
    }

    @Override
    protected int encodeSignature() {
        int nSize = rawSignature.length / 2;
        System.arraycopy(rawSignature, 0, rBytes, 0, nSize);
        System.arraycopy(rawSignature, nSize, sBytes, 0, nSize);

        // toBigInteger adds a zero sign byte when the top bit is set, so r and s come out
        // non-negative.
        BigInteger r = LunaKey.toBigInteger(rBytes);
        BigInteger s = LunaKey.toBigInteger(sBytes);

        AsnObject[] children = new AsnObject[2];
        children[0] = new AsnInteger(r);
        children[1] = new AsnInteger(s);

        encodedSignature = (new AsnSequence(children)).getEncoded();
        return encodedSignature.length;
    }

    @Override
    protected void decodeSignature(int offset, int length)
            throws SignatureException {

        AsnSequence sequence;
        try {
            // Any parse failure falls back to raw r-then-s input, accepted only when
            // encodedSignature's whole length equals rawSignature's.
            sequence = new AsnSequence(encodedSignature, offset, length);
        } catch (Exception e) {
            // If this is not a valid sequence, it must be raw java format.
            if (encodedSignature.length != rawSignature.length) {
                throw new SignatureException(
                        "Invalid signature encoding");
            }

            System.arraycopy(encodedSignature, offset, rawSignature, 0, length);
            return;
        }

        if (sequence.size() != 2 || !(sequence.get(0) instanceof AsnInteger)
                || !(sequence.get(1) instanceof AsnInteger)) {
            throw new SignatureException(
                    "Invalid signature format");
        }

        BigInteger r = ((AsnInteger) sequence.get(0)).getValue();
        BigInteger s = ((AsnInteger) sequence.get(1)).getValue();

        // Leading zero bytes are stripped before measuring against the half width; with 20-byte
        // halves, a 19-byte r is copied at index 1, leaving index 0 as the pad.
        byte[] rArray = LunaKey.toUnsignedBytes(r);
        byte[] sArray = LunaKey.toUnsignedBytes(s);
        int expectedLength = rawSignature.length / 2;
        int rLength = rArray.length;
        int sLength = sArray.length;

        if (rLength <= expectedLength) {
            System.arraycopy(rArray, 0, rawSignature, expectedLength - rLength,
                    rLength);
        } else {
            throw new SignatureException(
                    "R value in signature is too large: " + rLength + " received, " + expectedLength + " expected");
        }

        if (sLength <= expectedLength) {
            // s is right-aligned so it ends at the last byte of rawSignature.
            System.arraycopy(sArray, 0, rawSignature, expectedLength * 2 - sLength, sLength);
        } else {
            throw new SignatureException(
                    "S value in signature is too large: " + sLength + " received, " + expectedLength + " expected");
        }
    }
}
