package unnamed;

import java.util.Hashtable;

/**
 * Stands in for the bundled CMS library's attribute table: AttributeEntry objects keyed by their
 * type.
 */
public class AttributeTable
{
    private final Hashtable attributes;

    public AttributeTable(Hashtable attributes)
    {
        this.attributes = attributes;
    }

    public Hashtable toHashtable()
    {
        return new Hashtable(attributes);
    }
}
