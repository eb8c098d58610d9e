/*
 * Decides whether a transfer should be aborted when the item is a subreport, or a list holding
 * subreports, whose report file is open with unsaved changes in a reports editor on the active
 * page. For each such match the user gets a Yes/No/Cancel prompt: Yes saves that editor first, No
 * proceeds without saving, and Cancel on any one subreport aborts the transfer. Objects of any
 * other kind never cause an abort.
 */
package com.torvevia.crystalreports.eclipseideintegration.transfer;

import com.torvevia.crystalreports.designer.core.elements.design.SubreportElement;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.dialogs.YesNoCancelDialog;
import com.torvevia.crystalreports.designer.uibase.dialogs.YesNoCancelDialog.ReturnValue;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.designer.uibase.transfer.ITransferCommandVetoManager;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;

public class FileTransferVetoManager implements ITransferCommandVetoManager
{
	public boolean shouldAbortTransfer(final Object newObject)
	{
		if (newObject instanceof SubreportElement)
		{
			ReturnValue retValue = promptOneSubReport((SubreportElement)newObject);
			if (retValue == ReturnValue.Cancel)
			{
				return true;
			}
		}
		else if (newObject instanceof List)
		{
			// A null result here means some subreport's prompt was cancelled, since the list
			// itself is known to be non-null.
			List list = promptForSubreportElements((List)newObject);
			if (list == null)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null when there is no URL or no dirty open editor for it, which the callers treat
	 * the same as Yes or No.
	 */
	private static ReturnValue promptOneSubReport(final SubreportElement subreportElement)
	{
		if (subreportElement == null)
		{
			return null;
		}

		String filename = subreportElement.getReportURL();
		if (filename == null)
		{
			return null;
		}

		IWorkbenchPage page = Utilities.getActivePage();
		if (page != null)
		{
			IEditorReference editors[] = page.getEditorReferences();
			for (int i = 0; i < editors.length; ++i)
			{
				// Only editors registered under the editor interface's class name as their id are
				// inspected.
				if (editors[i].getId().equals(ICrystalReportsEditor.class.getName()))
				{
					try
					{
						IEditorPart editor = editors[i].getEditor(false);
						if (editor != null && editor.isDirty())
						{
							if (editor instanceof ICrystalReportsEditor)
							{
								// Exact string comparison between the subreport's URL and the open
								// report's main path; the first matching editor decides the
								// result.
								String rptFilename = ((ICrystalReportsEditor)editor).getReportClientDocument().getMainReport().path();
								if (filename.equals(rptFilename))
								{
									final String prompt = MessageFormat.format(UIBaseResources.Unsaved_Changes_Prompt, filename);
									YesNoCancelDialog dlg = new YesNoCancelDialog(UIBaseResources.Save_Report_Title, prompt);
									ReturnValue retValue = dlg.open();

									if (retValue == ReturnValue.Yes)
									{
										editor.doSave(new NullProgressMonitor());
									}
									return retValue;
								}
							}
						}
					}
					catch (ReportSDKException re)
					{
						// simply continue searching for an open editor
					}
				}
			}
		}

		return null;
	}

	private static List promptForSubreportElements(final List list)
	{
		if (list == null)
		{
			return null;
		}

		Iterator it = list.iterator();
		// Stops at the first Cancel, so subreports prompted earlier with Yes have already been
		// saved by then.
		while (it.hasNext())
		{
			Object object = it.next();
			if (object instanceof SubreportElement)
			{
				ReturnValue retValue = promptOneSubReport((SubreportElement)object);
				if (retValue == ReturnValue.Cancel)
				{
					return null;
				}
			}
		}

		return list;
	}
}
