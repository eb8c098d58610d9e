package com.torvevia.integration.enterprise.editormanager;

import org.eclipse.ui.IEditorInput;

/**
 * The editor input of a report kept on an enterprise server: the report is fetched into a local
 * copy before editing and sent back after saving.
 */
public interface IEnterpriseEditorInput extends IEditorInput
{
	/** Fetches the report from the server into the local copy. */
	public void load() throws Exception;

	/** Sends the local copy back to the server. */
	public void save() throws Exception;
}
