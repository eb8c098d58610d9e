/*
 * A callback that receives the consumer once a RecordConsumer's run loop has finished.
 */
package com.torvevia.crystalreports.viewer.core;

public interface RecordObserver
{
    public String getId();

    public void onRecord(RecordConsumer consumer);
}
