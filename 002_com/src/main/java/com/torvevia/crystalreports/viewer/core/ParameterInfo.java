/*
 * Holds the settings for logging on to a report source: a name, a list of authentication types
 * with one selected, a user and a password. Values come either from apsname, apsauthtype, apsuser
 * and apspassword query keys through setProperty, or from a binary record through read. After
 * reading, the object is registered with the RecordContext as its report source. toString turns
 * the current values back into the same query-string keys.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.URLCodec;
import java.io.IOException;
import java.util.Vector;

public class ParameterInfo extends RecordHandler {
	private static final String nameKey = "apsname";
	private static final String authTypeKey = "apsauthtype";
	private static final String userKey = "apsuser";
	private static final String passwordKey = "apspassword";

	/**
	 * Case-insensitive prefix test; a true result means setProperty will act on the key.
	 */
	public static boolean isApsKey(String key) {
		key = key.toLowerCase();
		return (key.startsWith(nameKey) ||
			key.startsWith(authTypeKey) ||
			key.startsWith(userKey) ||
			key.startsWith(passwordKey));
	}

	private boolean loaded;
	private String name = "";
	/**
	 * Index into authTypes; getSelectedAuthType throws if it lies outside the list.
	 */
	private int selectedIndex;
	private Vector authTypes = new Vector();
	private String user = "";
	private String password = "";

	public boolean isContainer() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AuthenticationType getSelectedAuthType() {
		return (AuthenticationType)authTypes.elementAt(selectedIndex);
	}

	public Vector getAuthTypes() {
		return authTypes;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	/**
	 * Selects the first type whose name matches ignoring case; an unknown name is appended and
	 * selected, e.g. with two types a new name c becomes index 2.
	 */
	public void selectAuthType(String authType) {
		AuthenticationType currentType;
		int nAuthTypes = authTypes.size();
		for (int i=0; i<nAuthTypes; i++) {
			currentType = (AuthenticationType)authTypes.elementAt(i);
			if (currentType.getName().equalsIgnoreCase(authType)) {
				selectedIndex = i;
				return;
			}
		}

		selectedIndex = nAuthTypes;
		authTypes.addElement(new AuthenticationType(authType));
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Only the prefix is checked, so apsuser1 also sets the user; keys matching no prefix are
	 * ignored.
	 */
	public void setProperty(String key, String value) {
		key = key.toLowerCase();

		if (key.startsWith(nameKey)) {
			setName(value);
		}
		else if (key.startsWith(authTypeKey)) {
			selectAuthType(value);
		}
		else if (key.startsWith(userKey)) {
			setUser(value);
		}
		else if (key.startsWith(passwordKey)) {
			setPassword(value);
		}
	}
	/**
	 * Record order: name, one skipped byte, the selected index, then the user. loaded is set
	 * before reading, so it stays true even when read fails; authTypes is not filled here, so
	 * getSelectedAuthType needs types added separately.
	 */
	public boolean read(RecordReader reader, RecordContext context) {
		context.setHandlerFlags(32768);

		loaded = true;
		try {
			name = reader.readString();
			reader.readUnsignedByte();
			selectedIndex = reader.readUnsignedByte();
			user = reader.readString();
		}
		catch (IOException e) {
			return false;
		}

		return finish(context);
	}

	public boolean finish(RecordContext context) {
		context.setReportSource(this);
		return true;
	}



	public void addAuthType(AuthenticationType authType) {
		authTypes.addElement(authType);
	}

	/**
	 * Name and auth type are emitted only when present, while user and password always are, even
	 * if empty, e.g. apsuser=&apspassword=.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		if (name.length() > 0) {
			buff.append(nameKey).append('=').
				append(URLCodec.encode(name));
			buff.append('&');
		}
		if (authTypes.size() > 0) {
			buff.append(authTypeKey).append('=');
			buff.append(URLCodec.encode(getSelectedAuthType().getName()));
			buff.append('&');
		}
		buff.append(userKey).append('=').append(URLCodec.encode(user));
		buff.append('&');
		buff.append(passwordKey).append('=').append(URLCodec.encode(password));
		return buff.toString();
	}
}
