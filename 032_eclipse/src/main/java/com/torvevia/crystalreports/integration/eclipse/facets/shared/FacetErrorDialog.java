/*
 * Shows a set of FacetErrorRecord objects in a two-column table that can be sorted by clicking a
 * column header, with an error message in the title area and a single OK button. The constructor
 * copies the set into an array once. The content provider hands that same array to the viewer, and
 * the header listener sorts it in place and then refreshes, so the table shows the rows in the
 * array's order. The label provider turns action codes into localized words for the first column
 * and shows the path in the second.
 */
package com.torvevia.crystalreports.integration.eclipse.facets.shared;

import com.torvevia.integration.eclipse.shared.UIUtilities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class FacetErrorDialog extends TitleAreaDialog {
	/**
	 * Both the sort listener and the content provider use this array, so sorting it reorders the
	 * displayed rows; every element must be a FacetErrorRecord or the casts below fail.
	 */
	private Object[] errors;
	
	public FacetErrorDialog(Shell parentShell, Set fileErrors)
	{
		super(parentShell);
		
		// Rows first appear in the set's iteration order, until a header is clicked.
		errors = fileErrors.toArray();
			
		// Turn on help for this dialog.
		super.setHelpAvailable(true);
	}

	protected void configureShell(Shell shell)
	{
		shell.setText(NLSResourceManager.facet_error_dialog_title);
		super.configureShell(shell);
	}

	protected Point getInitialSize()
	{
		return new Point(450, 400);
	}

	protected Control createDialogArea(Composite parent)
	{
		setTitle(NLSResourceManager.facet_error_dialog_title);
		// The ERROR type makes the title area show an error icon next to the message.
		setMessage(NLSResourceManager.facet_error_dialog_message, IMessageProvider.ERROR);

		// Set the layout of our custom dialog
		Composite top = new Composite(parent, SWT.BORDER);
		// FillLayout makes the single table fill the bordered composite.
		top.setLayout(new FillLayout());
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL |
	                               GridData.FILL_VERTICAL);
	    // Lets the composite take spare width and height when the parent lays out children with a
	    // GridLayout.
	    top.setLayoutData(gd);
	
		final TableViewer tableViewer = new TableViewer(top, SWT.MULTI | SWT.FULL_SELECTION);
		final Table table = tableViewer.getTable();
		table.setLinesVisible(false);
		table.setHeaderVisible(true);

		// Create the columns
		String[] columnHeaders = new String[2];
		columnHeaders[0] = NLSResourceManager.action;
		columnHeaders[1] = NLSResourceManager.path;
		// One listener is shared by both headers. Clicking the current sort column flips its
		// direction; clicking the other column makes it the sort column, ascending. For example,
		// column 0 UP, then a click on column 0 gives DOWN, and a later click on column 1 gives
		// column 1 UP.
		Listener sortListener = new Listener() {
			public void handleEvent(Event e)
			{
				// determine new sort column and direction
				TableColumn sortColumn = table.getSortColumn();
				TableColumn currentColumn = (TableColumn) e.widget;
				int dir = table.getSortDirection();
				// A final copy of the direction, so the anonymous comparators can read it.
				final int direction;
				if (sortColumn == currentColumn) {
					dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
				} else {
					table.setSortColumn(currentColumn);
					dir = SWT.UP;
				}
				direction = dir;
				
				// An identity check against the first column picks between sorting by action and
				// sorting by path.
				if (currentColumn == table.getColumn(0)) {
					Arrays.sort(errors, new Comparator() {
						public int compare(Object o1, Object o2) {
							FacetErrorRecord v1 = (FacetErrorRecord)o1;
							FacetErrorRecord v2 = (FacetErrorRecord)o2;

							if (direction == SWT.UP) {
								// With ADD=1, DELETE=2 and UPDATE=3, ascending order is add,
								// delete, update; ADD against UPDATE gives 1-3 = -2.
								return v1.getActionType() - v2.getActionType();
							}
							else {
								return v2.getActionType() - v1.getActionType();
							}
						}
					});
				}
				else {
					Arrays.sort(errors, new Comparator() {
						public int compare(Object o1, Object o2) {
							FacetErrorRecord v1 = (FacetErrorRecord)o1;
							FacetErrorRecord v2 = (FacetErrorRecord)o2;

							if (direction == SWT.UP) {
								// Paths compare in case-sensitive lexicographic String order.
								return v1.getPath().compareTo(v2.getPath());
							}
							else {
								return v2.getPath().compareTo(v1.getPath());
							}
						}
					});
				}
				
				// The indicator is set after sorting, and refresh re-reads the reordered array.
				table.setSortDirection(dir);
				tableViewer.refresh();
			}
		};
		for (int i = 0; i < columnHeaders.length; i++) {
			TableColumn tableColumn = new TableColumn(table, SWT.NONE);
			tableColumn.setText(columnHeaders[i]);
			tableColumn.addListener(SWT.Selection, sortListener);
		}

		// Set default sort column and direction
		table.setSortColumn(table.getColumn(0));
		table.setSortDirection(SWT.UP);
		
		tableViewer.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object obj)
			{
				// The input is the errors array itself, so the field is returned; any other input
				// yields null.
				if (obj instanceof Object[]) {
					return errors;
				}
				return null;
			}

			public void dispose()
			{
			}

			public void inputChanged(
				Viewer viewer,
				Object oldInput,
				Object newInput)
			{
			}

		});
		
		tableViewer.setLabelProvider(new ITableLabelProvider() {
			public Image getColumnImage(Object element, int columnIndex)
			{
				return null;
			}

			public String getColumnText(Object element, int columnIndex)
			{
				String result = null;
				FacetErrorRecord error = (FacetErrorRecord)element;

				switch (columnIndex) {
					case 0:
						switch (error.getActionType()) {
							case FacetErrorRecord.ADD:
								result = NLSResourceManager.add;
								break;
							case FacetErrorRecord.DELETE:
								result = NLSResourceManager.delete;
								break;
							case FacetErrorRecord.UPDATE:
								result = NLSResourceManager.update;
								break;
							default:
								// Any action code other than the three constants shows the path
								// instead.
								result = error.getPath();
						}
						break;
					case 1:
						result = error.getPath();
						break;
				}
				
				return result;
			}

			public void addListener(ILabelProviderListener listener)
			{
			}

			public void dispose()
			{
			}

			public boolean isLabelProperty(Object element, String property)
			{
				// Returning true means a change to any property updates the labels.
				return true;
			}

			public void removeListener(ILabelProviderListener listener)
			{
			}
		});

		// Setting the input makes the viewer ask the content provider for rows.
		tableViewer.setInput(errors);
		
		for (int i = 0; i < columnHeaders.length; i++) {
			// Sizes each column to its header and content until the first resize event replaces
			// these widths.
			table.getColumn(i).pack();	
		}	

		// Make the column sizes resize on resize
		table.addListener (SWT.Resize,  new Listener () {
			public void handleEvent (Event e) {
				Table table = tableViewer.getTable();
				// Splits the client width 30/70, truncated; a width of 400 gives 120 and 280.
				table.getColumn(0).setWidth((int)(table.getClientArea().width * 0.30));
				table.getColumn(1).setWidth((int)(table.getClientArea().width * 0.70));
			}
		} );

        IWorkbenchHelpSystem helpSystem = UIUtilities.getHelpSystem();
        // The help context is attached only when a help system can be obtained.
        if (helpSystem != null) {            
            helpSystem.setHelp(top, 
                "com.torvevia.crystalreports.integration.eclipse.facet.jrc.docroot"); //$NON-NLS-1$
        }
        return top;
	}

    protected void createButtonsForButtonBar(Composite parent)
    {              
        // Create OK button
        this.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);        
    } 		
}
