package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Packet code 502. The body is a count byte, one short per value, then the null-terminated path.
 */
public final class IntListPacket extends Packet {
	LinkedList values;
	String path;

	public IntListPacket() {
		super(502);
        values = new LinkedList();
    }

	void addValue(int value) {
		Integer intVal = new Integer(value);
		values.add(intVal);
	}

	void setPath(String newPath) {
		path = newPath;
	}

    /**
     * Writes the values of the list and the path name into the packet buffer.
     */
	void finish() {
		try {
			StringEncoder PathEnc = new StringEncoder(path);

			int index, value, length;
			length = 1 + 2 * Math.min(values.size(), 127) + PathEnc.getEncodedLength();

			Packet.HeaderInfo hdrDat = new Packet.HeaderInfo();
			if (setHeader(length, 502, hdrDat)
			 && allocate(hdrDat.length)) {
				this.length = hdrDat.length;

				//write packet code; write packet length
				PacketWriter.writeShort(swap16(hdrDat.flags), buf, this.index);
				this.index += 2;
				this.index += writeSized(length, buf, this.index);

				// write number of elements in values
				PacketWriter.writeByte(values.size() > 127 ? 127 : values.size(), buf, this.index);
				this.index += 1;

				// write the elements
				for (index = 0; index < values.size() && index < 127; index++ ) {
					value = ((Integer) values.get(index)).intValue();
					// Values above 32767 are written as 0, e.g. 40000 becomes 0. Negative values
					// go to toShort unchanged.
					if (value > 32767) {
						value = 0;
					}
					PacketWriter.writeShort(swap16(value), buf, this.index);
					this.index += 2;
				}

				// write string
				if (PathEnc.getEncodedLength() > 0) {
					PathEnc.writeTo(buf, this.index, PathEnc.getEncodedLength());
					this.index += PathEnc.getEncodedLength();
				}
			} // endif hdrDat return ..
		} catch (IOException e) {
			// .. ignore error
		}
	}
}
