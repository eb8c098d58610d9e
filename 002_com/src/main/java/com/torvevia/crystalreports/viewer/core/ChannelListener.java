/*
 * Sink for record handlers, added singly or in bulk, clearable, reporting whether more remain.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;

public interface ChannelListener {
	public void clear();
	public void add(RecordHandler element);
	public void addAll(Enumeration list);
	public boolean hasMore();
}
