/*
 * Lets the report designer load and save reports held in editor inputs of the enterprise type, by
 * delegating both steps to that input; preLoad and postSave assume canHandle already returned true
 * for the same input.
 */
package com.torvevia.crystalreports.ceintegration;

import com.torvevia.crystalreports.designer.ICustomReportLoader;
import com.torvevia.integration.enterprise.editormanager.IEnterpriseEditorInput;

import org.eclipse.ui.IEditorInput;

public class CEReportLoader implements ICustomReportLoader
{

	public boolean canHandle(IEditorInput editorInput)
	{
		return editorInput instanceof IEnterpriseEditorInput;
	}

	public void postSave(IEditorInput editorInput)
			throws ICustomReportLoader.CustomReportLoaderException
	{
		// With assertions off, another input type fails at the cast with a ClassCastException,
		// which is then wrapped.
		assert editorInput instanceof IEnterpriseEditorInput;
		try 
		{
			((IEnterpriseEditorInput) editorInput).save();
		}
		catch (Exception e)
		{
			// Any failure, checked or unchecked, reaches the caller as this single exception type.
			throw new ICustomReportLoader.CustomReportLoaderException(e);
		}
	}

	public void preLoad(IEditorInput editorInput)
			throws ICustomReportLoader.CustomReportLoaderException
	{
		assert editorInput instanceof IEnterpriseEditorInput;
		try 
		{
			((IEnterpriseEditorInput) editorInput).load();
		}
		catch (Exception e)
		{
			throw new ICustomReportLoader.CustomReportLoaderException(e);
		}

	}
}
