/*
 * Immutable record that DocumentInfoHelper fills in when it fetches a document version; for a new
 * document the key, local path and package id are null.
 */
package com.torvevia.crystalreports.ras21.procCR.processing;

import java.util.Date;

/**
 * Stores information about the document's local file path and file name.
 *
 */
public final class DocumentFileInfo {

	public final boolean bIsNewDocument;
	/**
	 * Cache key from the document file cache, used to release the cached file.
	 */
	public final String sLocalFileKey;
	public final String sLocalFilePath;
	public final java.util.Date fileTimestamp;
	public final String sSourceFilePath;
	public final String sReportRealName;
	/**
	 * Set only on the managed-document path.
	 */
	public final String sReportPackageId;

	public DocumentFileInfo(
		boolean i_bIsNewDocument, String i_sLocalFileKey, String i_sLocalFilePath, Date i_fileTimestamp,
		String i_sSourceFilePath, String i_sReportRealName, String i_sReportPackageId) {
		bIsNewDocument = i_bIsNewDocument;
		sLocalFileKey = i_sLocalFileKey;
		sLocalFilePath = i_sLocalFilePath;
		fileTimestamp = i_fileTimestamp;
		sSourceFilePath = i_sSourceFilePath;
		sReportRealName = i_sReportRealName;
		sReportPackageId = i_sReportPackageId;
	}

}
