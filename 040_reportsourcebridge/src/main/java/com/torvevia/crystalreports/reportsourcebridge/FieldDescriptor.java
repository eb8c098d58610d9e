/*
 * Collects the settings of one field and serializes them into a Packet buffer: three names or
 * values, type, position, format, coordinates, style flags, text, hint and visibility. Callers
 * fill it through the package-private setters. The inherited getLength or toStream then runs
 * finish, but only while length is still zero. finish sizes every string through a StringEncoder,
 * lets Packet.setHeader pick the header class from the total, allocates the buffer and writes
 * header, size and fields in one fixed order. The size sum and the write order must change
 * together, because a reader can locate each field only by that order.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;

public final class FieldDescriptor extends Packet {
    boolean hasExtra = false;

    String fieldName;

    String label;

    String value;

    /**
     * Counted as one byte in the content size, as are position and format.
     */
    int type = 4;

    int position = 0;

    boolean enabled = false;

    int format = 1;

    /**
     * left and top are each counted as two bytes and written after passing through swap16.
     */
    int left = 0;

    int top = 0;

    boolean bold = false;

    boolean italic = false;

    boolean underline = false;

    boolean strike = false;

    boolean hidden = false;

    String text;

    String hint;

    /**
     * Passes 508 as the buffer size; finish uses the same number as the header tag.
     */
    public FieldDescriptor() {
        super(508);
    }

    boolean isHasExtra() {
        return this.hasExtra;
    }

    void setHasExtra(boolean hasExtra) {
        this.hasExtra = hasExtra;
    }

    String getFieldName() {
        return this.fieldName;
    }

    void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    String getLabel() {
        return this.label;
    }

    void setLabel(String label) {
        this.label = label;
    }

    String getValue() {
        return this.value;
    }

    void setValue(String value) {
        this.value = value;
    }

    int getType() {
        return this.type;
    }

    void setType(int type) {
        this.type = type;
    }

    int getPosition() {
        return this.position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void setFormat(int fmt) {
        this.format = fmt;
    }

    int getFormat() {
        return this.format;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    void setLeft(int left) {
        this.left = left;
    }

    int getLeft() {
        return this.left;
    }

    void setTop(int top) {
        this.top = top;
    }

    int getTop() {
        return this.top;
    }

    void setBold(boolean bold) {
        this.bold = bold;
    }

    boolean isBold() {
        return this.bold;
    }

    void setItalic(boolean italic) {
        this.italic = italic;
    }

    boolean isItalic() {
        return this.italic;
    }

    void setUnderline(boolean underline) {
        this.underline = underline;
    }

    boolean isUnderline() {
        return this.underline;
    }

    void setStrike(boolean strike) {
        this.strike = strike;
    }

    boolean isStrike() {
        return this.strike;
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    boolean isHidden() {
        return this.hidden;
    }

    void setText(String text) {
        this.text = text;
    }

    String getText() {
        return this.text;
    }

    void setHint(String hint) {
        this.hint = hint;
    }

    String getHint() {
        return this.hint;
    }

    /**
     * Builds buf in one pass; the encoders are created first so that their lengths can enter the
     * content size before anything is written.
     */
    void finish() {
        try {
            StringEncoder fieldNameEncoder = new StringEncoder(this.fieldName);
            StringEncoder labelEncoder = new StringEncoder(this.label);
            StringEncoder valueEncoder = new StringEncoder(this.value);
            StringEncoder textEncoder = new StringEncoder(this.text);
            StringEncoder hintEncoder = new StringEncoder(this.hint);
            // The sum follows the write order below: one byte for hasExtra, three strings, four
            // single bytes, two shorts, four style flags, two more strings and one byte for
            // hidden. If all five strings encode to zero bytes, the content is 14 bytes, which
            // setHeader places in the one-byte-size class for a total length of 17.
            int contentSize = 1 + fieldNameEncoder.getEncodedLength() + labelEncoder.getEncodedLength()
                    + valueEncoder.getEncodedLength() + ONE_BYTE + ONE_BYTE + ONE_BYTE + ONE_BYTE
                    + TWO_BYTES + TWO_BYTES + ONE_BYTE + ONE_BYTE + ONE_BYTE + ONE_BYTE
                    + textEncoder.getEncodedLength() + hintEncoder.getEncodedLength() + ONE_BYTE;
            int i = 0;
            HeaderInfo headerinfo = new HeaderInfo();
            // If setHeader or allocate reports false, the packet stays unbuilt and length is still
            // zero.
            if (!setHeader(contentSize, 508, headerinfo)) {
                return;
            }
            if (!allocate(headerinfo.length)) {
                return;
            }
            // Recording the total length here keeps later getLength and toStream calls from
            // running finish again.
            this.length = headerinfo.length;
            // The header is the flag word, holding the size class and the tag, followed by the
            // content size in as many bytes as that class implies.
            PacketWriter.writeShort(swap16(headerinfo.flags), this.buf, this.index);
            this.index += 2;
            this.index += writeSized(contentSize, this.buf, this.index);
            PacketWriter.writeBoolean(this.hasExtra, this.buf, this.index++);
            // A string is copied only when its encoding is non-empty, so an empty one adds no
            // bytes, matching its zero share of contentSize.
            if (fieldNameEncoder.getEncodedLength() > 0) {
                fieldNameEncoder.writeTo(this.buf, this.index,
                        fieldNameEncoder.getEncodedLength());
                this.index += fieldNameEncoder.getEncodedLength();
            }
            if (labelEncoder.getEncodedLength() > 0) {
                labelEncoder.writeTo(this.buf, this.index, labelEncoder.getEncodedLength());
                this.index += labelEncoder.getEncodedLength();
            }
            if (valueEncoder.getEncodedLength() > 0) {
                valueEncoder.writeTo(this.buf, this.index, valueEncoder.getEncodedLength());
                this.index += valueEncoder.getEncodedLength();
            }
            PacketWriter.writeByte(this.type, this.buf, this.index++);
            PacketWriter.writeByte(this.position, this.buf, this.index++);
            PacketWriter.writeBoolean(this.enabled, this.buf, this.index++);
            PacketWriter.writeByte(this.format, this.buf, this.index++);
            // Shorts take two bytes, so index is advanced by hand after each one instead of
            // through a post-increment.
            PacketWriter.writeShort(swap16(this.left), this.buf, this.index);
            this.index += 2;
            PacketWriter.writeShort(swap16(this.top), this.buf, this.index);
            this.index += 2;
            PacketWriter.writeBoolean(this.bold, this.buf, this.index++);
            PacketWriter.writeBoolean(this.italic, this.buf, this.index++);
            PacketWriter.writeBoolean(this.underline, this.buf, this.index++);
            PacketWriter.writeBoolean(this.strike, this.buf, this.index++);
            if (textEncoder.getEncodedLength() > 0) {
                textEncoder.writeTo(this.buf, this.index, textEncoder.getEncodedLength());
                this.index += textEncoder.getEncodedLength();
            }
            if (hintEncoder.getEncodedLength() > 0) {
                hintEncoder.writeTo(this.buf, this.index, hintEncoder.getEncodedLength());
                this.index += hintEncoder.getEncodedLength();
            }
            // hidden is written last, after the hint string, not beside the other style flags.
            PacketWriter.writeBoolean(this.hidden, this.buf, this.index++);
        } catch (IOException e) {
            return;
        }
    }
}
