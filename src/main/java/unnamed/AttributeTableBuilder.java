/*
 * Builds CMS attribute tables from a base set of attributes, adding the content type, signing time
 * and message digest when the base lacks them. createAttributes works on a clone of the base
 * table, so the builder's own table is not altered and repeated calls start from the same
 * attributes.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

public class AttributeTableBuilder implements AttributeTableGenerator {
    private final Hashtable attributes;

    public AttributeTableBuilder() {
        attributes = new Hashtable();
    }

    /**
     * A null table gives an empty builder, the same as the no-argument constructor.
     */
    public AttributeTableBuilder(AttributeTable attrTable) {
        if (attrTable != null) {
            attributes = attrTable.toHashtable();
        } else {
            attributes = new Hashtable();
        }
    }

    protected Hashtable addRequiredAttributes(Map parameters) {
        // The clone is shallow: the entries themselves are shared with the base table.
        Hashtable table = (Hashtable) attributes.clone();

        if (!table.containsKey(CmsAttributes.CONTENT_TYPE)) {
            // parameters must hold "contentType" as an AttributeName and "digest" as a byte[].
            AttributeName algId = (AttributeName) parameters.get("contentType");
            AttributeEntry attr = new AttributeEntry(CmsAttributes.CONTENT_TYPE, new AsnSet(algId));
            table.put(attr.getAttributeType(), attr);
        }

        if (!table.containsKey(CmsAttributes.SIGNING_TIME)) {
            // The signing time is the clock time of this call, so two calls give different times.
            Date signingTime = new Date();
            AttributeEntry attr = new AttributeEntry(CmsAttributes.SIGNING_TIME, new AsnSet(new Time(signingTime)));
            table.put(attr.getAttributeType(), attr);
        }

        if (!table.containsKey(CmsAttributes.MESSAGE_DIGEST)) {
            byte[] messageDigestBytes = (byte[]) parameters.get("digest");
            Asn1OctetHolder messageDigest = new Asn1OctetHolder(messageDigestBytes);
            AttributeEntry attr = new AttributeEntry(CmsAttributes.MESSAGE_DIGEST, new AsnSet(messageDigest));
            table.put(attr.getAttributeType(), attr);
        }

        return table;
    }

    public AttributeTable createAttributes(Map parameters) {
        return new AttributeTable(addRequiredAttributes(parameters));
    }
}
