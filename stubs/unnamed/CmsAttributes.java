package unnamed;

/**
 * Stands in for the bundled CMS library's attribute OIDs (PKCS #9) that AttributeTableBuilder
 * adds.
 */
public interface CmsAttributes
{
    AttributeName CONTENT_TYPE = new AttributeName("1.2.840.113549.1.9.3");
    AttributeName MESSAGE_DIGEST = new AttributeName("1.2.840.113549.1.9.4");
    AttributeName SIGNING_TIME = new AttributeName("1.2.840.113549.1.9.5");
}
