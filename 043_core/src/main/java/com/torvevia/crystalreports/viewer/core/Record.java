/*
 * A marker type for items queued to a RecordConsumer. It declares no methods.
 */
package com.torvevia.crystalreports.viewer.core;

public interface Record
{
}
