/*
 * Tracks RecordConsumer instances through paired register and unregister calls.
 */
package com.torvevia.crystalreports.viewer.core;

public interface RecordRegistry {
    public void register(RecordConsumer observer);
    public void unregister(RecordConsumer observer);
}
