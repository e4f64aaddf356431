/*
 * Takes the raw 16-bit flags word and returns a new HeaderFlags that holds none of its bits.
 */
package com.alrobex.pronvpn.net.dns;

public class HeaderFlags {

    public static HeaderFlags parse(short value) {
        // Masking makes a negative short read as unsigned, so shifting right by 15 yields 0 or 1.
        int flagBits = value & 0xFFFF;
        HeaderFlags flags = new HeaderFlags();
        // 各标志位只被取出，不保存
        int ra = (flagBits >> 7) & 0x1;
        int rcodeBit2 = (flagBits >> 2) & 0x1;
        int rcodeBit1 = (flagBits >> 1) & 0x1;
        int rcodeBit0 = flagBits & 0x1;
        int qr = flagBits >> 15;
        return flags;
    }
}
