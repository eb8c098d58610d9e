// Stand-in for the repository's session framework (not served by any registry): a session that could not be opened.
package com.torvevia.dsl.framework.session;

public class SessionException extends Exception {
	public SessionException() {
	}

	public SessionException(String message) {
		super(message);
	}
}
