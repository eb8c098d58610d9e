// Stand-in for the repository (InfoStore) (not served by any registry): the files of one repository object, stored under the object's directory.
package com.dranetor.sdk.occa.infostore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import com.dranetor.sdk.exception.SDKException;

public class RepositoryFiles implements IFiles {
	private final File m_directory;
	private final List<IFile> m_files = new ArrayList<IFile>();

	public RepositoryFiles(File i_directory) {
		m_directory = i_directory;
	}

	public int size() {
		return m_files.size();
	}

	public IFile get(int i_index) {
		return m_files.get(i_index);
	}

	/** Copies a local file into the store and adds it. */
	public IFile addFile(String i_localPath) throws SDKException {
		IFile file = new RepositoryFile(store(new File(i_localPath), new File(i_localPath).getName()));
		m_files.add(file);
		return file;
	}

	/** Replaces the content of the file at the index with a local file, keeping the stored name; null when there is no such file. */
	public IFile replace(int i_index, String i_localPath) throws SDKException {
		if (i_index < 0 || i_index >= m_files.size())
			return null;
		IFile file = new RepositoryFile(store(new File(i_localPath), m_files.get(i_index).getName()));
		m_files.set(i_index, file);
		return file;
	}

	public void replace(int i_index, File i_localFile, boolean i_deleteLocalFileAfterCommit) throws SDKException {
		if (replace(i_index, i_localFile.getAbsolutePath()) == null)
			throw new SDKException.FileNotFound("File index " + i_index + " is not found");
		if (i_deleteLocalFileAfterCommit)
			i_localFile.delete();
	}

	public void clear() {
		m_files.clear();
	}

	private File store(File i_source, String i_name) throws SDKException {
		m_directory.mkdirs();
		File target = new File(m_directory, i_name);
		try {
			Files.copy(i_source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new SDKException.FileCopyError(i_source.getPath(), target.getPath(), e);
		}
		return target;
	}
}
