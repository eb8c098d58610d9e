/*
 * Shows a modal error dialog listing facet errors in a two-column table of action and path, with
 * only an OK button. The constructor copies the incoming set into an array that feeds the whole
 * table. The content provider returns that array, the label provider turns each record into text,
 * and the header-click listener sorts the array in place before refreshing the viewer. Column
 * widths are packed once, then reset to a 30/70 split whenever the table is resized.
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
	private FacetErrorRecord[] errors;

	public FacetErrorDialog(Shell parentShell, Set<FacetErrorRecord> errors) {
		super(parentShell);
		// The set is copied into an array because the sort listener reorders rows by sorting this
		// array in place; the set's iteration order becomes the initial row order.
		this.errors = errors.toArray(new FacetErrorRecord[errors.size()]);
		
		// Enables the dialog's help button; its content comes from the context ID attached to the
		// panel in createDialogArea.
		super.setHelpAvailable(true);
	}

	protected void configureShell(Shell newShell) {
		newShell.setText(NLSResourceManager.facet_error_dialog_title);
		super.configureShell(newShell);
	}

	protected Point getInitialSize() {
		// Fixed initial width and height in pixels, used instead of a computed preferred size.
		return new Point(450, 400);
	}

	protected Control createDialogArea(Composite parent) {
		this.setTitle(NLSResourceManager.facet_error_dialog_title);
		setMessage(NLSResourceManager.facet_error_dialog_message, IMessageProvider.ERROR);

		Composite panel = new Composite(parent, SWT.BORDER);
		FillLayout fillLayout = new FillLayout();
		GridData panelData = new GridData(GridData.FILL_BOTH);
		panel.setLayout(fillLayout);
		panel.setLayoutData(panelData);

		final TableViewer tableViewer = new TableViewer(panel, SWT.MULTI
				| SWT.FULL_SELECTION);
		final Table table = tableViewer.getTable();
		table.setLinesVisible(false);
		table.setHeaderVisible(true);

		final String[] titles = { NLSResourceManager.action, NLSResourceManager.path};

		// Create the listener that will handle sorting.
		Listener sortListener = new Listener() {
			// Clicking the current sort column flips the direction, while clicking another column
			// makes it the sort column and starts ascending; two clicks on the first column give
			// ascending, then descending.
			public void handleEvent(Event e) {
				TableColumn sortColumn = table.getSortColumn();
				TableColumn currentColumn = (TableColumn) e.widget;
				int dir = table.getSortDirection();
				if (sortColumn == currentColumn) {
					dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
				} else {
					table.setSortColumn(currentColumn);
					dir = SWT.UP;
				}
				final int direction = dir;
				if (currentColumn == table.getColumn(0)) {
					Arrays.sort(errors, new Comparator<FacetErrorRecord>() {
						public int compare(FacetErrorRecord a,
								FacetErrorRecord b) {
							if (direction == SWT.UP) {
								// Plain subtraction is enough because action types are the small
								// constants 1 to 3, so the difference cannot overflow.
								return a.getActionType() - b.getActionType();
							} else {
								return b.getActionType() - a.getActionType();
							}
						}
					});
				} else {
					Arrays.sort(errors, new Comparator<FacetErrorRecord>() {
						public int compare(FacetErrorRecord a,
								FacetErrorRecord b) {
							if (direction == SWT.UP) {
								return a.getPath().compareTo(b.getPath());
							} else {
								return b.getPath().compareTo(a.getPath());
							}
						}
					});
				}
				// The viewer has no sorter of its own, so rows follow the array order, and refresh
				// redraws them after the in-place sort.
				table.setSortDirection(dir);
				tableViewer.refresh();
			}
		};

		for (int i = 0; i < titles.length; i++) {
			final TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(titles[i]);
			column.addListener(SWT.Selection, sortListener);
		}

		// Set sort on first column
		table.setSortColumn(table.getColumn(0));
		// Only the header arrow is set here; the array is not reordered until a header is clicked.
		table.setSortDirection(SWT.UP);

		tableViewer.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement) {

				// The input set below is the errors array, so this returns the field, in whatever
				// order the sort listener last left it.
				if (inputElement instanceof Object[])
					return errors;

				return null;
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {

			}
		});

		tableViewer.setLabelProvider(new ITableLabelProvider() {

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			public String getColumnText(Object element, int columnIndex) {
				FacetErrorRecord itsRecord = (FacetErrorRecord) element;
				switch (columnIndex) {
				case 0:
					switch (itsRecord.getActionType()) {
					case FacetErrorRecord.ADD:
						return NLSResourceManager.add;
					case FacetErrorRecord.DELETE:
						return NLSResourceManager.delete;
					case FacetErrorRecord.UPDATE:
						return NLSResourceManager.update;
					// A record with an unrecognised action type shows its path in the action
					// column instead of a label.
					default:
						return itsRecord.getPath();
					}
				case 1:
					return itsRecord.getPath();
				default:
					return null;
				}

			}

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(Object element, String property) {
				return true;
			}

			public void removeListener(ILabelProviderListener listener) {
			}
		});

		tableViewer.setInput(errors);

		for (int i = 0; i < titles.length; i++) {
			table.getColumns()[i].pack();
		}

		table.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				Table resizeTable = tableViewer.getTable();
				// Splits the client width 30/70 on every resize, replacing the packed widths; a
				// 400-pixel client area gives columns of 120 and 280 pixels.
				resizeTable.getColumns()[0].setWidth((int)(resizeTable.getClientArea().width * 0.3));
				resizeTable.getColumns()[1].setWidth((int)(resizeTable.getClientArea().width * 0.7));
			}
		});
		
		IWorkbenchHelpSystem helpSystem = UIUtilities.getHelpSystem();
		// Help is attached only when a help system is returned, so the dialog still opens without
		// one.
		if (helpSystem != null) {
			helpSystem.setHelp(panel, IHelpContextIds.HELP_ERROR_DIALOG_CONTEXT_ID);
		}
		
		return panel;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button is created, as the default button; there is no Cancel.
		createButton(parent, OK, IDialogConstants.OK_LABEL, true);
	}
}
