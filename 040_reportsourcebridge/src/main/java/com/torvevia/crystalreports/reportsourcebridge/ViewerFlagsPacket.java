/*
 * Holds viewer display settings (two booleans, four strings and a four-bit flags field) and
 * serializes them into a packet of type 518. Setters and packFlags() fill the fields; finish()
 * then encodes the strings as UTF-8, computes the payload size, and writes the header, booleans,
 * strings and flags in that order, so a reader must consume them in the same order.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;

public final class ViewerFlagsPacket extends Packet {
	/**
	 * Only expanded has an initializer here; visible is set to false in the constructor.
	 */
	boolean visible, expanded = false;
	String title, subtitle, footer, caption;
	/**
	 * Bit mask: 1 group tree, 2 help, 4 toolbar, 8 do-group-tree, as built by packFlags().
	 */
	int flags = 0;

	public ViewerFlagsPacket() {
		super(518);
        visible = false;
    }

	boolean isVisible() {
		return visible;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	boolean isExpanded() {
		return expanded;
	}

	void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	String getTitle() {
		return title;
	}

	void setTitle(String title) {
		this.title = title;
	}


	String getSubtitle() {
		return subtitle;
	}

	void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	String getFooter() {
		return footer;
	}

	void setFooter(String footer) {
		this.footer = footer;
	}

	String getCaption() {
		return caption;
	}

	void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Splits the flags field into its four bits; the parameters and the
	 * resulting values are not used.
	 */
	void decodeFlags(boolean hasHelp, boolean hasGroupTree, boolean doGroupTree,
		boolean hasToolbar)
	{
		boolean groupTreeFlag, helpFlag, toolbarFlag, doGroupTreeFlag;

		groupTreeFlag = ((flags & 1) > 0);
		helpFlag = ((flags & 2) > 0);
		toolbarFlag = ((flags & 4) > 0);
		doGroupTreeFlag = ((flags & 8) > 0);
	}

	/**
	 * Packs the four options into the flags field, replacing its previous
	 * value.
	 */
	void packFlags(boolean hasHelp, boolean hasGroupTree, boolean doGroupTree,
		boolean hasToolbar)
	{
		// Example: hasHelp and hasToolbar true with the others false gives 2 | 4 = 6.
		flags = (
			(hasGroupTree ? 1 : 0)
				| (hasHelp ? 2 : 0)
				| (hasToolbar ? 4 : 0)
				| (doGroupTree ? 8 : 0)
		);
	}

	void finish() {
		try {
			StringEncoder TitleEnc = new StringEncoder(title);
			StringEncoder SubTitleEnc = new StringEncoder(subtitle);
			StringEncoder FooterEnc = new StringEncoder(footer);
			StringEncoder CaptionEnc = new StringEncoder(caption);

			// With all four strings null, each encodes to one null byte, so the payload is 2 + 4 +
			// 2 = 8 bytes.
			int length = 2; //2 bytes for the bools

			length += TitleEnc.getEncodedLength();
			length += SubTitleEnc.getEncodedLength();
			length += FooterEnc.getEncodedLength();
			length += CaptionEnc.getEncodedLength();

			length += 2; //2 bytes for the flags

			Packet.HeaderInfo hdrDat = new Packet.HeaderInfo();
			if (setHeader(length, 518, hdrDat)
			 && allocate(hdrDat.length)) {
				this.length = hdrDat.length;

				//write packet code; write packet length
				PacketWriter.writeShort(swap16(hdrDat.flags), buf, index);
				index += 2;
				// writeSized returns how many bytes the length field took, so index advances by
				// that variable amount.
				index += writeSized(length, buf, index);

				// write params
				//   bools

				PacketWriter.writeBoolean(visible, buf, index);
				index += 1;
				PacketWriter.writeBoolean(expanded, buf, index);
				index += 1;

				//   strings

				if (TitleEnc.getEncodedLength() > 0) {
					TitleEnc.writeTo(buf, index, TitleEnc.getEncodedLength());
					index += TitleEnc.getEncodedLength();
				}

				if (SubTitleEnc.getEncodedLength() > 0) {
					SubTitleEnc.writeTo(buf, index, SubTitleEnc.getEncodedLength());
					index += SubTitleEnc.getEncodedLength();
				}

				if (FooterEnc.getEncodedLength() > 0) {
					FooterEnc.writeTo(buf, index, FooterEnc.getEncodedLength());
					index += FooterEnc.getEncodedLength();
				}

				if (CaptionEnc.getEncodedLength() > 0) {
					CaptionEnc.writeTo(buf, index, CaptionEnc.getEncodedLength());
					index += CaptionEnc.getEncodedLength();
				}

				//   short
				PacketWriter.writeShort(flags, buf, index);
				index += 2;
			} // endif hdrDat return ..
		} catch (IOException e) {
			// .. ignore error
		}
	}
}
