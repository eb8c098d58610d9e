package com.torvevia.crystalreports.viewer.core;

/**
 * A report stream that may carry an exported file instead of records: a raw stream is copied as
 * it is (see ExportFileReader).
 */
public interface ReportSource2 extends ReportStream {
	/**
	 * True when the stream's bytes are an exported file to be copied unchanged rather than
	 * records.
	 */
	public boolean isRawStream();
}
