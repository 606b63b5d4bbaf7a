package unnamed;

/**
 * Stands in for the HSM provider's ASN.1 SEQUENCE (tag 0x30): its elements, decoded one after
 * another by the types AsnObject knows, and encoded one after another.
 */
public class AsnSequence extends AsnObject
{
	private static final byte[] TAG = {0x30};

	protected AsnObject[] elements;

	public AsnSequence()
	{
	}

	public AsnSequence(AsnObject[] elements)
	{
		this.elements = elements;
		validate();
	}

	public AsnSequence(byte[] data)
	{
		super(data, null);
	}

	public AsnSequence(byte[] data, int offset, int length)
	{
		super(data, offset, length, null);
	}

	public int size()
	{
		return elements.length;
	}

	public AsnObject get(int index)
	{
		return getElement(index);
	}

	public AsnObject getElement(int index)
	{
		return elements[index];
	}

	public AsnObject[] getElements()
	{
		return elements;
	}

	/**
	 * Encodes the current elements as this sequence's contents.
	 * @return the encoding of the sequence
	 */
	public byte[] encode()
	{
		byte[] contents = new byte[0];
		for (AsnObject element : elements)
		{
			byte[] encoded = element.getEncoded();
			byte[] joined = new byte[contents.length + encoded.length];
			System.arraycopy(contents, 0, joined, 0, contents.length);
			System.arraycopy(encoded, 0, joined, contents.length, encoded.length);
			contents = joined;
		}
		setContent(contents);
		return getEncoded();
	}

	@Override
	protected void validate()
	{
		encode();
	}

	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
		elements = new AsnObject[0];
		for (int pos = 0; pos < data.length; )
		{
			int length = totalLength(data, pos);
			if (pos + length > data.length)
				throw new AsnParseException("Overran end of buffer");
			elements = appendElement(elements, decodeElement(data, pos, length));
			pos += length;
		}
	}

	@Override
	public byte[] getTag()
	{
		return TAG;
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer("AsnSequence(");
		for (int i = 0; i < elements.length; i++)
			buf.append(i == 0 ? "" : ", ").append(elements[i]);
		return buf.append(")").toString();
	}
}
