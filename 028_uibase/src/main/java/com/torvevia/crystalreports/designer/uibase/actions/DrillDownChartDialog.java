/*
 * Shows a modal, resizable dialog that lists a chart's drill paths and reports the one chosen.
 * createDialogArea fills a list viewer with the given paths and preselects the first. It keeps
 * selectedTarget in step with selection changes, and a double-click picks the row and closes with
 * OK. Callers read getTarget after open returns OK.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.formatted.FullXGroupPath;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.dialogs.PrimaryModalDialog;

import java.util.List;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DrillDownChartDialog extends PrimaryModalDialog
{
	private final List<FullXGroupPath> drillableRegions;
	private FullXGroupPath selectedTarget = null;
	
	public DrillDownChartDialog(List<FullXGroupPath> drillPaths) {
		super(Display.getCurrent().getActiveShell());
		drillableRegions = drillPaths;
		// Adds resizing to the inherited shell style; the list fills both directions of the dialog
		// area, so it grows with the window.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		
		newShell.setText(UIBaseResources.Drill_ChartDialog_Title);
		// Keeps the window at least 250 wide and 300 high, in pixels.
		newShell.setMinimumSize(250, 300);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite)super.createDialogArea(parent);
		
		new Label(composite, SWT.NONE).setText(UIBaseResources.Drill_ChartDialog_Msg);
		
		ListViewer listView = new ListViewer(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		listView.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		listView.add(drillableRegions.toArray());
		
		listView.addSelectionChangedListener(new ISelectionChangedListener() {

			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
			 */
			public void selectionChanged(SelectionChangedEvent event)
			{
				IStructuredSelection ssel = (IStructuredSelection)event.getSelection();
				selectedTarget = (FullXGroupPath)ssel.getFirstElement();
				
			}
		});
		
		listView.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event)
			{
				IStructuredSelection ssel = (IStructuredSelection)event.getSelection();
				selectedTarget = (FullXGroupPath)ssel.getFirstElement();
				// okPressed closes the dialog with the OK return code, so a double-click both
				// picks and confirms a path.
				okPressed();
			}
		});

		
		// Preselects the first row and mirrors it in selectedTarget, so pressing OK without
		// touching the list drills to the first path. The list must therefore hold at least one
		// path.
		listView.getList().setSelection(0);
		selectedTarget = drillableRegions.get(0);
		
		return composite;
	}

	public FullXGroupPath getTarget()
	{
		return selectedTarget;
	}
}
