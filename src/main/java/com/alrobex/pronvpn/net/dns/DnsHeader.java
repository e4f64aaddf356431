/*
 * Reads the fixed 12-byte DNS header from a ByteBuffer: id, flags, and the question, answer,
 * authority and additional counts as shorts. It keeps the backing array and the absolute index of
 * the header's first byte, so the setters rewrite those bytes in the packet itself; they do not
 * change the parsed fields.
 */
package com.alrobex.pronvpn.net.dns;

import com.alrobex.pronvpn.net.util.ByteUtils;

import java.nio.ByteBuffer;

public class DnsHeader {

    public short id;

    public short questionCount;
    public short answerCount;
    public short authorityCount;
    public short additionalCount;
    public byte[] data;
    public int offset;

    public DnsHeader(byte[] data, int arrayOffset) {
        this.offset = arrayOffset;
        this.data = data;
    }

    public static DnsHeader parse(ByteBuffer buffer) {
        // arrayOffset plus position gives the header's index in the backing array even for a
        // sliced buffer. The buffer must be array-backed and positioned at the header, and it is
        // left 12 bytes further on.
        DnsHeader header = new DnsHeader(buffer.array(), buffer.arrayOffset() + buffer.position());
        header.id = buffer.getShort();

        // The flags are parsed but not kept, so the header holds no flag values.
        HeaderFlags flags = HeaderFlags.parse(buffer.getShort());

        header.questionCount = buffer.getShort();
        header.answerCount = buffer.getShort();
        header.authorityCount = buffer.getShort();
        header.additionalCount = buffer.getShort();

        return header;
    }

    public void setAdditionalCount(short value) {
        // The offsets follow the header layout: id at 0, flags at 2, questions at 4, answers at 6,
        // authorities at 8 and additionals at 10.
        ByteUtils.writeShort(this.data, this.offset + 10, value);
    }

    public void setId(short value) {
        ByteUtils.writeShort(this.data, this.offset + 0, value);
    }

    public void setAnswerCount(short value) {
        ByteUtils.writeShort(this.data, this.offset + 6, value);
    }

    public void setAuthorityCount(short value) {
        ByteUtils.writeShort(this.data, this.offset + 8, value);
    }
}
