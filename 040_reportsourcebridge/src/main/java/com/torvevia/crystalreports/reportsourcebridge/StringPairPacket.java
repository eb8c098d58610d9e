/*
 * Serializes two strings into a packet of type 520: the caller sets both values, then finish()
 * encodes each as UTF-8 with a terminating null, sizes the header and writes the code, the length
 * and both strings in order.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;

class StringPairPacket extends Packet {

	private String firstValue;
	private String secondValue;

	StringPairPacket() {
		super(520);
	}

 	void setFirstValue(String value) {
		firstValue = value;
	}

 	void setSecondValue(String value) {
		secondValue = value;
	}

	/**
	 * Writes both values into the packet buffer.
	 */
		void finish() {

		try {

			StringEncoder firstEnc, secondEnc;
			firstEnc = new StringEncoder(firstValue);
			secondEnc = new StringEncoder(secondValue);

			int length, firstLength, secondLength;
			// Each encoded length includes its terminating null, so a null first value and "ab" as
			// second give a payload of 1 + 3 = 4 bytes.
			length = firstLength = firstEnc.getEncodedLength();
			length += (secondLength = secondEnc.getEncodedLength());

			Packet.HeaderInfo hdr = new Packet.HeaderInfo();

			if (setHeader(length, 520, hdr)
			 && allocate(hdr.length)) {
				this.length = hdr.length;

				//write packet code
				PacketWriter.writeShort(swap16(hdr.flags), buf, index);
				index += 2;

				// write packet length
				int lenLen = writeSized(length, buf, index);
				index += lenLen;

				// write both strings (null terminated)
				if (firstLength > 0) {
					firstEnc.writeTo(buf, index, firstLength);
					index += firstLength;
				}
				if (secondLength > 0) {
					secondEnc.writeTo(buf, index, secondLength);
					index += secondLength;
				}
			} //endif hdr return ..
		} catch (IOException e) {
			// .. ignore error
		}
	}
}
