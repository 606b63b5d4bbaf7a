/*
 * Parses a CMS SignedData content info and exposes its version, signers, certificates, CRLs and
 * content. Constructors read a ContentInfoStructure from bytes or a stream and take the SignedData
 * from it; the content to verify comes from the caller, from the encapsulated content, or is
 * replaced by a map of precomputed digests. Getters build their stores on the first call and cache
 * them. withSignerInfos and withCertStore copy a parser and rebuild its SignedData and ContentInfo
 * with new signers or new certificates and CRLs, without reassigning anything in the original.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.x509.NoSuchStoreException;
import org.bouncycastle.x509.X509Store;

public class SignedDataParser {
    private static final CmsHelper FACTORY = CmsHelper.INSTANCE;

    /**
     * Parsed SignedData that every getter reads from.
     */
    SignedDataStructure signedData;
    ContentInfoStructure contentInfo;
    /**
     * Content the signers work against; null when a digest map is used or the content is absent.
     */
    CMSProcessable signedContent;
    CertStore certStore;
    SignerEntryStore signerInfos;
    X509Store certificateStore;
    X509Store certificateStoreAlt;
    X509Store crlStore;
    /**
     * Digest bytes keyed by algorithm id; when set, getSignerInfos gives each signer its
     * precomputed digest in place of the content.
     */
    private Map digests;

    /**
     * Copies only the parsed structures and the signer and cert store caches. digests and the three
     * X509Store caches start null, so a copy builds its stores afresh.
     */
    private SignedDataParser(SignedDataParser signedDataParser) {
        // The copy shares these structure objects with the source instead of duplicating them.
        this.signedData = signedDataParser.signedData;
        this.contentInfo = signedDataParser.contentInfo;
        this.signedContent = signedDataParser.signedContent;
        this.certStore = signedDataParser.certStore;
        this.signerInfos = signedDataParser.signerInfos;
    }

    public SignedDataParser(byte[] encodedSignedDataBytes) throws CMSException{
        // Goes through the ContentInfoStructure constructor, so encapsulated content becomes the
        // signed content.
        this(CmsUtil.readContentInfo(encodedSignedDataBytes));
    }

    public SignedDataParser(CMSProcessable signedContent, byte[] encodedSignedDataBytes) throws CMSException {
        this(signedContent, CmsUtil.readContentInfo(encodedSignedDataBytes));
    }

    public SignedDataParser(Map map, byte[] encodedSignedDataBytes) throws CMSException {
        this(map, CmsUtil.readContentInfo(encodedSignedDataBytes));
    }

    public SignedDataParser(CMSProcessable signedContent, InputStream encodedSignedDataStream) throws CMSException {
        this(signedContent, CmsUtil.readContentInfo(new Asn1InputStream(encodedSignedDataStream)));
    }

    public SignedDataParser(InputStream encodedSignedDataStream) throws CMSException {
        this(CmsUtil.readContentInfo(encodedSignedDataStream));
    }

    /**
     * The caller supplies the signed content, as when it is detached; digests stays null.
     */
    public SignedDataParser(CMSProcessable signedContent, ContentInfoStructure contentInfo) {
        this.signedContent = signedContent;
        this.contentInfo = contentInfo;
        this.signedData = SignedDataStructure.getInstance(this.contentInfo.getContent());
    }
    /**
     * map is keyed by digest algorithm identifier strings and holds precomputed digest bytes;
     * signedContent stays null.
     */
    public SignedDataParser(Map map, ContentInfoStructure contentInfo) {
        this.digests = map;
        this.contentInfo = contentInfo;
        this.signedData = SignedDataStructure.getInstance(this.contentInfo.getContent());
    }

    public SignedDataParser(ContentInfoStructure contentInfo) {
        this.contentInfo = contentInfo;
        signedData = SignedDataStructure.getInstance(this.contentInfo.getContent());
        // Encapsulated content, when present, becomes the signed content and must be an
        // octet string. Absent content leaves it null.
        if (signedData.getEncapsulatedContentInfo().getContent() != null) {
            this.signedContent = new CMSProcessableByteArray(((Asn1OctetHolder)signedData.getEncapsulatedContentInfo().getContent()).getOctets());
        } else {
            this.signedContent = null;
        }
    }

    public int getVersion() {
        // The version is read as an int from the SignedData's integer value.
        return signedData.getVersion().getValue().intValue();
    }

    public SignerEntryStore getSignerInfos() {
        // Built once from the SignedData's signer set and cached; withSignerInfos sets this field
        // directly so its copies skip the build.
        if (signerInfos == null) {
            AsnSet signerInfos = this.signedData.getSignerInfos();
            List signerInfoList = new ArrayList();

            for (int i = 0; i != signerInfos.size(); i++) {
                SignerInfoStructure item = SignerInfoStructure.getInstance(signerInfos.getObjectAt(i));
                // Every signer gets the same encapsulated content type.
                AttributeName contentType = this.signedData.getEncapsulatedContentInfo().getContentType();

                if (this.digests == null) {
                    // Without a digest map, each signer receives the content and no precomputed
                    // digest.
                    signerInfoList.add(new SignerEntry(item, contentType, signedContent, null));
                } else {
                    // A signer whose digest algorithm id is missing from the map gets a null
                    // digest wrapped in DigestBytes.
                    byte[] digest = (byte[]) digests.get(item.getDigestAlgorithm().getAlgorithm().getId());
                    signerInfoList.add(new SignerEntry(item, contentType, null, new DigestBytes(digest)));
                }
            }

            this.signerInfos = new SignerEntryStore(signerInfoList);
        }

        return this.signerInfos;
    }

    public X509Store getCertificates(String type, String provider) throws NoSuchProviderException, CMSException, NoSuchStoreException {
        // The name overloads resolve the provider through CmsUtil.getProvider and delegate, so
        // caching lives only in the Provider overloads.
        return getCertificates(type, CmsUtil.getProvider(provider));
    }

    public X509Store getCertificates(String type, Provider provider) throws CMSException, NoSuchStoreException {
        // The first call's arguments win, and later calls return the cached store whatever they
        // pass. The same holds for the getters below.
        if (this.certificateStore == null) {
            this.certificateStore = FACTORY.createCertificateStore(type, provider, this.signedData.getCertificates());
        }
        return this.certificateStore;
    }

    public X509Store getCertificatesAlt(String type, String provider) throws NoSuchProviderException, CMSException, NoSuchStoreException {
        return getCertificatesAlt(type, CmsUtil.getProvider(provider));
    }

    public X509Store getCertificatesAlt(String type, Provider provider) throws CMSException, NoSuchStoreException {
        if (this.certificateStoreAlt == null) {
            // Built from the same certificate set as getCertificates but by a different factory
            // method, and cached in its own field.
            this.certificateStoreAlt = FACTORY.createCertificateStoreAlt(type, provider, this.signedData.getCertificates());
        }
        return this.certificateStoreAlt;
    }

    public X509Store getCrls(String type, String provider) throws NoSuchProviderException, CMSException, NoSuchStoreException {
        return getCrls(type, CmsUtil.getProvider(provider));
    }

    public X509Store getCrls(String type, Provider provider) throws CMSException, NoSuchStoreException {
        if (this.crlStore == null) {
            // Unlike the other stores, this one is built from the CRLs, not the certificates.
            this.crlStore = FACTORY.createCrlStore(type, provider, this.signedData.getCrls());
        }
        return this.crlStore;
    }

    public CertStore getCertStore(String type, String provider) throws NoSuchAlgorithmException, NoSuchProviderException, CMSException {
        return getCertStore(type, CmsUtil.getProvider(provider));
    }

    public CertStore getCertStore(String type, Provider provider) throws NoSuchAlgorithmException, CMSException {
        // Unlike the X509Store getters, this store is built from both certificates and CRLs. A
        // parser made by withCertStore already holds the supplied store, so its arguments are
        // ignored.
        if (this.certStore == null) {
            AsnSet certsSet = this.signedData.getCertificates();
            AsnSet crlsSet = this.signedData.getCrls();
            this.certStore = FACTORY.createCertStore(type, provider, certsSet, crlsSet);
        }

        return this.certStore;
    }

    /**
     * Returns the identifier of the encapsulated content type.
     */
    public String getSignedContentTypeOid() {
        return signedData.getEncapsulatedContentInfo().getContentType().getId();
    }

    public CMSProcessable getSignedContent() {
        return signedContent;
    }

    public ContentInfoStructure getContentInfo() {
        return contentInfo;
    }

    public byte[] getEncoded() throws IOException {
        // Encodes from contentInfo, so after withSignerInfos or withCertStore it reflects the
        // rebuilt SignedData.
        return contentInfo.getEncoded();
    }

    public static SignedDataParser withSignerInfos(SignedDataParser signedDataParser, SignerEntryStore signerInfos) {
        // The copy starts with empty X509Store caches and no digest map.
        SignedDataParser slave = new SignedDataParser(signedDataParser);
        // Cached so getSignerInfos on the copy returns exactly these signers.
        slave.signerInfos = signerInfos;

        EncodableVector digestAlgs = new EncodableVector();
        EncodableVector infos = new EncodableVector();

        for (SignerEntry signerInfo : (Collection<SignerEntry>) signerInfos.getSigners()) {
            // One digest algorithm entry is added per signer, in signer order.
            digestAlgs.add(CmsHelper.INSTANCE.getDigestAlgorithm(signerInfo.getDigestAlgorithmId()));
            infos.add(signerInfo.toSignerInfo());
        }

        AsnSet digestAlgorithms = new AsnSet(digestAlgs);
        AsnSet newSignerInfo = new AsnSet(infos);

        // Positions below follow the CMS SignedData sequence: version, digest algorithms,
        // encapsulated content, optional certificates and CRLs, signer infos.
        AsnConstructed s = (AsnConstructed) signedDataParser.signedData.toAsn1Object();

        EncodableVector v = new EncodableVector();

        // Element 0 is kept, element 1 is replaced by the new digest algorithm set, elements 2
        // through size-2 are copied, and the last is replaced by the new signer infos. With six
        // elements, indexes 2, 3 and 4 are copied; with four, only index 2.
        v.add(s.getObjectAt(0));
        v.add(digestAlgorithms);
        for (int i = 2; i != s.size() - 1; i++) {
            v.add(s.getObjectAt(i));
        }
        v.add(newSignerInfo);
        slave.signedData = SignedDataStructure.getInstance(new DerSequence(v));
        // The content type comes from the copied original; only the wrapped SignedData changes.
        slave.contentInfo = new ContentInfoStructure(slave.contentInfo.getContentType(), slave.signedData);

        return slave;
    }

    public static SignedDataParser withCertStore(SignedDataParser signedDataParser, CertStore certStore) throws CMSException {
        SignedDataParser slave = new SignedDataParser(signedDataParser);
        // Cached so getCertStore on the copy returns this store.
        slave.certStore = certStore;

        AsnSet newCerts = null;
        AsnSet newCrls = null;

        try {
            AsnSet ret = CmsUtil.createSet(CmsUtil.getCertificates(certStore));
            // An empty certificate list yields null rather than an empty set; CRLs below follow
            // the same rule.
            if (ret.size() != 0) {
                newCerts = ret;
            }
        } catch (CertStoreException e) {
            // Store read failures are rethrown as CMSException with the cause kept.
            throw new CMSException("error getting certs from certStore", e);
        }

        try {
            AsnSet ret = CmsUtil.createSet(CmsUtil.getCrls(certStore));
            if (ret.size() != 0) {
                newCrls = ret;
            }
        } catch (CertStoreException e) {
            throw new CMSException("error getting crls from certStore", e);
        }

        // Digest algorithms, encapsulated content and signer infos come from the original; only
        // certificates and CRLs are replaced.
        slave.signedData = new SignedDataStructure(signedDataParser.signedData.getDigestAlgorithms(), signedDataParser.signedData.getEncapsulatedContentInfo(), newCerts, newCrls, signedDataParser.signedData.getSignerInfos());
        slave.contentInfo = new ContentInfoStructure(slave.contentInfo.getContentType(), slave.signedData);
        return slave;
    }
}
