// Stand-in for the repository (InfoStore) SDK (not served by any registry): the files of a repository object.
package com.dranetor.sdk.occa.infostore;

import java.io.File;

import com.dranetor.sdk.exception.SDKException;

public interface IFiles {
	int size();

	IFile get(int i_index);

	IFile addFile(String i_localPath) throws SDKException;

	IFile replace(int i_index, String i_localPath) throws SDKException;

	void replace(int i_index, File i_localFile, boolean i_deleteLocalFileAfterCommit) throws SDKException;

	void clear();
}
