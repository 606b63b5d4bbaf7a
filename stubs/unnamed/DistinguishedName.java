package unnamed;

import javax.security.auth.x500.X500Principal;

/**
 * Stands in for the HSM provider's X.509 Name (a SEQUENCE, tag 0x30); the JDK's X500Principal
 * parses and encodes it.
 */
public class DistinguishedName extends AsnObject
{
	private static final byte[] TAG = {0x30};

	private X500Principal principal;

	public DistinguishedName(String name)
	{
		this(new X500Principal(name));
	}

	public DistinguishedName(X500Principal principal)
	{
		this.principal = principal;
		validate();
	}

	public DistinguishedName(byte[] data, int offset, int length)
	{
		super(data, offset, length, null);
	}

	public X500Principal getPrincipal()
	{
		return principal;
	}

	@Override
	protected void validate()
	{
		byte[] encoded = principal.getEncoded();
		setContent(readContent(encoded, 0, encoded.length));
	}

	@Override
	protected void parseContents(byte[] data, AsnObject parent)
	{
		principal = new X500Principal(DerLength.withTag(data, 0x30));
	}

	@Override
	public byte[] getTag()
	{
		return TAG;
	}

	@Override
	public String toString()
	{
		return "AsnDN(" + principal + ")";
	}
}
