package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the HSM provider's ExtendedKeyUsage extension value: a SEQUENCE of OIDs inside the
 * value octets, given as dotted strings.
 */
public class StringSequence extends AsnExtensionValue
{
	public StringSequence(byte[] encoding, int offset, int length)
	{
		super(encoding, offset, length);
	}

	public static AsnObjectIdentifier getDefaultType()
	{
		return AsnObjectIdentifier.EXTENDED_KEY_USAGE;
	}

	public List getValues()
	{
		AsnSequence sequence = new AsnSequence(value);
		List values = new ArrayList();
		for (int i = 0; i < sequence.size(); i++)
			values.add(((AsnObjectIdentifier) sequence.getElement(i)).toDottedString());
		return values;
	}
}
