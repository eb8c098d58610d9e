package com.torvevia.crystalreports.designer.core.data;

import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;

/**
 * A database connection kept apart from any report, such as the connections used before, offered
 * when a new connection is made.
 */
public class DatabaseConnection {

	private final IConnection connection;

	public DatabaseConnection(IConnection connection) {
		assert connection != null;
		this.connection = connection;
	}

	public IConnection getConnection() {
		return connection;
	}

	public IConnectionInfo getConnectionInfo() {
		return connection.getConnectionInfo();
	}

	/**
	 * @return the connection's name, or null when it has none
	 */
	public String getName() {
		IConnectionInfo info = connection.getConnectionInfo();
		return info == null ? null : info.getName();
	}

	@Override
	public String toString() {
		String name = getName();
		return name != null ? name : String.valueOf(connection);
	}
}
