/*
 * Encodes bytes as standard Base64 text with '=' padding, using a 64-character table built once in
 * the static initializer. Each full 3-byte group becomes four characters. A trailing 1 or 2 bytes
 * also become four characters, ending in two or one padding characters.
 */
package com.p.library.util;

/**
 * Utility class for Base64 encoding
 */
public final class Base64 {

    private final static char PAD_CHAR = '=';
    /**
     * Maps an ASCII code to its 6-bit Base64 value, with -1 for every character outside the
     * alphabet.
     */
    private final static byte[] DECODE_TABLE = new byte[128];
    private final static char[] ENCODE_TABLE = new char[64];

    static {
        int i, j;
        for (i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = (byte) 62;
        DECODE_TABLE['/'] = (byte) 63;

        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        for (i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        for (i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }


    public static String encode(byte[] raw) {
        StringBuilder encoded = new StringBuilder();
        if (raw == null) {
            return null;
        }

        int i = 0;
        int inByteSize = raw.length * 8;

        // Empty input gives an empty string, and null input has already returned null above.
        if (inByteSize == 0) {
            return "";
        }

        // The sizes are counted in bits, so pad is 0, 8 or 16 for 0, 1 or 2 leftover bytes. For
        // example, 4 bytes give 32 bits, which is one triplet plus pad 8, so the buffer holds 8
        // characters.
        int pad = inByteSize % 24;
        int numTriplets = inByteSize / 24;
        int numEncodedBytes = (pad != 0) ? (4 * (numTriplets + 1)) : (4 * numTriplets);
        char[] cbuf = new char[numEncodedBytes];
        byte l0, l1, l2, k, s, v0, v1, v2;
        int pos = 0;
        int out = 0;

        // Each triplet splits 24 bits into four 6-bit indexes: the top 6 bits of l0; the low 2 of
        // l0 with the top 4 of l1; the low 4 of l1 with the top 2 of l2; and the low 6 of l2. For
        // example, "Man" gives 19, 22, 5, 46, which is "TWFu".
        for (i = 0; i < numTriplets; i++) {
            l0 = raw[pos++];
            l1 = raw[pos++];
            l2 = raw[pos++];

            // k and s keep the low bits of l1 and l0 that the right shifts below drop.
            k = (byte) (l1 & 0x0F);
            s = (byte) (l0 & 0x03);

            // shifts of negative bytes are masked so only the wanted bits remain
            v0 = ((l0 & 0x80) == 0) ?
                    (byte) (l0 >> 2) :
                    (byte) ((l0 >> 2) ^ 0xC0);

            // For l1 = 0xFF the shift yields -1, and the XOR clears the sign-extended upper bits,
            // leaving 0x0F, so the index stays within 0 to 15.
            v1 = ((l1 & 0x80) == 0) ?
                    (byte) (l1 >> 4) :
                    (byte) ((l1 >> 4) ^ 0xF0);

            v2 = ((l2 & 0x80) == 0) ?
                    (byte) (l2 >> 6) :
                    (byte) ((l2 >> 6) ^ 0xFC);

            cbuf[out++] = ENCODE_TABLE[v0];
            cbuf[out++] = ENCODE_TABLE[(s << 4) | v1];
            cbuf[out++] = ENCODE_TABLE[(k << 2) | v2];
            cbuf[out++] = ENCODE_TABLE[l2 & 0x3F];
        }

        //8 remaining bits
        if (pad == 8) {
            // With one leftover byte, its 8 bits fill the first index and the top 2 bits of the
            // second, whose low 4 bits stay zero; two '=' complete the group of four.
            l0 = raw[pos];
            s = (byte) (l0 & 0x03);
            v0 = ((l0 & 0x80) == 0) ?
                    (byte) (l0 >> 2) :
                    (byte) ((l0 >> 2) ^ 0xC0);

            cbuf[out++] = ENCODE_TABLE[v0];
            cbuf[out++] = ENCODE_TABLE[s << 4];
            cbuf[out++] = PAD_CHAR;
            cbuf[out] = PAD_CHAR;
        }
        //16 remaining bits
        else if (pad == 16) {
            // With two leftover bytes, 16 bits fill two full indexes and the top 4 bits of a
            // third, whose low 2 bits stay zero; one '=' follows.
            l0 = raw[pos++];
            l1 = raw[pos];
            k = (byte) (l1 & 0x0F);
            s = (byte) (l0 & 0x03);

            v0 = ((l0 & 0x80) == 0) ?
                    (byte) (l0 >> 2) :
                    (byte) ((l0 >> 2) ^ 0xC0);

            v1 = ((l1 & 0x80) == 0) ?
                    (byte) (l1 >> 4) :
                    (byte) ((l1 >> 4) ^ 0xF0);

            cbuf[out++] = ENCODE_TABLE[v0];
            cbuf[out++] = ENCODE_TABLE[v1 | (s << 4)];
            cbuf[out++] = ENCODE_TABLE[k << 2];
            cbuf[out] = PAD_CHAR;
        }

        encoded.append(cbuf);
        return encoded.toString();
    }

}
