package unnamed;

/**
 * Stands in for the bundled CMS library's SignedData: SEQUENCE { version, digestAlgorithms SET,
 * encapContentInfo, certificates [0] IMPLICIT SET OPTIONAL, crls [1] IMPLICIT SET OPTIONAL,
 * signerInfos SET }.
 */
public class SignedDataStructure
    extends DerSequence
{
    /**
     * The version is 1 for id-data content and 3 for any other content type.
     */
    public SignedDataStructure(AsnSet digestAlgorithms, ContentInfoStructure contentInfo,
        AsnSet certificates, AsnSet crls, AsnSet signerInfos)
    {
        // This stub takes the version from content type alone; CMS also raises it for signer info,
        // certificate or CRL versions.
        addObject(new DerInteger(contentInfo.getContentType().getId().equals("1.2.840.113549.1.7.1") ? 1 : 3));
        addObject(digestAlgorithms);
        addObject(contentInfo);
        if (certificates != null)
        {
            addObject(new TaggedObject(false, 0, certificates));
        }
        if (crls != null)
        {
            addObject(new TaggedObject(false, 1, crls));
        }
        addObject(signerInfos);
    }

    SignedDataStructure(AsnConstructed s)
    {
        seq = s.seq;
    }

    public static SignedDataStructure getInstance(Object obj)
    {
        if (obj instanceof SignedDataStructure)
        {
            return (SignedDataStructure)obj;
        }
        return new SignedDataStructure((AsnConstructed)obj);
    }

    public DerInteger getVersion()
    {
        return DerInteger.getInstance(getObjectAt(0));
    }

    public AsnSet getDigestAlgorithms()
    {
        return (AsnSet)getObjectAt(1);
    }

    public ContentInfoStructure getEncapsulatedContentInfo()
    {
        return ContentInfoStructure.getInstance(getObjectAt(2));
    }

    public AsnSet getCertificates()
    {
        return getTagged(0);
    }

    public AsnSet getCrls()
    {
        return getTagged(1);
    }

    public AsnSet getSignerInfos()
    {
        return (AsnSet)getObjectAt(size() - 1);
    }

    /**
     * @return the optional set with this tag, null when absent
     */
    private AsnSet getTagged(int tagNo)
    {
        for (int i = 3; i < size() - 1; i++)
        {
            if (((TaggedObject)getObjectAt(i)).getTagNo() == tagNo)
            {
                return AsnSet.getInstance((TaggedObject)getObjectAt(i));
            }
        }
        return null;
    }
}
