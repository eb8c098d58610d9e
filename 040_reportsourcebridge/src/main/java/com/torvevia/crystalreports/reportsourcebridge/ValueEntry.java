package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;

/**
 * Parameter value record (518): no-value and range flags, value, description, end value, end
 * description, then the bound flags (1 end inclusive, 2 start inclusive, 4 no end, 8 no start).
 */
class ValueEntry extends Packet {
    boolean noValue;

    boolean range;

    String value;

    String description;

    String endValue;

    String endDescription;

    int bounds;

    public ValueEntry() {
        super(0);
    }

    void setNoValue(boolean noValue) {
        this.noValue = noValue;
    }

    void setRange(boolean range) {
        this.range = range;
    }

    void setValue(String value) {
        this.value = value;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setEndValue(String endValue) {
        this.endValue = endValue;
    }

    void setEndDescription(String endDescription) {
        this.endDescription = endDescription;
    }

    void setBounds(boolean startInclusive, boolean endInclusive, boolean noStart, boolean noEnd) {
        this.bounds = (endInclusive ? 1 : 0) | (startInclusive ? 2 : 0) | (noEnd ? 4 : 0) | (noStart ? 8 : 0);
    }

    void finish() {
        try {
            StringEncoder[] strings = { new StringEncoder(this.value), new StringEncoder(this.description),
                    new StringEncoder(this.endValue), new StringEncoder(this.endDescription) };
            int size = 3;
            for (int i = 0; i < strings.length; i++) {
                size += strings[i].getEncodedLength();
            }
            HeaderInfo info = new HeaderInfo();
            if (!setHeader(size, 518, info) || !allocate(info.length)) {
                return;
            }
            this.length = info.length;
            PacketWriter.writeShort(swap16(info.flags), this.buf, this.index);
            this.index += 2;
            this.index += writeSized(size, this.buf, this.index);
            PacketWriter.writeBoolean(this.noValue, this.buf, this.index++);
            PacketWriter.writeBoolean(this.range, this.buf, this.index++);
            for (int i = 0; i < strings.length; i++) {
                int n = strings[i].getEncodedLength();
                strings[i].writeTo(this.buf, this.index, n);
                this.index += n;
            }
            PacketWriter.writeByte(this.bounds, this.buf, this.index++);
        } catch (IOException e) {
        }
    }
}
