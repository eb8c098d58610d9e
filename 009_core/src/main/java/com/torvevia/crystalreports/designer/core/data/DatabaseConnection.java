package com.torvevia.crystalreports.designer.core.data;

import com.dranetor.sdk.occa.report.data.ConnectionType;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;

/**
 * A database connection kept apart from any report, such as the connections used before, offered
 * when a new connection is made.
 */
public class DatabaseConnection {

	private final IConnection connection;

	public DatabaseConnection(IConnection connection) {
		// The assert runs only with assertions enabled; without it a null fails at first use.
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
	 * @return the connection's name, else the name its info gives, or null when it has none
	 */
	public String getName() {
		IConnectionInfo info = connection.getConnectionInfo();
		// The connection's own name wins over the one in its info.
		return connection.getName() != null ? connection.getName() : info == null ? null : info.getName();
	}

	/**
	 * @return the engine's type of the connection's driver (its "Database DLL" attribute), or a
	 *         bare type naming the driver when the engine has none
	 */
	public ConnectionType getConnectionType() {
		IConnectionInfo info = connection.getConnectionInfo();
		// With no info the driver name is null.
		String dll = info == null ? null : info.getAttributes().getStringValue("Database DLL"); //$NON-NLS-1$
		ConnectionType type = DatabaseConnectionManager.findConnectionType(dll);
		// With no known type, the driver name is used for all three values of a new type, null
		// when there is none.
		return type != null ? type : new ConnectionType(dll, dll, dll);
	}

	@Override
	public String toString() {
		String name = getName();
		// With no name, the connection's own toString is shown.
		return name != null ? name : String.valueOf(connection);
	}
}
