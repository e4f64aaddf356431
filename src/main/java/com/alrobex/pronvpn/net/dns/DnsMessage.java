/*
 * Parses a whole DNS message from a buffer: the header first, then questions, answers, authorities
 * and additional records in wire order, each parse moving the buffer's position past what it read.
 * Messages shorter than a header, longer than 512 bytes, or with counts beyond the limits yield
 * null. readName, used by DnsQuestion and DnsResourceRecord, decodes dotted names and follows
 * compression pointers relative to the message start.
 */
package com.alrobex.pronvpn.net.dns;

import java.nio.ByteBuffer;

/**
 * Dns报文
 */
public class DnsMessage {

    public static final int MAX_DNS_PACKET_LENGTH = 512;
    /**
     * Dns头部
     */
    public DnsHeader header;
    /**
     * 问题
     */
    public DnsQuestion[] questions;
    /**
     * 应答
     */
    public DnsResourceRecord[] answers;
    /**
     * 权限
     */
    public DnsResourceRecord[] authorities;
    /**
     * additional
     */
    public DnsResourceRecord[] additionals;

    public int length;

    public static DnsMessage parse(ByteBuffer buffer) {
        // The limit, not the remaining count, is taken as the message length, so the buffer must
        // hold one message starting at its first byte.
        if (buffer.limit() < 12) {
            return null;
        }
        if (buffer.limit() > MAX_DNS_PACKET_LENGTH) {
            return null;
        }

        DnsMessage message = new DnsMessage();
        message.length = buffer.limit();
        //存储了Dns报文的标识，标志和数目信息
        DnsHeader header = DnsHeader.parse(buffer);
        message.header = header;

        // Counts are masked to read as unsigned: 0xFFFF is short -1 but 65535 here and is
        // rejected, so no negative array size follows. At most 2 questions and 50 records per
        // section are accepted.
        if ((header.questionCount & 0xFFFF)        <= 2 &&
                (header.answerCount & 0xFFFF)      <= 50 &&
                (header.authorityCount & 0xFFFF)   <= 50 &&
                (header.additionalCount & 0xFFFF)  <= 50) {
            //解析问题部分
            message.questions = new DnsQuestion[header.questionCount];
            //解析应答部分
            message.answers = new DnsResourceRecord[header.answerCount];
            //解析权限部分
            message.authorities = new DnsResourceRecord[header.authorityCount];
            //额外的信息部分
            message.additionals = new DnsResourceRecord[header.additionalCount];

            int i;
            // Order matters, because each parse continues from where the previous one stopped.
            for (i = 0; i < message.questions.length; i++) {
                message.questions[i] = DnsQuestion.parse(buffer);
            }

            for (i = 0; i < message.answers.length; i++) {
                message.answers[i] = DnsResourceRecord.parse(buffer);
            }

            for (i = 0; i < message.authorities.length; i++) {
                message.authorities[i] = DnsResourceRecord.parse(buffer);
            }

            for (i = 0; i < message.additionals.length; i++) {
                message.additionals[i] = DnsResourceRecord.parse(buffer);
            }
        } else {
            return null;
        }

        return message;
    }

    /**
     * 读取name/QNAME
     *
     * @param buffer ByteBuffer
     * @param dnsHeaderOffset dns头部偏移
     * @return name
     */
    public static String readName(ByteBuffer buffer, int dnsHeaderOffset) {
        StringBuilder out = new StringBuilder();

        int len = 0;
        // A zero length byte ends the name; each label's length is its first byte read as
        // unsigned.
        while ((buffer.hasRemaining()) && (len = buffer.get() & 0xFF) > 0) {
            // Both top bits set mark a compression pointer: the low 6 bits and the next byte form
            // a 14-bit offset, so 0xC0 0x0C points 12 bytes past the message start.
            if ((len & 0xC0) == 0xC0) {
                // This is the absolute index of the pointer's first byte; that byte is already
                // consumed, hence the minus one.
                int pointerOffset = buffer.arrayOffset() + buffer.position() - 1;
                len &= 0x3F;
                len <<= 8;
                len |= buffer.get() & 0xFF;
                //压缩指针只能指向报文中在它之前出现的名称
                if (len + dnsHeaderOffset >= pointerOffset) {
                    return out.toString();
                }
                //压缩指针：从报文起始处加偏移继续读取名称
                ByteBuffer dup = ByteBuffer.wrap(buffer.array(), len + dnsHeaderOffset, buffer.arrayOffset() + buffer.limit() - (len + dnsHeaderOffset));

                out.append(readName(dup, dnsHeaderOffset));
                return out.toString();
            }

            for (; len > 0 && buffer.hasRemaining(); len--) {
                // Each byte becomes one char of the same value, so bytes above 0x7F map to Latin-1
                // characters.
                out.append((char) (buffer.get() & 0xFF));
            }
            out.append('.');
        }

        // Drops the dot appended after the last label; a name that is only the root gives the
        // empty string.
        if (len == 0) {
            if (out.length() > 0) {
                out.deleteCharAt(out.length() - 1);
            }
        }

        return out.toString();
    }
}
