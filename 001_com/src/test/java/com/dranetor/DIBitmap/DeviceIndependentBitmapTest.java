package com.dranetor.DIBitmap;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class DeviceIndependentBitmapTest
{
	@Test
	public void readsBottomUp24BitDib() throws Exception
	{
		// 2x2, 24 bits, no compression; rows stored bottom first, each padded to 8 bytes (BGR)
		ByteBuffer b = ByteBuffer.allocate(40 + 16).order(ByteOrder.LITTLE_ENDIAN);
		// Header of 40 bytes. A positive height of 2 means the rows are stored bottom-up, and the
		// image size is 16 bytes.
		b.putInt(40).putInt(2).putInt(2).putShort((short)1).putShort((short)24).putInt(0)
			.putInt(16).putInt(2835).putInt(2835).putInt(0).putInt(0);
		// Each row is 2 pixels x 3 bytes = 6 bytes, rounded up to a multiple of 4, giving 8.
		b.put(new byte[] { 0, 0, (byte)255, 0, (byte)255, 0, 0, 0 });    // bottom: red, green
		b.put(new byte[] { (byte)255, 0, 0, (byte)255, (byte)255, (byte)255, 0, 0 }); // top: blue, white
		byte[] data = b.array();

		assertTrue(DeviceIndependentBitmap.isDIB(data));
		DeviceIndependentBitmap dib = new DeviceIndependentBitmap(data);
		assertTrue(dib.isValidBitmap());
		assertEquals(2, dib.getWidth());
		assertEquals(2, dib.getHeight());
		// Pixels come out top row first: px[0] and px[1] are the second row stored. BGR bytes
		// become RGB, so the bytes (0, 0, 255) read as red 0xFF0000.
		int[] px = dib.getPixelData();
		assertEquals(0x0000FF, px[0] & 0xFFFFFF);
		assertEquals(0xFFFFFF, px[1] & 0xFFFFFF);
		assertEquals(0xFF0000, px[2] & 0xFFFFFF);
		assertEquals(0x00FF00, px[3] & 0xFFFFFF);
		assertNotNull(dib.getImage());
	}

	/** 16 bits a pixel (5-5-5): full channels read as 255, not 31. */
	@Test
	public void reads16BitDibInFullColour() throws Exception
	{
		// 2x1, 16 bits, no compression: white, red
		ByteBuffer b = ByteBuffer.allocate(40 + 4).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(40).putInt(2).putInt(1).putShort((short)1).putShort((short)16).putInt(0)
			.putInt(4).putInt(2835).putInt(2835).putInt(0).putInt(0);
		// Five bits a channel: 0x7FFF is all ones, and 0x7C00 sets only the red bits. 31 must
		// scale to 255.
		b.putShort((short)0x7FFF).putShort((short)0x7C00);
		int[] px = new DeviceIndependentBitmap(b.array()).getPixelData();
		assertEquals(0xFFFFFF, px[0] & 0xFFFFFF);
		assertEquals(0xFF0000, px[1] & 0xFFFFFF);
	}

	/** A bitmap cut short inside its header is refused rather than waited on for ever. */
	@Test(timeout = 10000)
	public void truncatedDibIsNotADib() throws Exception
	{
		// a 108-byte (V4) header of which only the first 40 bytes are there
		ByteBuffer b = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
		// The header claims 108 bytes, but the buffer ends at 40.
		b.putInt(108).putInt(2).putInt(2).putShort((short)1).putShort((short)24).putInt(0)
			.putInt(16).putInt(2835).putInt(2835).putInt(0).putInt(0);
		assertFalse(DeviceIndependentBitmap.isDIB(b.array()));
	}
}
