/*
 * Parses one question entry at the buffer's position: its name through readName, then its type and
 * class. startOffset and length record where the entry sits in the backing array and how many
 * bytes it took; for name bytes 1 'a' 1 'b' 0, that is 5 + 4 = 9.
 */
package com.alrobex.pronvpn.net.dns;

import java.nio.ByteBuffer;

public class DnsQuestion {

    public String name;
    public short type;
    public short dnsClass;
    private int length;
    private int startOffset;

    public int getLength() {
        return length;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public static DnsQuestion parse(ByteBuffer buffer) {
        DnsQuestion q = new DnsQuestion();
        q.startOffset = buffer.arrayOffset() + buffer.position();
        // The buffer's arrayOffset is passed as the message start, so the buffer's region must
        // begin at the DNS header.
        q.name = DnsMessage.readName(buffer, buffer.arrayOffset());
        q.type = buffer.getShort();
        q.dnsClass = buffer.getShort();
        q.length = buffer.arrayOffset() + buffer.position() - q.startOffset;

        return q;
    }
}
