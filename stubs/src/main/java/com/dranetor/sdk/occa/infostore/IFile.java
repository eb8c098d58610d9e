// Stand-in for the repository (InfoStore) SDK (not served by any registry): a file of a repository object.
package com.dranetor.sdk.occa.infostore;

public interface IFile {
	String getName();

	String getFilePath();

	long length();

	String getURL();
}
