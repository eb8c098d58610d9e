/*
 * Extends ReportStream with one query, getByteCount, which returns a boolean.
 */
package com.torvevia.crystalreports.viewer.core;

public interface ReportTaskListener extends ReportStream {
    boolean getByteCount();
}
