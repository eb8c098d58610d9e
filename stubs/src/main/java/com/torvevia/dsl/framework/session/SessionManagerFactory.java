// Stand-in for the repository's session framework (not served by any registry): finds the session manager of a kind.
package com.torvevia.dsl.framework.session;

import java.util.HashMap;
import java.util.Map;

public class SessionManagerFactory {
	private static final Map<String, SessionManager> MANAGERS = new HashMap<String, SessionManager>();

	/** The one session manager of a kind and client, made on first use. */
	public static synchronized SessionManager retrieveSessionManager(String i_kind, Object i_properties,
			String i_client) {
		String key = i_kind + "/" + i_client;
		SessionManager manager = MANAGERS.get(key);
		if (manager == null) {
			manager = new SessionManager(key);
			MANAGERS.put(key, manager);
		}
		return manager;
	}
}
