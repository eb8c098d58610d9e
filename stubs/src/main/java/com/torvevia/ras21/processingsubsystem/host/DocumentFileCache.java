// Stand-in for the hosting report server (not served by any registry): the server's cache of document files: copies of the source files in a cache directory, with a use count.
package com.torvevia.ras21.processingsubsystem.host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.TimeSpan;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentFileCache;

public class DocumentFileCache implements IDocumentFileCache {
	private final File m_cacheDirectory;
	private final Map<String, File> m_files = new HashMap<String, File>();
	private final Map<String, Integer> m_useCounts = new HashMap<String, Integer>();
	private int m_nextKey = 1;

	public DocumentFileCache(File i_cacheDirectory) {
		m_cacheDirectory = i_cacheDirectory;
	}

	/** Copies the source file into the cache; a missing source file fails the request. */
	public synchronized String getFile(String i_sourcePath, String i_cipher, boolean i_checkTimestamp, TimeSpan i_maxAge,
			Locale i_locale) throws PSSException {
		File source = new File(i_sourcePath);
		if (!source.isFile())
			throw new PSSException(PSSException.ErrorCode.FAILURE, "Document file not found: " + i_sourcePath, "HOST0001",
					"getFile " + i_sourcePath);
		String key = "doc" + (m_nextKey++);
		File copy = new File(m_cacheDirectory, key + "_" + source.getName());
		try {
			m_cacheDirectory.mkdirs();
			Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			copy.setLastModified(source.lastModified());
		} catch (IOException e) {
			throw new PSSException(PSSException.ErrorCode.FAILURE, "Cannot cache " + i_sourcePath, "HOST0002",
					e.getMessage(), e);
		}
		m_files.put(key, copy);
		m_useCounts.put(key, Integer.valueOf(1));
		return key;
	}

	public synchronized FileProperties getFileProperties(String i_localFileKey, Locale i_locale) throws PSSException {
		File file = file(i_localFileKey);
		return new FileProperties(file.getAbsolutePath(), new Date(file.lastModified()));
	}

	/** Ends one use of the file; the copy is deleted when asked and nobody uses it any more. */
	public synchronized void releaseFile(String i_localFileKey, boolean i_delete, Locale i_locale) throws PSSException {
		File file = file(i_localFileKey);
		int uses = m_useCounts.get(i_localFileKey).intValue() - 1;
		m_useCounts.put(i_localFileKey, Integer.valueOf(uses));
		if (uses <= 0 && i_delete) {
			file.delete();
			m_files.remove(i_localFileKey);
			m_useCounts.remove(i_localFileKey);
		}
	}

	private File file(String i_localFileKey) throws PSSException {
		File file = m_files.get(i_localFileKey);
		if (file == null)
			throw new PSSException(PSSException.ErrorCode.INTERNAL, "Unknown document file", "HOST0003",
					"No cached file " + i_localFileKey);
		return file;
	}
}
