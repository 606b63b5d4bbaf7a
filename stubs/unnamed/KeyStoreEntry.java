package unnamed;

/**
 * Stands in for the HSM provider's key store entry: alias, key or certificate entry, key,
 * certificates, the entry's stored bytes and whether it changed since it was stored.
 */
public class KeyStoreEntry
{
	private final String alias;
	private final boolean keyEntry;
	private LunaKey key;
	private LunaX509Certificate[] certificates;
	private byte[] encodedData;
	private boolean modified;

	/**
	 * The store the entry belongs to is not kept.
	 */
	public KeyStoreEntry(LunaKeyStore store, String alias, boolean keyEntry, LunaKey key,
			LunaX509Certificate[] certificates, byte[] encodedData, boolean modified)
	{
		this.alias = alias;
		this.keyEntry = keyEntry;
		this.key = key;
		this.certificates = certificates;
		this.encodedData = encodedData;
		this.modified = modified;
	}

	public String getAlias()
	{
		return alias;
	}

	public boolean isKeyEntry()
	{
		return keyEntry;
	}

	public LunaKey getKey()
	{
		return key;
	}

	public LunaX509Certificate[] getCertificates()
	{
		return certificates;
	}

	public byte[] getEncodedData()
	{
		return encodedData;
	}

	public boolean isModified()
	{
		return modified;
	}

	/**
	 * Takes what was stored; the entry is then unmodified.
	 */
	public void update(LunaKey key, LunaX509Certificate[] certificates, byte[] encodedData)
	{
		this.key = key;
		this.certificates = certificates;
		this.encodedData = encodedData;
		modified = false;
	}
}
