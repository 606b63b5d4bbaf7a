package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.x509.NoSuchStoreException;
import org.bouncycastle.x509.X509Store;

/**
 * Stands in for the bundled CMS library's helper behind SignedDataParser: stores of the
 * certificates and CRLs a SignedData carries, and digest algorithm identifiers.
 */
class CmsHelper
{
    static final CmsHelper INSTANCE = new CmsHelper();

    /**
     * A BouncyCastle X509Store ("Certificate/" + type) of the certificates.
     */
    X509Store createCertificateStore(String type, Provider provider, AsnSet certificates)
        throws CMSException, NoSuchStoreException
    {
        return X509Store.getInstance("Certificate/" + type,
            new org.bouncycastle.x509.X509CollectionStoreParameters(read(provider, certificates, false)), provider);
    }

    X509Store createCertificateStoreAlt(String type, Provider provider, AsnSet certificates)
        throws CMSException, NoSuchStoreException
    {
        return createCertificateStore(type, provider, certificates);
    }

    /**
     * A BouncyCastle X509Store ("CRL/" + type) of the CRLs.
     */
    X509Store createCrlStore(String type, Provider provider, AsnSet crls)
        throws CMSException, NoSuchStoreException
    {
        return X509Store.getInstance("CRL/" + type,
            new org.bouncycastle.x509.X509CollectionStoreParameters(read(provider, crls, true)), provider);
    }

    CertStore createCertStore(String type, Provider provider, AsnSet certificates, AsnSet crls)
        throws NoSuchAlgorithmException, CMSException
    {
        List all = read(provider, certificates, false);
        all.addAll(read(provider, crls, true));
        try
        {
            return CertStore.getInstance(type, new CollectionCertStoreParameters(all), provider);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            throw new CMSException("can't set up CertStore", e);
        }
    }

    /**
     * The AlgorithmIdentifier of a digest algorithm, from its OID.
     */
    AttributeValue getDigestAlgorithm(String oid)
    {
        return new AlgorithmId(new AttributeName(oid));
    }

    private List read(Provider provider, AsnSet set, boolean crls)
        throws CMSException
    {
        List list = new ArrayList();
        try
        {
            CertificateFactory factory = CertificateFactory.getInstance("X.509", provider);
            for (int i = 0; set != null && i != set.size(); i++)
            {
                InputStream in = new ByteArrayInputStream(set.getObjectAt(i).toAsn1Object().getEncoded());
                list.add(crls ? (Object)factory.generateCRL(in) : factory.generateCertificate(in));
            }
        }
        catch (GeneralSecurityException e)
        {
            throw new CMSException("can't read certificates or CRLs", e);
        }
        catch (IOException e)
        {
            throw new CMSException("can't encode certificates or CRLs", e);
        }
        return list;
    }
}
