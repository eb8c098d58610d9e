// Stand-in for the repository (InfoStore) SDK (not served by any registry): a file of a repository object that is on this machine.
package com.dranetor.sdk.occa.infostore;

public interface ILocalFile extends IFile {
	String getLocalFile();
}
