package unnamed;

import org.bouncycastle.cms.CMSProcessable;

/**
 * Stands in for the bundled CMS library's signer information: a SignerInfo with the content type,
 * and the signed content or its precomputed digest.
 */
public class SignerEntry
{
    private final SignerInfoStructure info;
    final AttributeName contentType;
    final CMSProcessable content;
    final DigestBytes digest;

    SignerEntry(SignerInfoStructure info, AttributeName contentType, CMSProcessable content, DigestBytes digest)
    {
        this.info = info;
        this.contentType = contentType;
        this.content = content;
        this.digest = digest;
    }

    /**
     * @return the OID of the digest algorithm
     */
    public String getDigestAlgorithmId()
    {
        return info.getDigestAlgorithm().getAlgorithm().getId();
    }

    public SignerInfoStructure toSignerInfo()
    {
        return info;
    }
}
