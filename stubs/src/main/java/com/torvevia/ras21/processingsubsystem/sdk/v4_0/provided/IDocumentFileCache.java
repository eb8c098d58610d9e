// Stand-in for the report server's processing-subsystem SDK (not served by any registry): the host's cache of document files.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

import java.util.Date;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.TimeSpan;
import java.util.Locale;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

public interface IDocumentFileCache {
	class FileProperties {
		public String sLocalFilePath;
		public Date realTimestamp;

		public FileProperties(String i_localFilePath, Date i_realTimestamp) {
			sLocalFilePath = i_localFilePath;
			realTimestamp = i_realTimestamp;
		}
	}

	FileProperties getFileProperties(String i_localFileKey, Locale i_locale) throws PSSException;

	void releaseFile(String i_localFileKey, boolean i_delete, Locale i_locale) throws PSSException;

	/** Puts a copy of the source file in the cache (decrypted with the cipher when one is given) and returns its key. */
	String getFile(String i_sourcePath, String i_cipher, boolean i_checkTimestamp, TimeSpan i_maxAge, Locale i_locale)
			throws PSSException;
}
