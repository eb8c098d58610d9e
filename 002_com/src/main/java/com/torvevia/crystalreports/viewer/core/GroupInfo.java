/*
 * Holds the logon details for one database connection and converts them to and from two forms:
 * URL-style key/value pairs and binary records. parseLogon splits a key such as user3@srv or
 * password-host.db@srv into either a data source number or a host and database, plus an optional
 * server name. The value becomes the user name or the password. toString rebuilds the same keys
 * for both user and password. read fills the connection fields from a RecordReader and then hands
 * the object to the RecordContext through finish.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.EscapedStringTokenizer;
import com.dranetor.Utilities.StringUtil;
import com.dranetor.Utilities.URLCodec;
import java.io.IOException;

public class GroupInfo extends RecordHandler {
	private static final String userKey = "user";
	private static final String passwordKey = "password";

	private static final String dashSeparator = "-";
	private static final String dotSeparator = ".";
	private static final String atSeparator = "@";

	/**
	 * Case-insensitive prefix test, so both User1 and PASSWORD-host.db match; the rest of the key
	 * is not checked.
	 */
	public static boolean isLogonKey(String key) {
		key = key.toLowerCase();
		return (key.startsWith(userKey) || key.startsWith(passwordKey));
	}

	// Returns the number following the user or password prefix, or -1 if
	// the key has neither prefix or the rest is not a number.
	private static int parseIndex(String key) {
		String lowerKey = key.toLowerCase();
		try {
			if (lowerKey.startsWith(userKey)) {
				// Only the prefix test is case-folded; the number comes from the original key,
				// e.g. user12 gives 12, and a bare user gives -1 through the caught
				// NumberFormatException.
				return Integer.parseInt(key.substring(userKey.length()));
			}
			else if (lowerKey.startsWith(passwordKey)) {
				return Integer.parseInt(key.substring(passwordKey.length()));
			}
		}
		catch (NumberFormatException e) {}
		return -1;
	}

	/**
	 * Reported by isContainer; set only by setIntegrated or read.
	 */
	private boolean integrated = false;
	private String host = "";
	private String database = "";
	private String serverName = "";
	private String userName = "";
	private String password = "";
	/**
	 * -1 means no numeric data source; keys of the host form leave it there.
	 */
	private int dataSourceId = -1;
	/**
	 * Optional trailing record strings; empty when the record ends before them.
	 */
	private String extra1 = "";
	private String extra2 = "";

	public GroupInfo() {}

	public GroupInfo(String key, String value) {
		parseLogon(key, value);
	}

	public boolean isContainer() {
		return integrated;
	}

	public void setIntegrated(boolean bool) {
		integrated = bool;
	}

	public String getHost() {
		return host;
	}

	public String getDatabase() {
		return database;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getServerName() {
		return serverName;
	}

	public boolean hasServerName() {
		return serverName.length()>0;
	}

	public int getDataSourceId() {
		return dataSourceId;
	}

	/**
	 * Resets the connection fields but leaves userName and password as they are, so only the one
	 * matching the key's prefix changes.
	 */
	private void parseLogon(String key, String value) {
		host = "";
		database = "";
		serverName = "";
		dataSourceId = -1;

		int dashIndex = key.indexOf(dashSeparator);
		int atIndex = key.indexOf(atSeparator);

		// The numeric form is chosen when there is no dash or an @ comes before the first dash, so
		// a server name with a dash stays whole: user2@my-srv gives key user2, server my-srv and
		// id 2.
		if (dashIndex < 0 || (atIndex >= 0 && atIndex < dashIndex)) {
			EscapedStringTokenizer tok = new EscapedStringTokenizer(key, atSeparator);
			if (tok.hasMoreElements()) {
				key = tok.nextToken();
				serverName = StringUtil.unescapeChars(tok.joinTokens());
			}
			dataSourceId = parseIndex(key);
		}
		else {
			// Host form: for password-host.db@srv the text after the first dash is split on dots,
			// giving host host; the remainder db@srv splits at @ into database db and server srv,
			// and dataSourceId stays -1.
			EscapedStringTokenizer tok = new EscapedStringTokenizer(key.substring(dashIndex+1), dotSeparator);
			if (tok.hasMoreElements()) {
				host = StringUtil.unescapeChars(tok.nextToken());

				if (tok.hasMoreElements()) {
					EscapedStringTokenizer atTok = new EscapedStringTokenizer(tok.joinTokens(), atSeparator);
					if (atTok.hasMoreElements()) {
						database = StringUtil.unescapeChars(atTok.nextToken());
						serverName = StringUtil.unescapeChars(atTok.joinTokens());
					}
				}
			}
		}

		// Parse the value according to the key
		key = key.toLowerCase();
		if (key.startsWith(userKey)) {
			userName = value;
		}
		else if (key.startsWith(passwordKey)) {
			password = value;
		}
	}

	/**
	 * Field order in the record is fixed: integrated flag, host, database, server name, then one
	 * unsigned byte for the data source (0 to 255). User name and password are cleared because the
	 * record carries neither.
	 */
	public boolean read(RecordReader reader, RecordContext context) {
		try {
			integrated = reader.readBoolean();
			host = reader.readString();
			database = reader.readString();
			userName = "";
			password = "";
			serverName = reader.readString();
			dataSourceId = reader.readUnsignedByte();
			// The two extra strings are optional: an IOException here keeps the record valid with
			// empty extras and skips setHandlerFlags, whereas one in the outer block makes read
			// return false.
			try {
				extra1 = reader.readString();
				extra2 = reader.readString();
				context.setHandlerFlags(28673);
			}
			catch (IOException e) {
				extra1 = extra2 = "";
			}
		}
		catch (IOException e) {
			return false;
		}

		return finish(context);
	}

	/**
	 * Registers this object with the context as its view options; always reports success.
	 */
	public boolean finish(RecordContext context) {
		context.setViewOptions(this);
		return true;
	}


	/**
	 * Rebuilds the query-string form that parseLogon reads. With host h, database d and server s
	 * the key is -h.d@s, URL-encoded, giving user<key>=<user>&password<key>=<password>; without a
	 * host the key starts with the data source number, e.g. 3@s. Host and database go through
	 * escapeChars with the separators parseLogon later splits on.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		if (host.length() > 0) {
			buff.append(dashSeparator);
			buff.append(StringUtil.escapeChars(host, dotSeparator+atSeparator));
			buff.append(dotSeparator).
				append(StringUtil.escapeChars(database, atSeparator));
		}
		else {
			buff.append(dataSourceId);
		}
		if (serverName.length() > 0) {
			buff.append(atSeparator).
				append(StringUtil.escapeChars(serverName, ""));
		}
		String key = (URLCodec.encode(buff.toString()));

		buff.setLength(0);
		buff.append(userKey).append(key).append('=');
		buff.append(URLCodec.encode(userName));
		buff.append('&');
		buff.append(passwordKey).append(key).append('=');
		buff.append(URLCodec.encode(password));

		return buff.toString();
	}
}
