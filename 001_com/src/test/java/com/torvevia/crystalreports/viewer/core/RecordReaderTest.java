/*
 * Feeds hand-built byte streams to RecordReader and checks the header fields it decodes into a
 * ValueReader: tag, flags, version and payload size, and the masking of sensitive payloads. It
 * also checks the results on an empty stream, a negative size and a short payload. ValueReader's
 * compact integer and string reads are tested on a buffer set directly.
 */
package com.torvevia.crystalreports.viewer.core;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

import org.junit.Test;

public class RecordReaderTest
{
	/**
	 * Takes ints so that bytes above 0x7F can be written without casts; each one is narrowed to
	 * its low eight bits.
	 */
	private static RecordReader reader(int... bytes)
	{
		byte[] b = new byte[bytes.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)bytes[i];
		return new RecordReader(new ByteArrayInputStream(b));
	}

	@Test
	public void extendedTagVersionAndByteSize() throws Exception
	{
		// kind 0x6405: byte size, version word, extended tag, flags 5; tag 0x0190, version 2, 2 bytes
		ValueReader v = new ValueReader();
		assertTrue(reader(0x64, 0x05, 0x01, 0x90, 0x00, 0x02, 0x02, 0x12, 0x34).readRecordHeader(v));
		// 0x0190 is 400.
		assertEquals(400, v.tag);
		assertEquals(5, v.flags);
		assertEquals(2, v.version);
		assertEquals(0x1234, v.readUnsignedShort());
		assertEquals(0, v.remaining());
	}

	@Test
	public void sensitivePayloadIsUnmaskedWithTagByte() throws Exception
	{
		// kind 0x4841: byte size, sensitive, tag 0x41; payload "hi" masked with 0x41
		ValueReader v = new ValueReader();
		assertTrue(reader(0x48, 0x41, 0x02, 'h' ^ 0x41, 'i' ^ 0x41).readRecordHeader(v));
		// This header has no version word, so version stays at -1.
		assertEquals(-1, v.version);
		assertEquals('h', v.readUnsignedByte());
		assertEquals('i', v.readUnsignedByte());
	}

	@Test
	public void endOfStreamAndBadSizes() throws Exception
	{
		// An empty stream ends reading with false rather than an exception.
		assertFalse(reader().readRecordHeader(new ValueReader()));
		// an int size field holding a negative value is rejected
		assertFalse(reader(0xC0, 0x01, 0xFF, 0xFF, 0xFF, 0xFF).readRecordHeader(new ValueReader()));
		try
		{
			// The size says 5 bytes but only one follows, so the read throws instead of returning
			// false.
			reader(0x40, 0x01, 0x05, 0x00).readRecordHeader(new ValueReader());
			fail("payload shorter than its size");
		}
		catch (EOFException expected) {}
	}

	@Test
	public void compactIntegersAndStrings() throws Exception
	{
		ValueReader v = new ValueReader();
		v.setData(new byte[] { (byte)0x80, 0x01, 0x00, 0x02, (byte)0x81, 0x05, 'a', 'b', 0 }, false, false);
		// 65538 is 0x00010002: the low seven bits of 0x80 (zero), then 0x01 0x00 0x02.
		assertEquals(65538, v.readCompactInt());
		// 261 is 0x0105: the low seven bits of 0x81, then 0x05.
		assertEquals(261, v.readCompactShort());
		assertEquals("ab", v.readString());
	}
}
