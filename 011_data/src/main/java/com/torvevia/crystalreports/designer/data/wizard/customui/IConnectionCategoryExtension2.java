package com.torvevia.crystalreports.designer.data.wizard.customui;

import com.dranetor.sdk.occa.report.data.ConnectionType;

/**
 * Interface for connection categories in the Connection Wizard. This interface
 * is implemented by connector plugins. This extends the IConnectionCategoryExtension
 * for use with ConnectionType's.  It is not required to use this interface.
 */
public interface IConnectionCategoryExtension2 extends IConnectionCategoryExtension
{
	/**
	 * Reports whether or not this object supports the report connection type.
	 * @param connectionType the connection type to check
	 * @return true if supported false otherwise.
	 */
	boolean overrides(ConnectionType connectionType);
}
