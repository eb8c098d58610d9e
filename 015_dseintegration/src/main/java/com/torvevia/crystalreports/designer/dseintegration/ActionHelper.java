/*
 * Finds a report editor for the actions in this package to work on, and runs the blank report
 * wizard. getCREditor tries the active report editor first, then scans the active page's open
 * editor references for the editor id. Exactly one match is restored and returned; several make
 * the user pick one in a list dialog. runBlankReportWizard seeds the wizard with a selection built
 * from an optional resource and tells whether the dialog ended with OK. Both methods use the
 * active workbench window and SWT dialogs, so they expect to run on the UI thread.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.designer.blankReportWizard.BlankReportWizard;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.util.EditorUtilities;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;

public class ActionHelper
{
	static public ICrystalReportsEditor getCREditor()
	{
		// The active report editor wins without any dialog, even when other report editors are
		// open.
		ICrystalReportsEditor editor = CrystalReportsEditor.getActiveCREditor();
		if (null != editor)
			return editor;
		
		IWorkbenchPage page = Utilities.getActivePage();
		if (null == page)
			return null;
		
		// Editor references may not be restored yet, so they are matched by id string rather than
		// by type.
		IEditorReference[] editors = page.getEditorReferences();
		List<IEditorReference> mpes = new ArrayList<IEditorReference>();
		for (int i = 0; i < editors.length; ++i)
		{
			if (editors[i].getId().equals("com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor"))mpes.add(editors[i]);
		}
		
		if (1 == mpes.size())
		{
			try
			{
				// The true flag asks for the editor to be restored if needed; a PartInitException
				// while doing so yields null rather than an error.
				return EditorUtilities.getEditorFrom(mpes.get(0), true);
			}
			catch (PartInitException e)
			{
				return null;
			}
		}
		if (1 < mpes.size())
		{
			ListDialog dialog = new ListDialog(page.getWorkbenchWindow().getShell());
			dialog.setContentProvider(new ArrayContentProvider());
			dialog.setLabelProvider(new LabelProvider()
				{
					public Image getImage(Object element) { return Images.getImage(ElementImageID.report); }
					public String getText(Object element) 
					{ 
						if (element instanceof IEditorReference)
							return ((IEditorReference)element).getName();
						return super.getText(element); 
					}
				});
			dialog.setInput(mpes); 
			dialog.setMessage(Messages.pick_a_crystal_report);
			dialog.setTitle(Messages.crystal_reports);
			// The first matching editor is preselected, so pressing OK at once picks it.
			dialog.setInitialSelections(Collections.singletonList(mpes.get(0)).toArray());
			// open returns 0 for OK; on cancel the method falls through to null.
			if (0 == dialog.open())				
				return (ICrystalReportsEditor)(((IEditorReference)(dialog.getResult()[0])).getEditor(true)); 
		}
		return null;
	}
	
	static public boolean runBlankReportWizard(IResource res) throws ReportSDKException
	{
		BlankReportWizard brw = new BlankReportWizard();
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow wbw = wb.getActiveWorkbenchWindow();
		// A null resource gives an empty selection, so the wizard starts with no context.
		IStructuredSelection ssel = null;
		if (null != res)
			ssel = new StructuredSelection(res);
		else
			ssel = new StructuredSelection();
		brw.init(wb, ssel);
		WizardDialog dialog = new WizardDialog(wbw.getShell(), brw); 
		dialog.open();
		// True only when the wizard finished with OK; callers stop on false.
		return (dialog.getReturnCode() == Window.OK); 
	}
}
