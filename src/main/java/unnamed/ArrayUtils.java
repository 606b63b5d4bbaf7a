/*
 * Static helpers for comparing, filling, hashing and copying primitive arrays. Each comparison
 * first checks for the same reference, which also makes two nulls equal, and then treats one null
 * or a length mismatch as unequal before it looks at elements.
 */
package unnamed;

public final class ArrayUtils
{
	private ArrayUtils()
	{
	}

	public static boolean areEqual(boolean[] a, boolean[] b)
	{
		if (a == b)
		{
			return true;
		}
		if (a == null || b == null)
		{
			return false;
		}

		if (a.length != b.length)
		{
			return false;
		}

		// Returns at the first differing element, so running time depends on where the arrays
		// differ.
		for (int i = 0; i != a.length; i++)
		{
			if (a[i] != b[i])
			{
				return false;
			}
		}

		return true;
	}

	public static boolean areEqual(byte[] a, byte[] b)
	{
		if (a == b)
		{
			return true;
		}
		if (a == null || b == null)
		{
			return false;
		}

		if (a.length != b.length)
		{
			return false;
		}

		for (int i = 0; i != a.length; i++)
		{
			if (a[i] != b[i])
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * A constant time equals comparison - does not terminate early if
	 * test will fail. For best results always pass the expected value
	 * as the first parameter.
	 *
	 * @param expected first array
	 * @param supplied second array
	 * @return true if arrays equal, false otherwise.
	 */
	public static boolean constantTimeAreEqual(byte[] expected, byte[] supplied)
	{
		if (expected == supplied)
		{
			return true;
		}
		if (expected == null || supplied == null)
		{
			return false;
		}

		// Differing lengths still return early, so only equal-length arrays get the constant-time
		// loop.
		if (expected.length != supplied.length)
		{
			return false;
		}

		int nonEqual = 0;

		for (int i = 0; i != expected.length; i++)
		{
			// XOR is zero only for equal bytes, and OR keeps every nonzero bit, so one mismatch
			// anywhere leaves nonEqual nonzero without a branch.
			nonEqual |= (expected[i] ^ supplied[i]);
		}

		return nonEqual == 0;
	}

	public static boolean areEqual(int[] a, int[] b)
	{
		if (a == b)
		{
			return true;
		}
		if (a == null || b == null)
		{
			return false;
		}

		if (a.length != b.length)
		{
			return false;
		}

		for (int i = 0; i != a.length; i++)
		{
			if (a[i] != b[i])
			{
				return false;
			}
		}

		return true;
	}

	public static void fill(byte[] array, byte value)
	{
		for (int i = 0; i < array.length; i++)
		{
			array[i] = value;
		}
	}

	public static void fill(long[] array, long value)
	{
		for (int i = 0; i < array.length; i++)
		{
			array[i] = value;
		}
	}

	public static void fill(short[] array, short value)
	{
		for (int i = 0; i < array.length; i++)
		{
			array[i] = value;
		}
	}

	public static int calculateHash(byte[] anyBytes)
	{
		if( anyBytes == null )
		{
			return 0;
		}
		int i = anyBytes.length;
		// The length-plus-one seed makes an empty array hash to 1, apart from the 0 kept for null;
		// for {1} the loop gives 2*257=514, then 514^1=515.
		int hc = i + 1;

		while (--i >= 0)
		{
			hc *= 257;
			// The byte is sign-extended before the XOR, so a negative byte flips the high bits as
			// well.
			hc ^= anyBytes[i];
		}

		return hc;
	}

	/**
	 * The copy is a new array, so changing the result leaves the input untouched; null maps to
	 * null.
	 */
	public static byte[] cloneBytes(byte[] bytes)
	{
		if( bytes == null)
			return null;
		
		byte[] result = new byte[bytes.length];
		
		System.arraycopy(bytes, 0, result, 0, bytes.length);
		
		return result;
	}

	public static int[] cloneInts(int[] ints)
	{
		if( ints == null)
			return null;
		
		int[] result = new int[ints.length];
		
		System.arraycopy(ints, 0, result, 0, ints.length);
		
		return result;
	}

}
