/*
 * Parses one resource record at the buffer's position and leaves the position right after it. The
 * name is read only to move past it and is not kept, the type is stored, class and TTL are
 * skipped, and the rdata is copied into data.
 */
package com.alrobex.pronvpn.net.dns;

import java.nio.ByteBuffer;

public class DnsResourceRecord {

    public short type;
    public short dataLength;
    public byte[] data;
    private int offset;

    public static DnsResourceRecord parse(ByteBuffer buffer) {
        DnsResourceRecord resource = new DnsResourceRecord();
        resource.offset = buffer.arrayOffset() + buffer.position();
        String name = DnsMessage.readName(buffer, buffer.arrayOffset());
        resource.type = buffer.getShort();
        // 跳过class和ttl
        buffer.getShort();
        buffer.getInt();
        resource.dataLength = buffer.getShort();

        // The length is masked as unsigned, so values from 0x8000 up still give a positive array
        // size; if fewer bytes remain, buffer.get throws BufferUnderflowException.
        resource.data = new byte[resource.dataLength & 0xFFFF];
        buffer.get(resource.data);

        int newOffset = buffer.arrayOffset() + buffer.position();
        int len = newOffset - resource.offset;

        return resource;
    }
}
