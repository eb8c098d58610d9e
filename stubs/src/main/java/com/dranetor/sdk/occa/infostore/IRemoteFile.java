// Stand-in for the repository (InfoStore) SDK (not served by any registry): a file kept by the repository's file store.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

public interface IRemoteFile extends IFile {
	/** Copies the file to a local path. */
	void download(String i_localPath) throws SDKException;

	/** Ends the use of the file. */
	void commit() throws SDKException;
}
