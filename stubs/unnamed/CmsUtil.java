package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CRL;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.cms.CMSException;

/**
 * Stands in for the bundled CMS library's utilities behind SignedDataParser: reading a ContentInfo,
 * finding a provider, and the certificates and CRLs of a CertStore as ASN.1 sets.
 */
class CmsUtil
{
    static ContentInfoStructure readContentInfo(byte[] input)
        throws CMSException
    {
        return readContentInfo(new Asn1InputStream(input));
    }

    static ContentInfoStructure readContentInfo(InputStream input)
        throws CMSException
    {
        return readContentInfo(new Asn1InputStream(input));
    }

    static ContentInfoStructure readContentInfo(Asn1InputStream in)
        throws CMSException
    {
        try
        {
            return ContentInfoStructure.getInstance(in.readObject());
        }
        catch (IOException e)
        {
            throw new CMSException("can't read ContentInfo", e);
        }
        catch (ClassCastException e)
        {
            throw new CMSException("malformed ContentInfo", e);
        }
    }

    static Provider getProvider(String name)
        throws NoSuchProviderException
    {
        Provider provider = Security.getProvider(name);
        if (provider == null)
        {
            throw new NoSuchProviderException("provider " + name + " not found");
        }
        return provider;
    }

    static AsnSet createSet(List objects)
    {
        AsnSet set = new AsnSet();
        for (int i = 0; i != objects.size(); i++)
        {
            set.addObject((AttributeValue)objects.get(i));
        }
        return set;
    }

    static List getCertificates(CertStore certStore)
        throws CertStoreException, CMSException
    {
        return parse(certStore.getCertificates(null));
    }

    static List getCrls(CertStore certStore)
        throws CertStoreException, CMSException
    {
        return parse(certStore.getCRLs(null));
    }

    private static List parse(Collection objects)
        throws CMSException
    {
        List list = new ArrayList();
        try
        {
            for (Iterator it = objects.iterator(); it.hasNext();)
            {
                Object o = it.next();
                byte[] encoded = o instanceof CRL ? ((X509CRL)o).getEncoded() : ((Certificate)o).getEncoded();
                list.add(new Asn1InputStream(encoded).readObject());
            }
        }
        catch (GeneralSecurityException e)
        {
            throw new CMSException("can't encode certificate or CRL", e);
        }
        catch (IOException e)
        {
            throw new CMSException("can't parse certificate or CRL", e);
        }
        return list;
    }
}
