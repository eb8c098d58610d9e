package com.torvevia.crystalreports.viewer.core;

// A record that adds no behaviour of its own.

public class NullRecord extends EMRecord {
    /**
     * All behaviour comes from EMRecord.
     */
    public NullRecord() {
        super();
    }
}
