package unnamed;

/**
 * One attribute of a signature: its OID, its value as text, whether it is signed
 * (authenticated) and its value type (1 text, 3 signing time in milliseconds).
 */
public class SignerAttribute {

	private String oid;
	private String value;
	private boolean signed;
	private long type;
	private int length;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSigned() {
		return signed;
	}

	/**
	 * Marks whether the attribute goes among the signed attributes; isSigned reads it back.
	 */
	public void setAuthenticated(boolean signed) {
		this.signed = signed;
	}

	public long getType() {
		return type;
	}

	/**
	 * A long code; with 3 the text value holds milliseconds.
	 */
	public void setValueType(long type) {
		this.type = type;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
