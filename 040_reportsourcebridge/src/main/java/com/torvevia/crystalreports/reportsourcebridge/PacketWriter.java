package com.torvevia.crystalreports.reportsourcebridge;

/**
 * Static writers of single values into a packet's byte buffer. Words and ints go low byte first;
 * callers pass them through Packet.swap16/swap32 so that the stream reads big-endian.
 */
final class PacketWriter
{
	private PacketWriter() {
	}

	static void writeByte(int value, byte[] buf, int offset) {
		buf[offset] = (byte) value;
	}

	static void writeBoolean(boolean value, byte[] buf, int offset) {
		buf[offset] = (byte) (value ? 1 : 0);
	}

	/**
	 * Low byte first: 0x4200 goes into buf as 00 42. This is why callers pass words through swap16
	 * first.
	 */
	static void writeShort(int value, byte[] buf, int offset) {
		buf[offset] = (byte) value;
		buf[offset + 1] = (byte) (value >> 8);
	}

	/**
	 * Byte i takes bits 8i to 8i+7, so 0x01020304 is written as 04 03 02 01.
	 */
	static void writeInt(int value, byte[] buf, int offset) {
		for (int i = 0; i < 4; i++) {
			buf[offset + i] = (byte) (value >> (8 * i));
		}
	}
}
