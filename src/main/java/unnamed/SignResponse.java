package unnamed;

/**
 * Holds one byte value passed to and from the signers and verifiers: the data to sign, or the
 * signature or other result a call writes into it.
 */
public class SignResponse {

	private byte[] data;

	public SignResponse(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public byte[] getBytes() {
		return data;
	}

	/**
	 * setSignature and setSignedData both replace the one array that getData and getBytes return.
	 */
	public void setSignature(byte[] data) {
		this.data = data;
	}

	public void setSignedData(byte[] data) {
		this.data = data;
	}
}
