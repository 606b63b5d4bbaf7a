/*
 * Writes ASN.1 tags in indefinite-length form, so each tag is followed by the 0x80 length octet
 * and its contents are closed later by end-of-contents octets. Without a tag number the universal
 * tag is written as given. With one, a context-specific tag either replaces the universal tag or,
 * for constructed tagging, is written before it, which is why two end-of-contents pairs are then
 * needed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TaggedOutputStream extends Asn1OutputStream {

// ----------------------------------------------------------
// Member Variables
// ----------------------------------------------------------

	private boolean tagged = false;
	private boolean constructed;
	private int tagNumber;

// ----------------------------------------------------------
// Constructors
// ----------------------------------------------------------

	protected TaggedOutputStream(OutputStream theOs) {
		super(theOs);
	}

	public TaggedOutputStream(OutputStream theOs, int theTagNumber, boolean isConstructed) {
		super(theOs);
		tagged = true;
		constructed = isConstructed;
		tagNumber = theTagNumber;
	}

// ----------------------------------------------------------
// Public Methods
// ----------------------------------------------------------

	@Override
	public OutputStream getOutputStream() {
		return os;
	}

// ----------------------------------------------------------
// Protected Methods
// ----------------------------------------------------------

	private void writeTagWithIndefiniteLength(int aTag) throws IOException {
		os.write(aTag);
		// A length octet of 0x80 marks an indefinite length, closed later by writeEndOfContents.
		os.write(0x80);
	}

	/*
	 * Implementation of Asn1OutputStream protected methods
	 */
	protected void writeTag(int aTag) throws IOException {
		if (!tagged)
			writeTagWithIndefiniteLength(aTag);
		else {
			// Setting 0x80 gives the context-specific class in the single-byte tag form, which
			// covers tag numbers 0 to 30, e.g. tag 0 becomes 0x80.
			int cntxTag = (tagNumber | 0x80);
			// Constructed tagging wraps the universal tag, e.g. tag 1 with SEQUENCE 0x30 writes A1
			// 80 30 80; otherwise the context tag replaces it and keeps the constructed bit 0x20
			// from the universal tag, so SEQUENCE under tag 1 becomes A1 80.
			if (constructed) {
				// 0x20 marks a constructed encoding
				writeTagWithIndefiniteLength(cntxTag | 0x20);

				// Write out the universal type tag too
				writeTagWithIndefiniteLength(aTag);
			} else if ((aTag & 0x20) != 0)
				writeTagWithIndefiniteLength(cntxTag | 0x20);
			else
				writeTagWithIndefiniteLength(cntxTag);
		}
	}

	protected void writeFromStream(InputStream theBis) throws IOException {

		int b;
		// Copies byte by byte until read returns -1; the input stream is not closed.
		while ((b = theBis.read()) >= 0) {
			os.write(b);
		}
	}

	protected void writeEndOfContents() throws IOException {
		os.write(0x00);
		os.write(0x00);

		// The second pair closes the outer context tag that writeTag opened ahead of the universal
		// tag in the constructed case.
		if (tagged && constructed) {
			os.write(0x00);
			os.write(0x00);
		}
	}
}
