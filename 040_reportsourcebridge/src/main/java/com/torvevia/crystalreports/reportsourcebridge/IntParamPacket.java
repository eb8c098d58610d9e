package com.torvevia.crystalreports.reportsourcebridge;

/************************************************************
 * IntParamPacket for integer data
 * 
 */
public class IntParamPacket extends Packet {
	int zoomLevel;
	
	/************************************************************
	 * Constructor with a value of 0.
	 */
	public IntParamPacket() {
		super(0x20B);
		this.zoomLevel = 0;
	}
	
	/************************************************************
	 * Constructor that sets the given value.
	 */
	public IntParamPacket(int newValue) {
		super(0x20B);
		this.setZoomLevel(newValue);
	}
	
	/**
	 * @return the integer value
	 */
	int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * @param newValue the integer to store
	 */
	void setZoomLevel(int newValue) {
		this.zoomLevel = newValue;
	}

	/**
     * Builds a packet for the integer parameter ID and integer value.
	 */
	void finish() {
		/*
		 * The payload contains a two byte value id, a length byte and
		 * the integer value in two bytes.
		 */
		final int dataLength = 2;   // Two bytes for value
		// Five bytes in all: a two-byte id and one length byte (written as 1+1+1) plus the two
		// data bytes.
		length = 1 + 1 + 1 + dataLength;   // Add in size of the id and the length byte.
		
		// An invalid length leaves the buffer and offset untouched.
		if (allocate(length) == false) {
		    return;
		}
		PacketWriter.writeShort(swap16(16891), buf, index);
		index += 2;
		
		// Write the length byte.
		PacketWriter.writeByte(dataLength, buf, index);
		// The length byte counts only the data bytes, here 2.
		index += 1;
		
		PacketWriter.writeShort(swap16(this.zoomLevel), buf, index);
		index += 2;
	}
}
