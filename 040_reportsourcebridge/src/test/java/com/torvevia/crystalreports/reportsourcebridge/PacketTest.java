/*
 * Checks the bytes that packet classes write through toStream by reading them back with
 * DataInputStream in the viewer's record layout, and checks how CalendarPacket rewrites link
 * targets.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * Records as the viewer reads them: a big-endian kind word (size width in bits 14-15, tag in the
 * low 10 bits), the size, then the body.
 */
public class PacketTest
{
	static byte[] bytes(Packet p) throws Exception
	{
		// Sizes the array with available() and fills it in one read, so it relies on the stream
		// handing over all its bytes at once.
		InputStream in = p.toStream();
		byte[] b = new byte[in.available()];
		in.read(b);
		return b;
	}

	@Test
	public void groupPathRecordHoldsCountLevelsAndCaption() throws Exception
	{
		IntListPacket p = new IntListPacket();
		p.addValue(0);
		p.addValue(3);
		p.setPath("Asia");
		DataInputStream in = new DataInputStream(p.toStream());
		// Width bits 01 (0x4000) mean a one-byte size follows the tag 502.
		assertEquals(0x4000 | 502, in.readUnsignedShort());
		in.readUnsignedByte(); // size
		// The level count 2 comes first, then each level as a two-byte value, then the caption
		// with its terminating zero (five bytes for "Asia").
		assertEquals(2, in.readUnsignedByte());
		assertEquals(0, in.readUnsignedShort());
		assertEquals(3, in.readUnsignedShort());
		byte[] caption = new byte[5];
		in.readFully(caption);
		assertArrayEquals("Asia\0".getBytes(), caption);
	}

	@Test
	public void promptPageKeepsTheMarkupBeforeACalendarLink() throws Exception
	{
		String html = "<a href=\"http://help.example.com/\">Help</a> <a href=\"calendar.html\">Date</a>";
		assertEquals(html, new CalendarPacket(0, html, "http://host/viewer").getHtml());
		// A link below the viewer base plus "/html/" keeps only the file name; in the first case
		// the markup comes back unchanged.
		assertEquals("<a href=\"calendar.html\">Date</a>",
			new CalendarPacket(0, "<a href=\"http://host/viewer/html/calendar.html\">Date</a>", "http://host/viewer").getHtml());
	}

	@Test
	public void bodiesOver255BytesTakeATwoByteSize() throws Exception
	{
		FieldHeader p = new FieldHeader();
		p.setName("n");
		p.setValue(new String(new char[300]).replace('\0', 'v'));
		byte[] b = bytes(p);
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(b));
		// Width bits 10 (0x8000) mean a two-byte size: "n" plus its zero is 2 bytes and 300 v's
		// plus a zero is 301, so with the 4 header bytes the record is 307 bytes long.
		assertEquals(0x8000 | 511, in.readUnsignedShort());
		assertEquals(2 + 301, in.readUnsignedShort());
		assertEquals(4 + 303, b.length);
	}
}
