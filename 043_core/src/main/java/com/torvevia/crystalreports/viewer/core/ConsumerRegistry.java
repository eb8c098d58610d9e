/*
 * Holds the consumers that are in use: each RecordConsumer registers itself when it is created and
 * unregisters at end of input.
 */
package com.torvevia.crystalreports.viewer.core;

public interface ConsumerRegistry
{
    public void register(RecordStatus consumer);
    public void unregister(RecordStatus consumer);
}
