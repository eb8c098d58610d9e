package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;

/**
 * Packet code 520. The body is two null-terminated UTF-8 strings.
 */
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
		void writePacket() {

		try {

			StringEncoder firstEnc, secondEnc;
			firstEnc = new StringEncoder(firstValue);
			secondEnc = new StringEncoder(secondValue);

			int length, firstLength, secondLength;
			length = firstLength = firstEnc.getEncodedLength();
			// Each encoded length includes its terminator. Example: "ab" and null give 3 + 1 = 4.
			length += (secondLength = secondEnc.getEncodedLength());

			Packet.HeaderInfo hdr = new Packet.HeaderInfo();

			// If header preparation or allocation fails, nothing is written. An IOException below
			// is swallowed with no signal to the caller.
			if (prepareHeader(length, 520, hdr)
			 && allocateBuffer(hdr.length)) {
				this.length = hdr.length;

				//write packet code
				ByteWriter.writeShort(toShort(hdr.code), buffer, position);
				position += 2;

				// write packet length
				int lenLen = writeLength(length, buffer, position);
				position += lenLen;

				// write both strings (null terminated)
				if (firstLength > 0) {
					firstEnc.writeTo(buffer, position, firstLength);
					position += firstLength;
				}
				if (secondLength > 0) {
					secondEnc.writeTo(buffer, position, secondLength);
					position += secondLength;
				}
			} //endif hdr return ..
		} catch (IOException e) {
			// .. ignore error
		}
	}
}
