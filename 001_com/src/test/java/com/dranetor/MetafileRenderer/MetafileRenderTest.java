/*
 * Builds tiny EMF and WMF files byte by byte, parses them with Metafile, renders them onto a white
 * 100x100 image and checks single pixels for the expected colors. emf(ByteBuffer) wraps record
 * bytes in a fixed header and an EOF record, and emf() supplies a red filled rectangle that
 * several tests reuse or extend. The tests also cover an unknown record, a record too short for
 * its own header, a monochrome pattern brush and a mirrored bitmap stretch.
 */
package com.dranetor.MetafileRenderer;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class MetafileRenderTest
{
	/**
	 * Metafile fields are little-endian, so every buffer is built in that order.
	 */
	private static ByteBuffer le(int size)
	{
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * The white background lets a test tell drawn pixels from untouched ones.
	 */
	private static BufferedImage render(Metafile m)
	{
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 100);
		m.render(g, new Rectangle(0, 0, 100, 100));
		g.dispose();
		return img;
	}

	/** Header, the given records, EOF. */
	static byte[] emf(ByteBuffer records)
	{
		// The size is the 88-byte header, the bytes written so far (position, not capacity) and
		// the 20-byte EOF record.
		ByteBuffer b = le(88 + records.position() + 20);
		b.putInt(1).putInt(88);
		b.putInt(0).putInt(0).putInt(99).putInt(99);        // bounds (device units, inclusive)
		b.putInt(0).putInt(0).putInt(2540).putInt(2540);    // frame, 0.01 mm
		b.put(new byte[] { ' ', 'E', 'M', 'F' }).putInt(0x10000);
		// The file size field is the buffer's capacity, while the record count of 5 and handle
		// count of 2 stay fixed whatever records are passed.
		b.putInt(b.capacity()).putInt(5).putShort((short)2).putShort((short)0);
		b.putInt(0).putInt(0).putInt(0);                    // no description, no palette
		b.putInt(1000).putInt(1000).putInt(254).putInt(254); // 100 pixels per inch
		b.put(records.array(), 0, records.position());
		b.putInt(14).putInt(20).putInt(0).putInt(16).putInt(20); // EOF
		return b.array();
	}

	/** Red solid brush, select it, rectangle 10..50. */
	static byte[] emf()
	{
		ByteBuffer b = le(60);
		// The color is a COLORREF with red in the low byte, so 0x0000FF renders as RGB 0xFF0000.
		b.putInt(39).putInt(24).putInt(1).putInt(0).putInt(0x0000FF).putInt(0); // CREATEBRUSHINDIRECT
		b.putInt(37).putInt(12).putInt(1);                  // SELECTOBJECT 1
		b.putInt(43).putInt(24).putInt(10).putInt(10).putInt(50).putInt(50); // RECTANGLE
		return emf(b);
	}

	@Test
	public void rendersEmf() throws Exception
	{
		byte[] data = emf();
		assertEquals(Metafile.isEMF, Metafile.deduceMetafileType(data));
		Metafile m = new Metafile(data);
		// The frame is 2540 hundredths of a millimetre, which is one inch, and at 100 pixels per
		// inch that becomes 100 pixels each way.
		assertEquals(new Rectangle(0, 0, 100, 100), m.getFrame());
		assertTrue(m.canBeRendered());
		BufferedImage img = render(m);
		// (30,30) lies inside the 10..50 rectangle; (80,80) and (5,5) lie outside it.
		assertEquals(0xFF0000, img.getRGB(30, 30) & 0xFFFFFF);
		assertEquals(0xFFFFFF, img.getRGB(80, 80) & 0xFFFFFF);
		assertEquals(0xFFFFFF, img.getRGB(5, 5) & 0xFFFFFF);
	}

	/** Placeable header, WMF header, blue brush, select it, rectangle 20..60, EOF. */
	@Test
	public void rendersWmf() throws Exception
	{
		// The sizes are a 22-byte placeable header and an 18-byte WMF header, then the brush (14),
		// select (8), rectangle (14) and EOF (6) records.
		ByteBuffer b = le(22 + 18 + 14 + 8 + 14 + 6);
		b.putInt(0x9AC6CDD7).putShort((short)0);
		b.putShort((short)0).putShort((short)0).putShort((short)100).putShort((short)100).putShort((short)1440);
		b.putInt(0).putShort((short)0);
		// The WMF size is counted in 16-bit words: 82 bytes give 41 words, minus the 11 words of
		// the placeable header, which leaves 30. There is 1 object, and the largest record is 7
		// words.
		b.putShort((short)1).putShort((short)9).putShort((short)0x300).putInt(b.capacity() / 2 - 11)
			.putShort((short)1).putInt(7).putShort((short)0);
		// As a COLORREF, 0xFF0000 has blue in the high byte, which is why the pixel checks expect
		// blue.
		b.putInt(7).putShort((short)0x02FC).putShort((short)0).putInt(0xFF0000).putShort((short)0); // brush
		b.putInt(4).putShort((short)0x012D).putShort((short)0);                                     // select 0
		// The rectangle's parameters run bottom, right, top, left, so 60,60,20,20 covers 20..60.
		b.putInt(7).putShort((short)0x041B).putShort((short)60).putShort((short)60)
			.putShort((short)20).putShort((short)20);                                                // rectangle
		b.putInt(3).putShort((short)0);                                                             // EOF
		byte[] data = b.array();

		assertEquals(Metafile.isWMF, Metafile.deduceMetafileType(data));
		Metafile m = new Metafile(data);
		assertEquals(new Rectangle(0, 0, 100, 100), m.getFrame());
		assertTrue(m.canBeRendered());
		BufferedImage img = render(m);
		assertEquals(0x0000FF, img.getRGB(40, 40) & 0xFFFFFF);
		assertEquals(0xFFFFFF, img.getRGB(10, 10) & 0xFFFFFF);
		assertEquals(0xFFFFFF, img.getRGB(80, 80) & 0xFFFFFF);
	}
	/** A record type no class reads is kept but marks the metafile unrenderable; drawing goes on. */
	@Test
	public void unreadRecordMarksUnrenderable() throws Exception
	{
		byte[] base = emf();
		ByteBuffer b = le(base.length + 12);
		// Splices a 12-byte record of type 16 before the final 20-byte EOF record, leaving the
		// header's size and count as emf() wrote them.
		b.put(base, 0, base.length - 20).putInt(16).putInt(12).putInt(0).put(base, base.length - 20, 20);
		Metafile m = new Metafile(b.array());
		assertFalse(m.canBeRendered());
		assertEquals(0xFF0000, render(m).getRGB(30, 30) & 0xFFFFFF);
	}

	@Test(expected = java.io.IOException.class)
	public void emfRecordShorterThanItsHeaderFails() throws Exception
	{
		byte[] data = emf();
		// Offset 92 is the first record's size field, after the 88-byte header and its 4-byte
		// type; 4 is less than an 8-byte record header.
		ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).putInt(88 + 4, 4); // brush record size 4
		new Metafile(data);
	}
	/** A monochrome pattern brush paints its black pixels in the text colour, not the background. */
	@Test
	public void monochromePatternTakesTextColour() throws Exception
	{
		// The sizes are text color 12, background color 12, pattern brush 112, select 12 and
		// rectangle 24.
		ByteBuffer b = le(12 + 12 + 112 + 12 + 24);
		b.putInt(24).putInt(12).putInt(0x0000FF);          // SETTEXTCOLOR red
		b.putInt(25).putInt(12).putInt(0x00FF00);          // SETBKCOLOR green
		// The fields are handle 1 and usage 0, then the bitmap info at offset 32 with size 48 (a
		// 40-byte header plus two palette entries), then the bits at offset 80 with size 32. That
		// size is 8 rows of 1-bit pixels, each padded to 4 bytes.
		b.putInt(94).putInt(112).putInt(1).putInt(0).putInt(32).putInt(48).putInt(80).putInt(32);
		b.putInt(40).putInt(8).putInt(8).putShort((short)1).putShort((short)1).putInt(0)
			.putInt(32).putInt(0).putInt(0).putInt(2).putInt(0);
		b.putInt(0).putInt(0xFFFFFF).put(new byte[32]);    // palette black, white; all bits 0 (black)
		b.putInt(37).putInt(12).putInt(1);
		b.putInt(43).putInt(24).putInt(10).putInt(10).putInt(50).putInt(50);
		Metafile m = new Metafile(emf(b));
		assertTrue(m.canBeRendered());
		assertEquals(0xFF0000, render(m).getRGB(30, 30) & 0xFFFFFF);
	}

	/** A bitmap stretched into a mirrored destination (negative width) lands in that destination. */
	@Test
	public void stretchDibMirroredFillsItsDestination() throws Exception
	{
		// The sizes are a 22-byte placeable header, an 18-byte WMF header, a 72-byte (36-word)
		// stretch record and a 6-byte EOF record.
		ByteBuffer b = le(22 + 18 + 72 + 6);
		b.putInt(0x9AC6CDD7).putShort((short)0);
		b.putShort((short)0).putShort((short)0).putShort((short)100).putShort((short)100).putShort((short)1440);
		b.putInt(0).putShort((short)0);
		b.putShort((short)1).putShort((short)9).putShort((short)0x300).putInt(b.capacity() / 2 - 11)
			.putShort((short)0).putInt(36).putShort((short)0);
		b.putInt(36).putShort((short)0x0F43).putInt(0x00CC0020).putShort((short)0); // STRETCHDIB, SRCCOPY
		b.putShort((short)1).putShort((short)1).putShort((short)0).putShort((short)0);     // source 0,0 1x1
		// The parameters run in reverse order: destination height 40, width -40, y 20, x 60. The
		// red pixel therefore fills x 20..60, y 20..60, so (40,40) is red and (70,40) stays white.
		b.putShort((short)40).putShort((short)-40).putShort((short)20).putShort((short)60); // destination 60,20 -40x40
		// This is a 1x1 24-bit bitmap whose 3-byte row is padded to 4 bytes.
		b.putInt(40).putInt(1).putInt(1).putShort((short)1).putShort((short)24).putInt(0)
			.putInt(4).putInt(0).putInt(0).putInt(0).putInt(0);
		b.put(new byte[] { 0, 0, (byte)255, 0 });                                          // one red pixel
		b.putInt(3).putShort((short)0);                                                     // EOF
		BufferedImage img = render(new Metafile(b.array()));
		assertEquals(0xFF0000, img.getRGB(40, 40) & 0xFFFFFF);
		assertEquals(0xFFFFFF, img.getRGB(70, 40) & 0xFFFFFF);
		assertEquals(0xFFFFFF, img.getRGB(10, 10) & 0xFFFFFF);
	}
}
