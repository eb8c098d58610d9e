/*
 * Collects packets in order and concatenates their serialized bytes into one input stream. The
 * target array is sized from the sum of the lengths the packets report.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.io.ByteArrayInputStream;
import java.util.LinkedList;

public class PacketBuffer
{
    LinkedList parts = new LinkedList();

    void clear() {
        this.parts.clear();
    }

    long getSize() {
        // Counts packets, not bytes; totalLength gives the byte count.
        return this.parts.size();
    }

    void add(Packet packet) {
        this.parts.add(packet);
    }

    ByteArrayInputStream toInputStream()
    {
        byte[] buffer = new byte[totalLength()];
        int offset = 0;
        for (int i = 0; i < this.parts.size(); i++)
        {
            Packet part = (Packet)this.parts.get(i);
            ByteArrayInputStream in = part.toStream();
            int partSize = in.available();
            in.read(buffer, offset, partSize);
            offset += partSize;
        }

        // The returned stream covers only the offset bytes actually copied, not necessarily the
        // whole array.
        return new ByteArrayInputStream(
        buffer, 0, offset);
    }

    int totalLength()
    {
        int len = 0;
        for (int i = 0; i < this.parts.size(); i++)
        {
            Packet part = (Packet)this.parts.get(i);
            len += part.getLength();
        }
        return len;
    }
}
