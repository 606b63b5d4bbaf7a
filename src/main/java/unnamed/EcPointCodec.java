/*
 * Converts elliptic-curve points between ECPoint and the uncompressed octets 0x04, X, Y, with each
 * coordinate padded to the field size in whole bytes and a single zero octet standing for the
 * point at infinity. decodePoint also accepts that encoding behind a one-byte tag and an ASN.1
 * length, and it rejects compressed points. An instance holds a search pattern and its KMP failure
 * table, which only initFailureTable fills, so it must run before indexOfPattern or normalizeAsn1.
 */
package unnamed;

import java.math.BigInteger;
import java.security.interfaces.ECKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

import com.rallelin.luna.LunaException;

public class EcPointCodec
{
	private int[] failureTable;

	private byte[] pattern;

	public static ECPoint decodePoint(byte[] data, EllipticCurve curve)
	{
		int offset;

		if ((data == null) || (data.length < 3))
			throw new LunaException("Invalid encoded point");

		// The short form is 0x04 plus one length byte equal to the rest, e.g. 04 41 then 65 point
		// bytes gives offset 2. Any other input, including lengths above 127 where data[1] is
		// negative, is read as a tag plus an ASN.1 length that must cover exactly the remaining
		// bytes.
		if (data[0] != 0x04 || data[1] + 2 != data.length)
		{
			offset = 1;
			byte[] lengthBytes = AsnObject.readLengthBytes(data, 0);
			offset += lengthBytes.length;
			if (AsnObject.readLength(lengthBytes) != data.length - offset)
				throw new LunaException("Encoded point returned in bad ASN.1 encoding");
		}
		else
			offset = 2;

		int avail = data.length - offset;
		if (avail == 1)
		{
			if (data[0 + offset] == 0)
				return ECPoint.POINT_INFINITY;

			throw new LunaException("Encoded point contains single octet not at inifinty");
		}

		int fieldSizeInBits = curve.getField().getFieldSize();
		// Bytes per coordinate, rounded up: a 256-bit field gives 32, so an uncompressed point
		// needs 65 bytes and a compressed one 33.
		int length = (fieldSizeInBits + 7) >> 3;

		if (avail == 1 + length)
		{
			if (data[0 + offset] == 0x02 || data[0 + offset] == 0x03)
				throw new LunaException("Compressed point representation unsupported");
			else
				throw new LunaException("Compressed point representation has invalid header " + data[0 + offset]);
		}
		else if (avail == 1 + 2 * length)
		{
			if (data[0 + offset] == 0x04)
			{
				byte[] xBytes = new byte[length];
				byte[] yBytes = new byte[length];
				System.arraycopy(data, 1 + offset, xBytes, 0, length);
				System.arraycopy(data, 1 + offset + length, yBytes, 0, length);
				return new ECPoint(new BigInteger(1, xBytes), new BigInteger(1, yBytes));
			}
			else
			{
				throw new LunaException("Uncompressed point representation has invalid header " + data[0 + offset]);
			}
		}
		else
			throw new LunaException("Encoded point data length " + avail + " does not match field size " + fieldSizeInBits);
	}

	public static byte[] encodePoint(ECPoint point, EllipticCurve curve)
	{
		if (point == ECPoint.POINT_INFINITY)
			return new byte[] { 0 };

		int fieldSizeInBits = curve.getField().getFieldSize();
		int length = (fieldSizeInBits + 7) >> 3;
		byte[] xBytes = point.getAffineX().toByteArray();
		byte[] yBytes = point.getAffineY().toByteArray();
		// toByteArray may add a sign byte, so only significant bytes are checked: a 32-byte
		// coordinate with its top bit set arrives as 33 bytes and still fits.
		int xLength = significantLength(xBytes);
		int yLength = significantLength(yBytes);
		if (xLength > length || yLength > length)
			throw new LunaException("Point coordinate sizes do not match field size");

		byte[] encoded = new byte[1 + 2 * length];

		encoded[0] = 0x04;

		// Coordinates are right-aligned in their slots with zero padding on the left, and y ends
		// at the array's end.
		System.arraycopy(xBytes, xBytes.length - xLength, encoded, 1 + (length - xLength), xLength);
		System.arraycopy(yBytes, yBytes.length - yLength, encoded, encoded.length - yLength, yLength);

		return encoded;
	}

	public static byte[] encodePointWithLength(ECPoint point, EllipticCurve curve)
	{
		byte[] out = encodePoint(point, curve);
		byte[] derbytes = AsnObject.encodeOctets(out);
		byte[] lengthbytes = new byte[1 + derbytes.length + out.length];
		lengthbytes[0] = 0x04;
		System.arraycopy(derbytes, 0, lengthbytes, 1, derbytes.length);
		System.arraycopy(out, 0, lengthbytes, 1 + derbytes.length, out.length);
		return lengthbytes;
	}

	/**
	 * Counts the bytes after any leading zeros but keeps at least one: {00, 80, 01} gives 2 and
	 * {00} gives 1.
	 */
	private static int significantLength(byte[] bytes)
	{
		int offset = 0;
		while (offset < bytes.length - 1 && bytes[offset] == 0x00)
			offset++;

		return bytes.length - offset;
	}

	public static boolean hasCompressedHeader(byte[] encodedPoint)
	{
		return encodedPoint[0] == 0x02 || encodedPoint[0] == 0x03;
	}

	public static String getCurveOid(ECParameterSpec parameters)
	{
		NamedCurveLookup curveLookup = NamedCurveLookup.lookup(parameters);
		if (curveLookup == null)
			return null;

		return curveLookup.getOid().toString();
	}

	public static String getCurveName(ECParameterSpec parameters)
	{
		NamedCurveLookup curveLookup = NamedCurveLookup.lookup(parameters);
		if (curveLookup == null)
			return null;

		return curveLookup.getName();
	}

	public static BigInteger parseHex(String s)
	{
		return new BigInteger(s, 16);
	}

	public static int getFieldSize(ECParameterSpec parameters)
	{
		return parameters.getCurve().getField().getFieldSize();
	}

	/**
	 * Drops the leading zero byte that toByteArray adds when the top bit is set, then returns
	 * twice the byte count: a 32-byte order encoded in 33 bytes yields 64.
	 */
	public static int getOrderBitLength(ECKey ecKey)
	{
		byte[] order = ecKey.getParams().getOrder().toByteArray();

		int numBytes;
		if (order[0] == 0)
			numBytes = order.length - 1;
		else
			numBytes = order.length;

		return numBytes * 2;
	}

	// Finds the pattern, then inserts a zero byte into the nearest preceding INTEGER
	// that follows a SEQUENCE header, taking one from the pattern's length byte.
	private void normalizeAsn1(byte[] buf)
	{
		int start = indexOfPattern(buf, pattern);
		if (start == -1)
			return;

		int curveStart = -1;
		// Walks backward from the match so the nearest INTEGER is chosen; i stops at 2 to keep
		// buf[i - 2] in range.
		for (int i = start; i >= 2; --i)
			if (buf[i] == 0x02 && buf[i - 2] == 0x30)
			{
				curveStart = i;
				break;
			}

		if (curveStart == -1)
			throw new LunaException("Bad ASN encoding of public key; no m parameter found");

		--buf[start + 1];
		++buf[curveStart + 1];

		// The buffer size stays fixed: bytes curveStart+2 through start+8 move one place right,
		// overwriting the pattern's last byte to free the slot for the zero.
		for (int i = start + 9; i >= curveStart + 2; --i)
			buf[i] = buf[i - 1];

		buf[curveStart + 2] = 0;
	}

	// Knuth-Morris-Pratt search using failureTable.
	private int indexOfPattern(byte[] data, byte[] p)
	{
		int m = 0;

		// m is the number of pattern bytes matched so far; a mismatch falls back through
		// failureTable instead of rescanning data.
		for (int i = 0; i < data.length; ++i)
		{
			while (m > 0 && !(p[m] == data[i]))
				m = failureTable[m - 1];

			if (p[m] == data[i])
				m += 1;

			if (m == p.length)
				return (i - p.length) + 1;
		}

		return -1;
	}

	// Builds the KMP failure table for pattern.
	@SuppressWarnings("unused")
	private void initFailureTable()
	{
		pattern = new byte[] { 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x01, 0x02, 0x03 };
		failureTable = new int[pattern.length];

		int m = 0;

		for (int i = 1; i < pattern.length; ++i)
		{
			while (m > 0 && !(pattern[m] == pattern[i]))
				m = failureTable[m - 1];

			if (pattern[m] == pattern[i])
				m += 1;

			failureTable[i] = m;
		}
	}
}
