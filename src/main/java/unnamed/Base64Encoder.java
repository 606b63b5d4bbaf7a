package unnamed;

/**
 * <code>Base64Encoder</code> implements the Base64 encoding/decoding algorithm.
 */
public class Base64Encoder {
    /*
     * Basic Encoding/Decoding for Sextets
     */

    static char encodeSextet(byte inVal) {
        // We treat inVal as an unsigned byte [0-63]
        int lVal = inVal & 0x000000FF;

        // 0-25 map to A-Z, 26-51 to a-z and 52-61 to 0-9. 62 gives '+', and 63 or anything above
        // gives '/'.
        if (lVal < 26)
            return (char) (((byte) 'A') + ((byte) lVal));
        else if (lVal < 52)
            return (char) (((byte) 'a') + ((byte) (lVal - 26)));
        else if (lVal < 62)
            return (char) (((byte) '0') + ((byte) (lVal - 52)));
        else if (lVal == 62)
            return '+';
        else
            return '/';
    }

    /**
     * Any other character, including '/' and '=', decodes as 63, so callers must screen input with
     * isBase64Char and handle '=' themselves.
     */
    static byte decodeSextet(char inChar) {
        if (inChar >= 'A' && inChar <= 'Z')
            return (byte) (inChar - 'A');
        else if (inChar >= 'a' && inChar <= 'z')
            return (byte) (((byte) (inChar - 'a')) + 26);
        else if (inChar >= '0' && inChar <= '9')
            return (byte) (((byte) (inChar - '0')) + 52);
        else if (inChar == '+')
            return (byte) 62;
        else
            return (byte) 63;
    }

    /**
     * '=' passes so that padding survives the validation in decode.
     */
    static boolean isBase64Char(char cVal) {
        if (cVal >= 'A' && cVal <= 'Z')
            return true;
        else if (cVal >= 'a' && cVal <= 'z')
            return true;
        else if (cVal >= '0' && cVal <= '9')
            return true;
        else if (cVal == '+')
            return true;
        else if (cVal == '/')
            return true;
        else if (cVal == '=')
            return true;
        else
            return false;
    }

    /*
     * public APIs
     */

    /**
     * This method takes a binary buffer and produces a String containing
     * the Base64 encoding of the contents. A line break is inserted after
     * each 48 bytes of binary source (64 output characters).
     *
     * @param bufSrc The buffer to convert to a Base64 String.
     * @return A Base64 String representation of the contents of the buffer.
     */
    public static String encode(byte[] bufSrc) {
        // A null buffer throws NullPointerException when its length is read below.
        int bytesRemaining = 0;
        int iIndex = 0;
        int iDest = 0;
        int iSrc = 0;
        int srcLen = bufSrc.length;
        byte inBytes[] = new byte[3];

        /*
         * If an empty buffer was passed in, simply return an empty String
         */
        if (srcLen == 0)
            return "";

        /*
         * Allocate the destination buffer, including space for line breaks
         */
        int len = (srcLen / 3) * 4 + 4;
        // Room for four characters per three bytes plus one group, and a newline per 64
        // characters. Example: 100 bytes give 136 + 3 = 139 slots, of which 138 are used.
        byte[] bufDest = new byte[len + (len / (16 * 4) + 1)];

        // Each pass reads up to three bytes and writes four characters. A final group of one or
        // two bytes is padded with '='.
        while (iSrc < srcLen) {
            bytesRemaining = 0;
            inBytes[0] = 0;
            inBytes[1] = 0;
            inBytes[2] = 0;
            // Missing bytes in a final partial group stay zero, so the shifts below read zero
            // bits.
            inBytes[0] = bufSrc[iSrc];

            if (iSrc + 1 < srcLen) {
                inBytes[1] = bufSrc[iSrc + 1];
            }

            if (iSrc + 2 < srcLen) {
                inBytes[2] = bufSrc[iSrc + 2];
            }

            byte sextet0 = (byte) 0;
            byte sextet1 = (byte) 0;
            byte sextet2 = (byte) 0;
            byte sextet3 = (byte) 0;
            // Masking reads each byte as unsigned, so the >>> shifts below cannot carry sign bits
            // into a sextet. Example: 0xFF gives 255, not -1.
            int lVal0 = inBytes[0] & 0x000000FF;
            int lVal1 = inBytes[1] & 0x000000FF;
            int lVal2 = inBytes[2] & 0x000000FF;

            // 24 bits are split into four 6-bit values. Example: "Man" (0x4D 0x61 0x6E) gives 19,
            // 22, 5, 46, which encodes as "TWFu".
            sextet0 = (byte) (lVal0 >>> 2);
            sextet1 = (byte) (((lVal0 & 0x3) << 4) | (lVal1 >>> 4));
            sextet2 = (byte) (((lVal1 & 0xF) << 2) | (lVal2 >>> 6));
            sextet3 = (byte) (lVal2 & 0x3F);
            // Every encoded character is ASCII, so narrowing it to a byte loses nothing.
            bufDest[iDest++] = (byte) encodeSextet(sextet0);
            bufDest[iDest++] = (byte) encodeSextet(sextet1);

            // One leftover byte produces "==" and two leftover bytes produce a single "=".
            if (iSrc + 1 < srcLen)
                bufDest[iDest++] = (byte) encodeSextet(sextet2);
            else
                bufDest[iDest++] = '=';

            if (iSrc + 2 < srcLen)
                bufDest[iDest++] = (byte) encodeSextet(sextet3);
            else
                bufDest[iDest++] = '=';

            iSrc += 3;

            // Breaks the line after every 48 source bytes, which is 64 output characters.
            if (((iSrc) % (16 * 3)) == 0 && iSrc != 0)
                bufDest[iDest++] = (byte) '\n';
        }

        // trim() removes unused zero bytes at the end of the oversized buffer and a trailing
        // newline when the length is a multiple of 48.
        String retVal = new String(bufDest).trim();

        return retVal;
    }

    /**
     * This method takes a Base64 String and returns a decoded buffer.
     * Line breaks are skipped; any other invalid character makes the
     * result null.
     *
     * @param bufIn The String to decode.
     * @return A byte buffer containing the binary representation of the string
     *	       parameter.
     */
    public static byte[] decode(String bufIn) {
        // Empty input returns null, not an empty array, unlike encode returning "".
        if (bufIn.length() == 0)
            return null;

        int j = 0;
        int bytesRemaining = 0;
        int trueDataLen = bufIn.length();
        char[] bufChars = new char[trueDataLen];
        char[] trueDataString = new char[trueDataLen];

        bufIn.getChars(0, trueDataLen, bufChars, 0);

        // Validate our input... if invalid, return null
        // remove \n and \r chars
        for (int i = 0; i < trueDataLen; i++) {
            // CR and LF are skipped, a NUL ends the input early, and any other stray character
            // makes the whole result null.
            if (isBase64Char(bufChars[i])) {
                // j counts the characters kept, so data and padding sit side by side once line
                // breaks are dropped.
                trueDataString[j++] = bufChars[i];
            } else if ((int) (bufChars[i]) == 0) {
                break;
            } else if ((int) (bufChars[i]) != 10 && (int) (bufChars[i]) != 13) {
                return null;
            }
        }

        trueDataLen = j;

        // Input made only of CR and LF, or starting with a NUL, also returns null.
        if (trueDataLen == 0)
            return null;

        // Allocate destination array
        byte[] bufDest = new byte[(trueDataLen / 4 * 3) + 3];

        // Process 24-bit chunks
        int iDest = 0;
        // j is reused to walk the filtered characters from the start. The buffer above holds three
        // bytes per four characters plus three spare. Example: 10 characters give 9 slots.
        j = 0;

        while (j < trueDataLen) {
            char inChars[] = new char[4];

            bytesRemaining = 0;
            // A final partial group is filled with 'A', which decodes as 0.
            inChars[0] = 'A';
            inChars[1] = 'A';
            inChars[2] = 'A';
            inChars[3] = 'A';
            inChars[0] = trueDataString[j];

            if (j + 1 < trueDataLen)
                inChars[1] = trueDataString[j + 1];

            if (j + 2 < trueDataLen)
                inChars[2] = trueDataString[j + 2];

            if (j + 3 < trueDataLen)
                inChars[3] = trueDataString[j + 3];

            byte sextet0 = (byte) 0;
            byte sextet1 = (byte) 0;
            byte sextet2 = (byte) 0;
            byte sextet3 = (byte) 0;

            sextet0 = (byte) decodeSextet(inChars[0]);
            sextet1 = (byte) decodeSextet(inChars[1]);
            sextet2 = (byte) decodeSextet(inChars[2]);
            sextet3 = (byte) decodeSextet(inChars[3]);

            // The first byte is always written. The next two are written only when the matching
            // character is not '=', so "TQ==" yields the single byte 0x4D.
            byte b1 = (byte) (sextet0 << 2);

            // Sextets are 0 to 63, so the promoted byte is never negative. Example: 'T' (19) and
            // 'Q' (16) give 76 | 1 = 77, which is 0x4D.
            b1 |= (byte) (sextet1 >>> 4);
            bufDest[iDest++] = b1;

            if (inChars[2] != '=') {
                b1 = (byte) ((sextet1 & 0xF) << 4);
                b1 |= (byte) (sextet2 >>> 2);
                bufDest[iDest++] = b1;
            }

            if (inChars[3] != '=') {
                // The shift can reach 192, which the byte cast stores as a negative value with the
                // same bits.
                b1 = (byte) ((sextet2 & 0x3) << 6);
                b1 |= sextet3;
                bufDest[iDest++] = b1;
            }

            // On a final partial group j passes trueDataLen, which ends the loop.
            j += 4;
        }

        // Transfer the data into a buffer of the exact right size
        byte[] bufFinal = new byte[iDest];

        // bufDest can be up to three bytes longer than the data, so it is copied to the exact
        // length.
        for (int i = 0; i < iDest; i++)
            bufFinal[i] = bufDest[i];

        return bufFinal;
    }
}
