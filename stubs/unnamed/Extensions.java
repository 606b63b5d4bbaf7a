/*
 * Parsing re-reads each element of the content SEQUENCE as an Extension; getExtension gives the
 * first whose OID matches, else null.
 */
package unnamed;

/**
 * Stands in for the HSM provider's TBSCertificate extensions: [3] EXPLICIT SEQUENCE OF Extension.
 */
public class Extensions extends AsnTaggedObject
{
	private static final byte[] TAG = {(byte) 0xa3};

	private Extension[] extensions;

	public Extensions()
	{
	}

	public Extensions(byte[] data, int offset, int length)
	{
		super(data, offset, length);
	}

	public int getCount()
	{
		return extensions.length;
	}

	public Extension getExtensionAt(int index)
	{
		return extensions[index];
	}

	public Extension getExtension(AsnObjectIdentifier oid)
	{
		for (Extension extension : extensions)
			if (extension.getOid().matches(oid))
				return extension;
		return null;
	}

	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
		super.parseContents(data, parent);
		AsnSequence list = (AsnSequence) content;
		extensions = new Extension[list.size()];
		for (int i = 0; i < extensions.length; i++)
		{
			byte[] encoded = list.getElement(i).getEncoded();
			extensions[i] = new Extension(encoded, 0, encoded.length);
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
		return "AsnExtensions(" + content + ")";
	}
}
