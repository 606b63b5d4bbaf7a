package unnamed;

/**
 * Stands in for the HSM provider's explicitly tagged ASN.1 object (base of AsnContextSpecific0..3):
 * one object wrapped in a context-specific constructed tag that the subclass gives.
 */
public abstract class AsnTaggedObject extends AsnObject
{
	protected AsnObject content;

	public AsnTaggedObject()
	{
	}

	public AsnTaggedObject(byte[] data, int offset, int length)
	{
		super(data, offset, length, null);
	}

	public AsnObject getContent()
	{
		return content;
	}

	/**
	 * Takes the encoding of the wrapped object as this object's contents.
	 */
	public void encode()
	{
		setContent(content.getEncoded());
	}

	@Override
	protected void validate()
	{
		encode();
	}

	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
		content = decodeElement(data, 0, data.length);
	}
}
