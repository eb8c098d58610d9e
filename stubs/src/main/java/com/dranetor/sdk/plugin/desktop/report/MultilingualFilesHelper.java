// Stand-in for the repository's report plugin (not served by any registry): finds the files a report object's content comes from.
package com.dranetor.sdk.plugin.desktop.report;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObject;

public class MultilingualFilesHelper {
	public static IFiles getSourceFiles(IInfoObject i_object) throws SDKException {
		return i_object.getSourceFiles(IInfoObject.LocaleOption.FALLBACK);
	}
}
