// Stand-in for the report engine's data-source layer (not served by any registry): makes the repository sessions a report's data sources use.
package com.dranetor.reports.dsl.shared;

import com.dranetor.reports.common.LogonFailureException;
import com.torvevia.dsl.framework.session.ManagedSession;
import com.torvevia.dsl.framework.session.SessionException;
import com.torvevia.dsl.framework.session.SessionManager;
import com.torvevia.dsl.framework.session.SessionManagerFactory;

public class DSLSessionFactory {
	protected SessionManager getSessionManager() throws SessionException {
		return SessionManagerFactory.retrieveSessionManager("default", null, "dsl");
	}

	/** Opens a session through this factory's session manager; a manager refusing the logon is a logon failure. */
	protected synchronized ManagedSession createCMSSession(DSLLogonParameters i_logonParameters)
			throws LogonFailureException {
		try {
			return getSessionManager().createSession(i_logonParameters.getSerializedSession());
		} catch (SessionException e) {
			throw new LogonFailureException(e.getMessage(), e);
		}
	}

	public ManagedSession openSession(DSLLogonParameters i_logonParameters) throws LogonFailureException {
		return createCMSSession(i_logonParameters);
	}
}
