package unnamed;

/**
 * Stands in for the bundled CMS library's holder of a digest computed beforehand, as SignerEntry
 * takes it.
 */
class DigestBytes
{
    final byte[] digest;

    DigestBytes(byte[] digest)
    {
        this.digest = digest;
    }
}
