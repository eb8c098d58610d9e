// Stand-in for the repository's string handling (not served by any registry): gives the string handler.
package com.dranetor.celib.stringhandler;

public class StringHandlerFactory {
	private static final StringHandler DEFAULT = new StringHandler();

	public static StringHandler getDefaultStringHandler() {
		return DEFAULT;
	}
}
