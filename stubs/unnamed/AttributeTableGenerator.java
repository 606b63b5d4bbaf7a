package unnamed;

import java.util.Map;

/**
 * Stands in for the bundled CMS library's interface of signed/unsigned attribute generators.
 */
public interface AttributeTableGenerator
{
    AttributeTable createAttributes(Map parameters);
}
