// Stand-in for the repository (InfoStore) SDK (not served by any registry): an object of the repository (a report, a folder, a file transfer ...).
package com.dranetor.sdk.occa.infostore;

import java.util.List;
import java.util.Locale;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.IProperties;

public interface IInfoObject {
	enum LocaleOption {
		FALLBACK, CREATE_IF_NOT_EXIST
	}

	int getID();

	String getTitle();

	void setTitle(String i_title);

	void setParentID(int i_parentID);

	int getParentID();

	IProperties properties();

	/** Applies changes written by getDelta: "name=value" lines. */
	void applyDelta(String i_delta) throws SDKException;

	String getDelta(int i_options);

	IFiles getFiles();

	IFiles getFiles(Locale i_locale, LocaleOption i_option) throws SDKException;

	IFiles getSourceFiles(LocaleOption i_option) throws SDKException;

	List<Locale> getFileLocales() throws SDKException;
}
