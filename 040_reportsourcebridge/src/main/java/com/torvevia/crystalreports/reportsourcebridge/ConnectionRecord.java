package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;

/**
 * Database logon record (504): enabled flag, server, database, report name, index byte, user name
 * and an empty password.
 */
class ConnectionRecord extends Packet {
    boolean enabled;

    String server;

    String database;

    String reportName;

    String userName;

    int connectionIndex;

    public ConnectionRecord() {
        super(0);
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setServer(String server) {
        this.server = server;
    }

    void setDatabase(String database) {
        this.database = database;
    }

    void setReportName(String reportName) {
        this.reportName = reportName;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }

    void setIndex(int index) {
        this.connectionIndex = index;
    }

    void finish() {
        try {
            StringEncoder[] strings = { new StringEncoder(this.server), new StringEncoder(this.database),
                    new StringEncoder(this.reportName) };
            StringEncoder[] extras = { new StringEncoder(this.userName), new StringEncoder("") };
            int size = 2;
            for (int i = 0; i < strings.length; i++) {
                size += strings[i].getEncodedLength();
            }
            for (int i = 0; i < extras.length; i++) {
                size += extras[i].getEncodedLength();
            }
            HeaderInfo info = new HeaderInfo();
            if (!setHeader(size, 504, info) || !allocate(info.length)) {
                return;
            }
            this.length = info.length;
            PacketWriter.writeShort(swap16(info.flags), this.buf, this.index);
            this.index += 2;
            this.index += writeSized(size, this.buf, this.index);
            PacketWriter.writeBoolean(this.enabled, this.buf, this.index++);
            for (int i = 0; i < strings.length; i++) {
                int n = strings[i].getEncodedLength();
                strings[i].writeTo(this.buf, this.index, n);
                this.index += n;
            }
            PacketWriter.writeByte(this.connectionIndex, this.buf, this.index++);
            for (int i = 0; i < extras.length; i++) {
                int n = extras[i].getEncodedLength();
                extras[i].writeTo(this.buf, this.index, n);
                this.index += n;
            }
        } catch (IOException e) {
        }
    }
}
