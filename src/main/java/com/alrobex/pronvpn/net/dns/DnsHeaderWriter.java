/*
 * Writes single header fields in place into a packet array from a fixed base offset, using the
 * same offsets as DnsHeader, without parsing or checking the array first.
 */
package com.alrobex.pronvpn.net.dns;

import com.alrobex.pronvpn.net.util.ByteUtils;

public class DnsHeaderWriter {

    byte[] data;
    int offset;

    public DnsHeaderWriter(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    /**
     * 设置问题计数
     *
     * @param value 数目
     */
    public void setQuestionCount(short value) {
        ByteUtils.writeShort(this.data, this.offset + 4, value);
    }

    /**
     * 设置应答个数
     *
     * @param  value 应答数目
     */
    public void setAnswerAndAuthorityCounts(int value) {
        // One four-byte write covers both the answer count at bytes 6–7 and the authority count at
        // bytes 8–9, so both change together.
        ByteUtils.writeInt(this.data, this.offset + 6, value);
    }

    public void setId(short value) {
        ByteUtils.writeShort(this.data, this.offset + 0, value);
    }

    public void setFlags(short value) {
        ByteUtils.writeShort(this.data, this.offset + 2, value);
    }

    public void setTtl(int value) {
        // Writes four bytes starting 12 past offset, just after the last header field at 10–11.
        ByteUtils.writeInt(this.data, this.offset + 12, value);

    }

    public void setAdditionalCount(short value) {
        ByteUtils.writeShort(this.data, this.offset + 10, value);
    }
}
