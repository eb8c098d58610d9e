package com.torvevia.crystalreports.reportsourcebridge;

/************************************************************
 * IntValuePacket for integer data
 * 
 */
final public class IntValuePacket extends Packet {
	int intValue;
	
	/************************************************************
	 * Constructor with a value of 0.
	 */
	public IntValuePacket() {
		super(0x1F5);
		this.intValue = 0;
	}
	
	/************************************************************
	 * Constructor that sets the given value.
	 */
	public IntValuePacket(int newValue) {
		super(0x1F5);
		this.intValue = (newValue <= Integer.MAX_VALUE) ? newValue : Integer.MAX_VALUE;
	}
	
	/**
	 * @return the integer value
	 */
	int getIntValue() {
		return intValue;
	}

	/**
	 * @param newValue the integer to store
	 */
	void setIntValue(int newValue) {
		this.intValue = (newValue <= Integer.MAX_VALUE) ? newValue : Integer.MAX_VALUE;
	}

	/**
	 * Writes the value with its high bit set.
	 */
	void finish() {
		/*
		 * The payload contains a two byte value id, a length byte and
		 * the integer value in four bytes.
		 */
		final short dataLength = 4;
		
		// Add in size of the id and the length byte.
		final int theVal = intValue | 0x80000000;
		// Setting the high bit turns 5 into 0x80000005; a negative value already has that bit and
		// is written unchanged. The length is 7: a two-byte id, one length byte and four data
		// bytes.
		length = 1 + 1 + 1 + dataLength;   
		
		// An invalid length leaves the buffer and offset untouched.
		if (allocate(length) == false) {
		    return;
		}
		PacketWriter.writeShort(swap16(16885), buf, index);
		index += 2;
		
		// Write the length byte.
		PacketWriter.writeByte(dataLength, buf, index);
		index += 1;
		
		PacketWriter.writeInt(swap32(theVal), buf, index);
		index += 4;
	}
}
