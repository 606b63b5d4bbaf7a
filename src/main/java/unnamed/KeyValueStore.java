/*
 * Declares a store that sets and reads attribute values by name and enumerates the stored names.
 */
package unnamed;

import java.util.Enumeration;

public interface KeyValueStore
{
	void setAttribute(AttributeName p_name, AttributeValue p_value);

	AttributeValue getAttribute(AttributeName p_name);

	Enumeration attributeNames();
}
