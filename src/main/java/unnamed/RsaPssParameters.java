/*
 * Builds, parses and checks the parameters of an RSA-PSS (RSAandMGF1) algorithm identifier as a
 * sequence of four context-specific tagged elements: [0] the hash algorithm, [1] MGF1 wrapping a
 * hash algorithm, [2] the salt length and [3] the trailer field. Parameters come either from a
 * hash name through initialize, which fills in defaults, or from parsed ASN.1 data checked by
 * validate, which also supplies a missing trailer. Constructors that assemble elements themselves
 * call encode afterwards. The getters unwrap the tags and rely on the layout that initialize or
 * validate leaves.
 */
package unnamed;

/**
 * Parameters of an RSA-PSS algorithm identifier: hash algorithm, MGF1 mask generation function,
 * salt length and trailer field.
 */
public class RsaPssParameters extends AsnSequence {

    public RsaPssParameters() {
    }

    /**
     * Absent or ASN.1 NULL parameters become the SHA-1 defaults through initialize(null), and an
     * existing sequence has its elements adopted and validated. Any other object type is rejected
     * with AsnParseException.
     */
    public RsaPssParameters(final AsnObject o) {
        if (o == null || o instanceof AsnNull) {
            this.initialize(null);
        } else if (o instanceof AsnSequence) {
            final AsnSequence s = (AsnSequence) o;

            // validate may replace this with a four-element array when the trailer is omitted.
            elements = s.getElements();
            validate();
        } else {
            throw new AsnParseException("Wrong parameters for an RSAandMGF1 algorithm identifier");
        }

        // Runs for both accepted branches, so the encoding reflects the final elements, including
        // a trailer added by validate.
        encode();
    }

    /**
     * Builds the defaults for the named hash, then replaces the salt length. For example,
     * ("SHA256", 32) gives [0] SHA-256, [1] MGF1 with SHA-256, [2] 32 and [3] 1.
     */
    public RsaPssParameters(final String hashAlgorithm, final int saltLength) {
        this.initialize(hashAlgorithm);

        // We overwrite the default 20 value of saltLength with the correct value in context specific #2
        elements[2] = new AsnContextSpecific2(new AsnInteger(saltLength));
        // Encoding only after the overwrite keeps the default salt of 20 out of the encoded form.
        encode();
    }

    public RsaPssParameters(final String hashAlgorithm, final AsnInteger saltLength) {
        this.initialize(hashAlgorithm);

        // We overwrite the default 20 value of saltLength with the correct value in context specific #2
        elements[2] = new AsnContextSpecific2(saltLength);
        encode();
    }

    /**
     * Create from a raw byte array.
     *
     * @param data The data which is to be parsed.
     */
    public RsaPssParameters(final byte[] data) {
        // The base class parses the bytes, and validate then checks the layout, throwing
        // AsnParseException on a mismatch.
        super(data);
        this.validate();
    }

    /**
     * Create from a raw byte array, with specified offset and length.
     *
     * @param data   The data which is to be parsed.
     * @param offset The offset at which parsing should start.
     * @param length The length of the data in <code>data</code>.
     */
    public RsaPssParameters(final byte[] data, final int offset, final int length) {
        super(data, offset, length);

        this.validate();
    }

    /**
     * Unwraps tag [0] and takes the first element of the hash algorithm sequence, its OID. This
     * assumes the validated layout; other content fails with a ClassCastException.
     */
    public AsnObjectIdentifier getHashAlgorithm() {
        if (elements != null) {
            return (AsnObjectIdentifier) ((AsnSequence) ((AsnContextSpecific0) elements[0]).getContent()).getElement(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the integer inside tag [2], or a zero integer when no elements are set.
     */
    public AsnInteger getSaltLength() {
        if (elements != null) {
            return (AsnInteger) ((AsnContextSpecific2) elements[2]).getContent();
        } else {
            return new AsnInteger(0);
        }
    }

    /**
     * Names are compared exactly, so only null, "SHA1", "SHA224", "SHA256", "SHA384" and "SHA512"
     * are accepted; "sha256" throws. The same hash is used for the digest and for MGF1. The salt
     * defaults to 20 and the trailer to 1. No encode happens here, so callers must encode
     * afterwards.
     */
    public void initialize(java.lang.String hashAlgorithm) {
        AsnObject hashAlg;
        AsnObject masAlg;

        elements = new AsnObject[4];

        if (hashAlgorithm == null || hashAlgorithm.equals("SHA1")) {
            hashAlg = new Sha1Identifier(new AsnNull());
            masAlg = new Mgf1Identifier(new Sha1Identifier(new AsnNull()));
        } else if (hashAlgorithm.equals("SHA224")) {
            hashAlg = new Sha224Identifier(new AsnNull());
            masAlg = new Mgf1Identifier(new Sha224Identifier(new AsnNull()));
        } else if (hashAlgorithm.equals("SHA256")) {
            hashAlg = new Sha256Identifier(new AsnNull());
            masAlg = new Mgf1Identifier(new Sha256Identifier(new AsnNull()));
        } else if (hashAlgorithm.equals("SHA384")) {
            hashAlg = new Sha384Identifier(new AsnNull());
            masAlg = new Mgf1Identifier(new Sha384Identifier(new AsnNull()));
        } else if (hashAlgorithm.equals("SHA512")) {
            hashAlg = new Sha512Identifier(new AsnNull());
            masAlg = new Mgf1Identifier(new Sha512Identifier(new AsnNull()));
        } else {
            throw new AsnParseException("Invalid hash algorithm for RSAandMGF1 algorithm identifier parameters");
        }

        elements[0] = new AsnContextSpecific0(hashAlg);
        elements[1] = new AsnContextSpecific1(masAlg);
        elements[2] = new AsnContextSpecific2(new AsnInteger(20));
        elements[3] = new AsnContextSpecific3(new AsnInteger(1));
    }

    /**
     * True when the OID matches any of the five supported SHA identifiers.
     */
    private boolean isSupportedHashOid(final AsnObjectIdentifier oid) {
        if (oid.matches(AsnObjectIdentifier.ID_SHA1)
                || oid.matches(AsnObjectIdentifier.ID_SHA224)
                || oid.matches(AsnObjectIdentifier.ID_SHA256)
                || oid.matches(AsnObjectIdentifier.ID_SHA384)
                || oid.matches(AsnObjectIdentifier.ID_SHA512)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks that there are three or four elements, each under its expected tag with the expected
     * content type, and throws AsnParseException at the first mismatch.
     */
    public void validate() {
        AsnSequence hashAlg = null;
        AsnSequence masAlg = null;

        if (elements != null) {
            if (elements.length == 3 || elements.length == 4) {
                if (elements[0] instanceof AsnContextSpecific0 && ((AsnContextSpecific0) elements[0]).getContent() instanceof AsnSequence) {
                    hashAlg = (AsnSequence) ((AsnContextSpecific0) elements[0]).getContent();
                } else {
                    throw new AsnParseException("Wrong parameters for an RSAandMGF1 algorithm identifier");
                }

                // The hash algorithm must be exactly a supported OID followed by NULL parameters.
                if (hashAlg.size() != 2
                    || !(hashAlg.getElement(0) instanceof AsnObjectIdentifier)
                    || !isSupportedHashOid((AsnObjectIdentifier) hashAlg.getElement(0))
                    || !(hashAlg.getElement(1) instanceof AsnNull)) {
                    throw new AsnParseException("Wrong parameters for an RSAandMGF1 algorithm identifier");
                }

                final AsnObjectIdentifier hashAlgOid = (AsnObjectIdentifier) hashAlg.getElement(0);

                if (elements[1] instanceof AsnContextSpecific1 && ((AsnContextSpecific1) elements[1]).getContent() instanceof AsnSequence) {
                    masAlg = (AsnSequence) ((AsnContextSpecific1) elements[1]).getContent();
                } else {
                    throw new AsnParseException("Wrong parameters for an RSAandMGF1 algorithm identifier");
                }

                // The mask generation algorithm must be the MGF1 OID followed by a hash algorithm
                // sequence.
                if (masAlg.size() != 2
                    || !(masAlg.getElement(0) instanceof AsnObjectIdentifier)
                    || !(((AsnObjectIdentifier) masAlg.getElement(0)).matches(AsnObjectIdentifier.ID_MGF1))
                    || !(masAlg.getElement(1) instanceof AsnSequence)) {
                    throw new AsnParseException("Wrong parameters for an RSAandMGF1 algorithm identifier");
                }

                AsnSequence masHashAlg = (AsnSequence) masAlg.getElement(1);

                // The hash inside MGF1 follows the same rules as the main hash algorithm.
                if (masHashAlg.size() != 2
                    || !(masHashAlg.getElement(0) instanceof AsnObjectIdentifier)
                    || !isSupportedHashOid((AsnObjectIdentifier) masHashAlg.getElement(0))
                    || !(masHashAlg.getElement(1) instanceof AsnNull)) {
                    throw new AsnParseException("Wrong parameters for an RSAandMGF1 algorithm identifier");
                }

                // Both hashes must be the same, so SHA-256 paired with MGF1 over SHA-1 is
                // rejected.
                if (!hashAlgOid.matches(((AsnObjectIdentifier) masHashAlg.getElement(0)).getValue())) {
                    throw new AsnParseException("Hash algorithm does not match the MGF1 hash algorithm");
                }

                if (elements[2] instanceof AsnContextSpecific2 && ((AsnContextSpecific2) elements[2]).getContent() instanceof AsnInteger) {
                    AsnInteger saltLength = (AsnInteger) ((AsnContextSpecific2) elements[2]).getContent();

                    // A salt length of zero passes; only negative values are rejected.
                    if (saltLength.intValue() < 0) {
                        throw new AsnParseException("PSS Salt Value cannot be negative for an RSAandMGF1 algorithm identifier parameter");
                    }
                } else {
                    throw new AsnParseException("Wrong parameters for an RSAandMGF1 algorithm identifier");
                }

                // When the trailer is omitted, the default trailer 1 is appended, so getters and
                // encoding always see four elements. The first three wrapper objects are reused.
                if (elements.length == 3) {
                    AsnObject[] newElements = new AsnObject[4];

                    newElements[0] = elements[0];
                    newElements[1] = elements[1];
                    newElements[2] = elements[2];
                    newElements[3] = new AsnContextSpecific3(new AsnInteger(1));

                    elements = newElements;
                } else {
                    // A trailer that is present must be an integer wrapped in tag [3] and must
                    // equal 1.
                    if (!(elements[3] instanceof AsnContextSpecific3) || !(((AsnContextSpecific3) elements[3]).getContent() instanceof AsnInteger)) {
                        throw new AsnParseException("Wrong parameters for an RSAandMGF1 algorithm identifier");
                    } else if (((AsnInteger) ((AsnContextSpecific3) elements[3]).getContent()).intValue() != 1) {
                        throw new AsnParseException("Wrong parameters for an RSAandMGF1 algorithm identifier");
                    }
                }
            } else {
                throw new AsnParseException("Wrong parameters for an RSAandMGF1 algorithm identifier");
            }
        } else {
            throw new AsnParseException("Wrong parameters for an RSAandMGF1 algorithm identifier");
        }
    }

    @Override
    public String toString() {
        // Joins each element's string form with ", " inside the class label.
        int j;

        java.lang.String result = new String();

        result += "AsnAlgorithmIdentiferParametersRSAandPSS(";

        for (j = 0; j < elements.length; j++) {
            result += elements[j].toString();

            if ((j + 1) < elements.length) {
                result += ", ";
            }
        }

        result += ")";

        return result;
    }
}
