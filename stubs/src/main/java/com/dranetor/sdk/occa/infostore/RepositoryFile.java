// Stand-in for the repository (InfoStore) (not served by any registry): a file kept in the repository's file store (a directory).
package com.dranetor.sdk.occa.infostore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.dranetor.sdk.exception.SDKException;

public class RepositoryFile implements IRemoteFile {
	private final File m_storedFile;

	public RepositoryFile(File i_storedFile) {
		m_storedFile = i_storedFile;
	}

	public String getName() {
		return m_storedFile.getName();
	}

	public String getFilePath() {
		return m_storedFile.getAbsolutePath();
	}

	public long length() {
		return m_storedFile.length();
	}

	public String getURL() {
		return m_storedFile.toURI().toString();
	}

	public void download(String i_localPath) throws SDKException {
		try {
			Files.copy(m_storedFile.toPath(), new File(i_localPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new SDKException.FileCopyError(getFilePath(), i_localPath, e);
		}
	}

	public void commit() {
	}
}
