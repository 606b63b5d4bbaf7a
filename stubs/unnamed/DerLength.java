package unnamed;

/**
 * Stands in for the HSM provider's DER tag and length helper behind AsnObject: reads the tag and
 * the definite-form length octets of an element, and writes them. Tags are single octets.
 */
public class DerLength
{
	public static byte[] lengthOctets(byte[] contents)
	{
		int length = contents.length;
		if (length < 0x80)
			return new byte[] {(byte) length};
		int count = 0;
		for (int rest = length; rest != 0; rest >>>= 8)
			count++;
		byte[] octets = new byte[count + 1];
		octets[0] = (byte) (0x80 | count);
		for (int i = count; i > 0; i--, length >>>= 8)
			octets[i] = (byte) length;
		return octets;
	}

	public static byte[] withTag(byte[] contents, int tag)
	{
		byte[] length = lengthOctets(contents);
		byte[] encoded = new byte[1 + length.length + contents.length];
		encoded[0] = (byte) tag;
		System.arraycopy(length, 0, encoded, 1, length.length);
		System.arraycopy(contents, 0, encoded, 1 + length.length, contents.length);
		return encoded;
	}

	public static int decodeLength(byte[] octets)
	{
		if (octets.length == 1)
			return octets[0];
		int length = 0;
		for (int i = 1; i < octets.length; i++)
			length = (length << 8) | (octets[i] & 0xff);
		return length;
	}

	public static byte[] tagBytes(byte[] data, int offset, int length)
	{
		return new byte[] {data[offset]};
	}

	/**
	 * The length octets after the tag of the element at offset; up to three octets of length.
	 */
	public static byte[] lengthBytes(byte[] data, int offset)
	{
		int first = data[offset + 1] & 0xff;
		int count = (first < 0x80) ? 1 : 1 + (first & 0x7f);
		if (first == 0x80 || count > 4)
			throw new AsnParseException("Unsupported length octets " + Integer.toHexString(first));
		byte[] octets = new byte[count];
		System.arraycopy(data, offset + 1, octets, 0, count);
		return octets;
	}
}
