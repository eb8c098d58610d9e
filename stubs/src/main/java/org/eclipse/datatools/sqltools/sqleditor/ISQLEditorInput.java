// Stand-in for Eclipse Data Tools Platform (DTP, not served by any registry): the input of an SQL editor: a named script and its connection.
package org.eclipse.datatools.sqltools.sqleditor;

import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.ui.IEditorInput;

public interface ISQLEditorInput extends IEditorInput
{
	ISQLEditorConnectionInfo getConnectionInfo();
}
