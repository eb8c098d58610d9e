package com.torvevia.crystalreports.designer.uibase.dialogs;

import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.uibase.constants.PromptingPlaceholderStrings;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.status.StatusService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * An editable table of a list of values with buttons to add, delete and move them; the list is
 * changed in place. Subclasses give the columns, cell editors, cell modifier and labels; the "add
 * new" placeholder row ends the table. A click on a column header sorts by that column when the
 * subclass gives column sorters, a second click sorts the other way. Copy and paste go through the
 * table's transfer adapter.
 */
public abstract class ShuffleTable<V>
{
    /** Sort direction: ascending. */
    protected static final int SORT_ASCENDING = 1;
    /** Sort direction: descending. */
    protected static final int SORT_DESCENDING = 2;

    /**
     * Height hint of the table, in pixels.
     */
    private static final int TABLE_HEIGHT = 200;
    /**
     * Width of every column, in pixels.
     */
    private static final int COLUMN_WIDTH = 150;

    private final List<V> values;
    private final StatusService statusService = new StatusService();
    private final List<SelectionAction> actions = new ArrayList<SelectionAction>();
    private TableViewer valuesTable;
    private DialogCopyPasteActions copyPasteActions;
    /**
     * -1: no column sorted yet. The first click on any column sorts ascending, whatever
     * sortDirection holds.
     */
    private int sortColumn = -1;
    private int sortDirection = SORT_DESCENDING;

    /**
     * Sorts the values by one column.
     */
    public abstract class ColumnSorter
    {
        /**
         * @param list the values, sorted in place
         * @param dir {@link ShuffleTable#SORT_ASCENDING} or {@link ShuffleTable#SORT_DESCENDING}
         */
        protected abstract void sort(List<V> list, int dir);
    }

    /**
     * A button action enabled by the table's selection.
     */
    protected abstract class SelectionAction extends Action
    {
        protected SelectionAction(String text)
        {
            super(text);
        }

        /**
         * @param selection the values selected, without the placeholder row
         * @return whether the action can run on them
         */
        protected abstract boolean isEnabledFor(List<V> selection);
    }

    /**
     * Copies the selected rows as the texts the table shows; pastes nothing unless a subclass
     * says how.
     */
    public static class TransferAdapter extends TableTransferAdapter
    {
        private TableViewer viewer;

        /**
         * Set by createShuffleTable. Until then the adapter copies nothing.
         */
        void setViewer(TableViewer viewer)
        {
            this.viewer = viewer;
        }

        @Override
        public Transfer[] getSupportedOutputTransfers()
        {
            return new Transfer[] {HTMLTransfer.getInstance()};
        }

        @Override
        public List<String[]> getSelectedElements(ISelection selection, ITransferHelper<String[]> helper)
        {
            if (viewer == null || !(selection instanceof IStructuredSelection))
                return null;
            // Relies on the label provider being a table label provider, as createLabelProvider
            // returns.
            ITableLabelProvider labels = (ITableLabelProvider) viewer.getLabelProvider();
            int columns = viewer.getTable().getColumnCount();
            List<String[]> rows = new ArrayList<String[]>();
            for (Object element : ((IStructuredSelection) selection).toList())
            {
                // The placeholder row is never copied.
                if (element == PromptingPlaceholderStrings.ADD_NEW)
                    continue;
                String[] row = new String[columns];
                for (int i = 0; i < columns; i++)
                    row[i] = labels.getColumnText(element, i);
                rows.add(row);
            }
            // Empty when only the placeholder row is selected. Null when there is no viewer or the
            // selection is not structured.
            return rows;
        }
    }

    /**
     * @param values the values to edit; changed in place
     */
    public ShuffleTable(List<V> values)
    {
        // Kept, not copied. The list must allow swap, removal and sorting, which change the
        // caller's list.
        this.values = values;
    }

    /**
     * Creates the table and its buttons in the parent.
     */
    public void createShuffleTable(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        // Two columns: the table, then the column of buttons.
        composite.setLayout(new GridLayout(2, false));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        Table table = new Table(composite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        GridData tableData = new GridData(GridData.FILL_BOTH);
        tableData.heightHint = TABLE_HEIGHT;
        table.setLayoutData(tableData);
        valuesTable = new TableViewer(table);

        String[] labels = getColumnLabels();
        for (int i = 0; i < labels.length; i++)
        {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(labels[i]);
            column.setWidth(COLUMN_WIDTH);
            // Each header listener keeps its own column index.
            final int index = i;
            column.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    sortByColumn(index);
                }
            });
        }

        valuesTable.setContentProvider(createContentProvider());
        valuesTable.setLabelProvider(createLabelProvider());
        // The labels double as column properties, so the cell modifier receives a column's label
        // as the property.
        valuesTable.setColumnProperties(labels);
        valuesTable.setCellEditors(createCellEditors(table));
        valuesTable.setCellModifier(createCellModifier());
        // The content provider reads the values field itself; the input only starts the first
        // fetch.
        valuesTable.setInput(values);
        valuesTable.addSelectionChangedListener(event -> refreshActions());

        Composite buttons = new Composite(composite, SWT.NONE);
        buttons.setLayout(new GridLayout(1, true));
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
        addButton(buttons, createAddAction());
        addButton(buttons, createDeleteAction());
        addButton(buttons, createMoveUpAction());
        addButton(buttons, createMoveDownAction());

        TableTransferAdapter adapter = getTransferAdapter();
        if (adapter != null)
        {
            // Only this class's own adapter needs the viewer; other adapters are used as they are.
            if (adapter instanceof TransferAdapter)
                ((TransferAdapter) adapter).setViewer(valuesTable);
            copyPasteActions = new DialogCopyPasteActions(parent.getShell(), new TableCopyPasteProxy(valuesTable, adapter, null)
            {
                // A cut copies, then removes the selected values; the placeholder row is never
                // removed.
                public void cut()
                {
                    super.cut();
                    removeValues(getSelectedValues());
                }
            });
            // The copy and paste actions go with the table.
            table.addDisposeListener(e -> copyPasteActions.dispose());
        }

        int initial = getInitialSelectionIndex();
        // The item count includes the placeholder row, so values.size() selects that row.
        if (initial >= 0 && initial < table.getItemCount())
        {
            valuesTable.setSelection(new StructuredSelection(valuesTable.getElementAt(initial)), true);
        }
        // Sets the buttons for the initial selection, or for none.
        refreshActions();
    }

    private void addButton(Composite parent, final SelectionAction action)
    {
        // A null action means no button. It is also left out of the actions refreshed later.
        if (action == null)
            return;
        actions.add(action);
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(action.getText());
        button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        button.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Checked again so a click never runs a disabled action.
                if (action.isEnabled())
                    action.run();
            }
        });
        // The button follows the action's enabled state, which refreshActions sets.
        action.addPropertyChangeListener(event -> {
            if (Action.ENABLED.equals(event.getProperty()) && !button.isDisposed())
                button.setEnabled(action.isEnabled());
        });
    }

    /**
     * @return the values, in the table's order; the list given to the constructor
     */
    public List<V> getValues()
    {
        return values;
    }

    public TableViewer getValuesTable()
    {
        return valuesTable;
    }

    /**
     * @return the index in the values of the single selected value, or -1 when not exactly one
     *         value is selected
     */
    protected int getSelected()
    {
        List<V> selection = getSelectedValues();
        // With equal values in the list this is the index of the first one.
        return selection.size() == 1 ? values.indexOf(selection.get(0)) : -1;
    }

    /**
     * @return the service that reports the table's validation messages
     */
    public StatusService getStatusService()
    {
        return statusService;
    }

    protected void refreshValues()
    {
        // Nothing to refresh before the table is created or after it is disposed.
        if (valuesTable != null && !valuesTable.getTable().isDisposed())
            valuesTable.refresh();
    }

    /**
     * Enables each button by the current selection.
     */
    protected void refreshActions()
    {
        List<V> selection = getSelectedValues();
        for (SelectionAction action : actions)
            action.setEnabled(action.isEnabledFor(selection));
    }

    /**
     * @return the index of the row selected when the table opens, or -1 for none
     */
    protected int getInitialSelectionIndex()
    {
        return -1;
    }

    /**
     * @return the values followed by the "add new" placeholder row
     */
    protected IStructuredContentProvider createContentProvider()
    {
        return new ArrayContentProvider()
        {
            public Object[] getElements(Object inputElement)
            {
                // Rebuilt on each refresh from the values, so the placeholder row is always the
                // last row.
                List<Object> elements = new ArrayList<Object>(values);
                elements.add(PromptingPlaceholderStrings.ADD_NEW);
                return elements.toArray();
            }

            // Nothing to track: the elements are read from the values each time.
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
            {
            }
        };
    }

    protected abstract CellEditor[] createCellEditors(Composite parent);

    protected abstract ICellModifier createCellModifier();

    protected abstract ITableLabelProvider createLabelProvider();

    protected abstract String[] getColumnLabels();

    /**
     * @return one sorter per column, or null when the columns don't sort
     */
    protected List<ShuffleTable.ColumnSorter> getColumnSorters()
    {
        return null;
    }

    /**
     * @return the adapter for copy and paste, or null for none
     */
    protected TableTransferAdapter getTransferAdapter()
    {
        // A subclass returns null to have no copy and paste.
        return new TransferAdapter();
    }

    /**
     * @return the action that starts editing the "add new" row, or null for no such button
     */
    protected SelectionAction createAddAction()
    {
        return new SelectionAction(UIBaseResources.editor_dialogs_addnew)
        {
            protected boolean isEnabledFor(List<V> selection)
            {
                // Enabled even with nothing selected; the placeholder row is always there to edit.
                return true;
            }

            public void run()
            {
                // Starts editing the first cell of the placeholder row; the subclass's cell
                // modifier adds the value.
                valuesTable.editElement(PromptingPlaceholderStrings.ADD_NEW, 0);
            }
        };
    }

    protected SelectionAction createDeleteAction()
    {
        return new SelectionAction(UIBaseResources.editor_action_delete)
        {
            protected boolean isEnabledFor(List<V> selection)
            {
                return !selection.isEmpty();
            }

            public void run()
            {
                removeValues(getSelectedValues());
            }
        };
    }

    protected SelectionAction createMoveUpAction()
    {
        return new SelectionAction(UIBaseResources.editor_action_move_up)
        {
            protected boolean isEnabledFor(List<V> selection)
            {
                // Only one value, and not the first.
                return selection.size() == 1 && values.indexOf(selection.get(0)) > 0;
            }

            public void run()
            {
                move(-1);
            }
        };
    }

    protected SelectionAction createMoveDownAction()
    {
        return new SelectionAction(UIBaseResources.editor_action_move_down)
        {
            protected boolean isEnabledFor(List<V> selection)
            {
                // Only one value, and not the last.
                return selection.size() == 1 && values.indexOf(selection.get(0)) < values.size() - 1;
            }

            public void run()
            {
                move(1);
            }
        };
    }

    private void move(int offset)
    {
        List<V> selection = getSelectedValues();
        if (selection.size() != 1)
            return;
        int index = values.indexOf(selection.get(0));
        int target = index + offset;
        // Guards calls made while the action's enabled state is out of date.
        if (index < 0 || target < 0 || target >= values.size())
            return;
        Collections.swap(values, index, target);
        refreshValues();
        // Keeps the moved value selected and in view. The refresh that follows updates move up and
        // down for its new position.
        valuesTable.setSelection(new StructuredSelection(selection.get(0)), true);
        refreshActions();
    }

    private void removeValues(List<V> selection)
    {
        if (selection.isEmpty())
            return;
        // removeAll drops every value equal to a selected one. In [a, b, a], selecting one a
        // removes both.
        values.removeAll(selection);
        refreshValues();
        refreshActions();
    }

    @SuppressWarnings("unchecked")
    private List<V> getSelectedValues()
    {
        List<V> selected = new ArrayList<V>();
        if (valuesTable == null)
            return selected;
        for (Object element : ((IStructuredSelection) valuesTable.getSelection()).toList())
        {
            // Skips the placeholder row and any element no longer in the values.
            if (element != PromptingPlaceholderStrings.ADD_NEW && values.contains(element))
                selected.add((V) element);
        }
        return selected;
    }

    @SuppressWarnings("unchecked")
    private void sortByColumn(int column)
    {
        List<ShuffleTable.ColumnSorter> sorters = getColumnSorters();
        // With no sorters, fewer sorters than columns, or a null sorter, a header click does
        // nothing.
        if (sorters == null || column >= sorters.size() || sorters.get(column) == null)
            return;
        // The same column when ascending turns descending. Anything else sorts ascending: clicks
        // on one column go up, down, up; a new column starts ascending.
        sortDirection = column == sortColumn && sortDirection == SORT_ASCENDING ? SORT_DESCENDING : SORT_ASCENDING;
        sortColumn = column;
        // Sorts the caller's list in place.
        sorters.get(column).sort(values, sortDirection);
        Table table = valuesTable.getTable();
        table.setSortColumn(table.getColumn(column));
        table.setSortDirection(sortDirection == SORT_ASCENDING ? SWT.UP : SWT.DOWN);
        refreshValues();
        refreshActions();
    }
}
