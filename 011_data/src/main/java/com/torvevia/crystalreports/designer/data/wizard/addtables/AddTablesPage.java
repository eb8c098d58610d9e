/*
 * Builds a wizard page that shows the catalogs reachable through the wizard's connection explorer
 * as a tree on the left and the tables picked so far as a flat tree on the right. Tables move
 * between the two by the arrow buttons, double click, the space and delete keys, and drag and
 * drop. The selectedTables list is the one model that every path shares: handleAdd and
 * handleDelete change it and then set it again as the right viewer's input to refresh that viewer.
 * Each time the page is shown, setVisible reloads the catalogs, so createControl must already have
 * run; if loading fails, the subclass decides what happens through handleNoConnection.
 */
package com.torvevia.crystalreports.designer.data.wizard.addtables;

import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogCategory;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogItem;
import com.torvevia.crystalreports.designer.core.data.DatabaseCatalogTable;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.core.data.IDatabaseTable;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.util.ImageID;
import com.torvevia.crystalreports.designer.data.wizard.AbstractWizardPage;
import com.torvevia.crystalreports.designer.data.wizard.ConnectionWizardConstants;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.dialogs.LogonHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKConnectionFailureException;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * wizard page for the database table selection page of the data source wizard
 *
 */
public abstract class AddTablesPage extends AbstractWizardPage
{
    // Page properties
    private static final String PAGE_TITLE = EditorResources.editor_data_wizard_addtables_page_title;
    private static final String CONNECTION_NAME_LABEL = EditorResources.editor_data_wizard_properties_connection_name;
    private static final String AVAILABLE_TABLES = EditorResources.editor_data_wizard_addtables_available_tables;
    private static final String SELECTED_TABLES = EditorResources.editor_data_wizard_addtables_selected_tables;
    
    /**
     * Read-only field, filled with the explorer's name each time the page is shown with a
     * successful load.
     */
    private Text connectionNameText;
    private TreeViewer availableTablesViewer;
    private TreeViewer selectedTablesViewer;
    private Button addButton;
    private Button deleteButton;
    private DropTarget globalDrop;
    /**
     * The same list object is set as the right viewer's input, so that viewer shows it directly;
     * it is never replaced, only cleared and refilled.
     */
    private final List<IDatabaseTable> selectedTables = new ArrayList<IDatabaseTable>();
    /**
     * Local selection transfer carries no table data in the drop event, so the drop handlers read
     * the current selection of the source viewer instead.
     */
    private static final Transfer[] transfers = new Transfer[] {LocalSelectionTransfer.getTransfer()};

    /**
     * constructor
     */
    public AddTablesPage()
    {
        // The page name comes from the ADD_TABLES constant, and no image is passed.
        super(ConnectionWizardConstants.Pages.ADD_TABLES.toString(), PAGE_TITLE, null);
        setDescription(EditorResources.editor_data_wizard_addtables_page_description);
    }

    /**
     * setwizard
     * @param wizard
     */
    @Override
    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);
    }

    /**
     * create the contol
     * @param parent
     * @see org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite parent)
    {
        // The superclass creates the root composite, which is read back through getControl and
        // cast to Composite before the child areas are added to it.
        super.createControl(parent);
        Composite control = (Composite) getControl();
        control.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));

        createConnectionNameArea(control);
        createShuffleTableArea(control);
        createGlobalDropZone(control);
        // The page counts as complete at once, so an empty table selection does not block the
        // wizard.
        setPageComplete(true);
    }

    /**
     * create connection name area, in which name of the datsource
     * @param control
     */
    private void createConnectionNameArea(Composite control)
    {
        Composite connectionNameArea = new Composite(control, SWT.NONE);
        connectionNameArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Two columns: the label, then a text field that stretches to fill the row.
        connectionNameArea.setLayout(new GridLayout(2, false));

        // describe the Connection name field
        new Label(connectionNameArea, SWT.NONE).setText(CONNECTION_NAME_LABEL);

        connectionNameText = new Text(connectionNameArea, SWT.BORDER);
        connectionNameText.setEditable(false);
        connectionNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    /**
     * create Shuffle table Area
     * @param control
     */
    private void createShuffleTableArea(Composite control)
    {
        Composite shuffleArea = new Composite(control, SWT.NONE);
        shuffleArea.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
        // Three columns hold the available tree, the button column and the selected tree; the
        // first label spans two columns so the second label sits above the third column.
        shuffleArea.setLayout(new GridLayout(3, false));

        Label label = new Label(shuffleArea, SWT.NONE);
        label.setText(AVAILABLE_TABLES);
        GridData gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        new Label(shuffleArea, SWT.NONE).setText(SELECTED_TABLES);

        // The left tree shows the hierarchy, so categories expand into their children through
        // CatalogTreeContentProvider.
        availableTablesViewer = createTreeViewer(shuffleArea, true);
        availableTablesViewer.addDoubleClickListener(availableTablesDoubleClickListener);
        // Dragging from the left offers only a copy, and this adapter overrides nothing, so the
        // left tree is unchanged after a drop.
        availableTablesViewer.addDragSupport(DND.DROP_COPY, transfers, availableTablesDragger);
        availableTablesViewer.getControl().addKeyListener(availableTablesKeyListener);
        // One enabler object listens for both selection and focus, so the button states follow the
        // tree that last gained focus.
        availableTablesViewer.addSelectionChangedListener(availableTablesShuffleButtonEnabler);
        availableTablesViewer.getControl().addFocusListener(availableTablesShuffleButtonEnabler);

        Composite buttonsArea = new Composite(shuffleArea, SWT.NONE);
        buttonsArea.setLayout(new GridLayout());

        addButton = new Button(buttonsArea, SWT.PUSH);
        addButton.setImage(Images.EditorImageID.rightArrow.getImage());
        addButton.addSelectionListener(addButtonListener);
        // Both buttons stay disabled until a tree gains focus or its selection changes.
        addButton.setEnabled(false);

        deleteButton = new Button(buttonsArea, SWT.PUSH);
        deleteButton.setImage(Images.EditorImageID.leftArrow.getImage());
        deleteButton.addSelectionListener(deleteButtonListener);
        deleteButton.setEnabled(false);

        // Built with showHierarchy false, so getParent and getChildren return null and hasChildren
        // returns false; every entry here is a top-level element.
        selectedTablesViewer = createTreeViewer(shuffleArea, false);
        // A finished move drag from this tree deletes the dragged tables; moves are accepted by
        // the global drop target, so dragging a table out of the list removes it.
        selectedTablesViewer.addDragSupport(DND.DROP_MOVE, transfers, selectedTablesDragger);
        // Drops onto this tree accept only a copy, which is what drags from the left tree offer.
        selectedTablesViewer.addDropSupport(DND.DROP_COPY, transfers, selectedTablesDropper);
        selectedTablesViewer.getControl().addKeyListener(selectedTablesKeyListener);
        selectedTablesViewer.addSelectionChangedListener(selectedTablesShuffleButtonEnabler);
        selectedTablesViewer.getControl().addFocusListener(selectedTablesShuffleButtonEnabler);
    }

    /**
     * Create drop zone
     * @param control
     */
    private void createGlobalDropZone(Composite control)
    {
        // make the shell accept drag and drop info, so objects can be
        // dropped onto the page in general and not only onto a control
        globalDrop = new DropTarget(control.getShell().getParent(), DND.DROP_MOVE);
        // The target sits on the parent of the shell rather than on the page, and is kept in
        // globalDrop so dispose can release it.
        globalDrop.setTransfer(transfers);
        globalDrop.addDropListener(globalDropListener);
    }

    /**
     * create treeviewer to show the list
     * @param control
     * @param showHiearchy
     * @return
     */
    private TreeViewer createTreeViewer(Composite control, boolean showHiearchy)
    {
        // SWT.MULTI allows several items to be selected; handleAdd and handleDelete loop over all
        // of them.
        TreeViewer viewer = new TreeViewer(control, SWT.MULTI | SWT.BORDER);
        viewer.getControl().setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
        viewer.setContentProvider(new CatalogTreeContentProvider(showHiearchy));
        viewer.setLabelProvider(listLabelProvider);
        // Starts empty, because getElements turns a non-collection input into an empty array;
        // updateTables sets the real input.
        viewer.setInput(null);
        // The default comparator sorts by label text, and getNextSibling sorts with this same
        // comparator so its neighbours match the order on screen.
        viewer.setComparator(new ViewerComparator());
        return viewer;
    }
    
    @Override
    public void dispose()
    {
        // Nulled after disposal so that a second dispose call skips it.
        if (globalDrop != null)
        {
            globalDrop.dispose();
            globalDrop = null;
        }
    }
    
    /**
     * Get selected Tables
     * @return
     */
    public List<IDatabaseTable> getSelectedTables()
    {
        // A read-only view backed by the live list, so later adds and removes show through it.
        return Collections.unmodifiableList(selectedTables);
    }

    /**
     * Refills the existing list instead of replacing it, so the viewer's input reference stays
     * valid; null just clears it. It may run before createControl, so the viewer is refreshed only
     * when it exists and its tree is not disposed.
     */
    public void setSelectedTables(List<? extends IDatabaseTable> newSelectedTables)
    {
        selectedTables.clear();
        if (newSelectedTables != null)
        {
            selectedTables.addAll(newSelectedTables);
        }

        if (selectedTablesViewer != null && !selectedTablesViewer.getTree().isDisposed())
        {
            selectedTablesViewer.setInput(selectedTables);
        }
    }
    
    /**
     * AutoExpand Available Tables
     */
    private void autoExpandAvailableTables()
    {
        ITreeContentProvider contentProvider = (ITreeContentProvider) availableTablesViewer.getContentProvider();
        contentProvider.getElements(availableTablesViewer.getInput());

        // auto-expand as long as each level holds only a single item
        TreeItem[] items = availableTablesViewer.getTree().getItems();
        // Example: one catalog holding one schema holding three tables expands the catalog, then
        // the schema, and stops at the level with three items; an empty tree stops at once.
        while (items != null && items.length == 1)
        {
            availableTablesViewer.setExpandedState(items[0].getData(), true);
            items = items[0].getItems();
        }
    }

    /**
     * Update tables
     * @param explorer
     * @return
     */
    private boolean updateTables(DatabaseConnectionExplorer explorer)
    {
        try
        {
            // Returns true only when the catalogs were loaded into the left tree; a null explorer
            // or a null catalog list gives false.
            if (explorer == null)
            {
                return false;
            }

            List<DatabaseCatalogItem> catalogs = explorer.getCatalogs();
            if (catalogs == null)
            {
                return false;
            }

            availableTablesViewer.setInput(catalogs);
            autoExpandAvailableTables();
            // Rebinding the right tree to the same list keeps tables chosen on an earlier visit.
            selectedTablesViewer.setInput(selectedTables);
            return true;
        }
        catch (ReportSDKConnectionFailureException ex)
        {
            // On a connection failure the user is asked to log on through the explorer's logon
            // adapter; after each successful logon the whole load is retried, so failures keep
            // prompting until logon returns false.
            if (LogonHelper.logon(explorer.getLogonAdapter()))
            {
                return updateTables(explorer);
            }
        }
        catch (Throwable ex)
        {
            // Any other failure is reported to the error service and the method returns false.
            ErrorService.handleError(ex);
        }

        return false;
    }

    /**
     * Set the page Visible
     * @param visible
     * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            DatabaseConnectionExplorer explorer = getWizardData().getConnectionExplorer();
            if (!updateTables(explorer))
            {
                // handleNoConnection is deferred with asyncExec so it runs after this call
                // returns; returning early skips super.setVisible(true).
                Display.getDefault().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        handleNoConnection();
                    }
                });
                return;
            }
            // explorer is non-null here, because updateTables returns true only for a non-null
            // explorer.
            connectionNameText.setText(explorer.getName());
        }
        // Hiding the page always goes straight to the superclass.
        super.setVisible(visible);
    }

    /**
     * Handle No connection
     */
    protected abstract void handleNoConnection();

    /**
     * handle Add event
     * @param selection
     * @param autoMoveSelection
     */
    private void handleAdd(ISelection selection, boolean autoMoveSelection)
    {
        // An empty selection is a no-op, so focus and the right tree stay as they were.
        if (selection.isEmpty())
        {
            return;
        }

        StructuredSelection sel = (StructuredSelection) selection;
        for (Object obj : sel.toList())
        {
            if (obj instanceof DatabaseCatalogItem)
            {
                // Top-level picks allow copies; only the children of a category are added with
                // copies refused.
                addItem((DatabaseCatalogItem) obj, true);
            }
        }

        selectedTablesViewer.setInput(selectedTables);
        // After a single add by button or space key, the left selection moves to the next item in
        // sorted order, even across into the next parent's children, so repeated presses add
        // consecutive tables; double click and drop pass false.
        if (autoMoveSelection && sel.size() == 1)
        {
            Object element = sel.getFirstElement();
            Object nextElement = getNextSibling(availableTablesViewer, element, false);
            if (nextElement != null)
            {
                availableTablesViewer.setSelection(new StructuredSelection(nextElement), true);
            }
        }
        // Returning focus to the left tree lets its focus listener disable delete and recheck add,
        // if focus actually moves.
        availableTablesViewer.getTree().setFocus();
    }

    /**
     * add item
     * @param element
     * @param allowCopies
     */
    private void addItem(DatabaseCatalogItem element, boolean allowCopies)
    {
        // A table is passed through createUniqueCopy against the current list. When allowCopies is
        // false and the result is a different object from the table, nothing is added. A directly
        // chosen table adds whatever createUniqueCopy returns unless loading its fields fails.
        if (element instanceof DatabaseCatalogTable)
        {
            DatabaseCatalogTable table = (DatabaseCatalogTable)element;
            DatabaseCatalogTable tableToAdd = table.createUniqueCopy(selectedTables);
            if (!allowCopies && table != tableToAdd)
            {
                return;
            }
            
            try
            {
                // getFields is called before the table enters the list; if it throws
                // ReportSDKException, the error is reported and only this table is skipped, while
                // the loop over a category's other children goes on.
                tableToAdd.getFields();
            }
            catch(ReportSDKException rse)
            {
                ErrorService.handleError(rse);
                return;
            }
            selectedTables.add(tableToAdd);
        }
        else if (element instanceof DatabaseCatalogCategory)
        {
            // Nested categories recurse to any depth.
            for (DatabaseCatalogItem child : ((DatabaseCatalogCategory)element).getChildren())
            {
                addItem(child, false);
            }
        }
    }

    /**
     * Handle Delete event
     * @param selection
     * @param automoveSelection
     */
    private void handleDelete(ISelection selection, boolean automoveSelection)
    {
        if (selection.isEmpty())
        {
            return;
        }

        List sel = ((StructuredSelection)selection).toList();
        ISelection newSelection = null;
        if (automoveSelection)
        {
            // The replacement selection must be computed before removal, because getNextSibling
            // finds positions among the elements still in the viewer's input.
            newSelection = getNewSelectionAfterDelete(selectedTablesViewer, sel);
        }

        for (Object obj : sel)
        {
            if (obj instanceof IDatabaseTable)
            {
                // List.remove uses equals and removes only the first match.
                selectedTables.remove(obj);
            }
        }
        selectedTablesViewer.setInput(selectedTables);

        // newSelection is null when automoveSelection was false or when every entry was selected.
        if (newSelection != null)
        {
            selectedTablesViewer.setSelection(newSelection, true);
        }
        selectedTablesViewer.getTree().setFocus();
    }

    /**
     * Get new selection after delete
     * @param treeViewer
     * @param currentSelection
     * @return
     */
    private static ISelection getNewSelectionAfterDelete(TreeViewer treeViewer, List currentSelection)
    {
        // Walks forward from the first element of the selection list until it reaches an
        // unselected sibling; at the end it restarts from that element and walks backwards.
        // Example: sorted A B C D with [B, C] selected gives C, then D, so D. With [C, D]
        // selected, forward hits D and then the end; backward from C gives B. If all are selected,
        // the result is null.
        Object element = currentSelection.get(0);
        boolean searchingBackwards = false;

        while (currentSelection.contains(element))
        {
            element = getNextSibling(treeViewer, element, searchingBackwards);
            if (element == null)
            {
                if (searchingBackwards)
                {
                    return null;
                }
                else
                {
                    searchingBackwards = true;
                    element = currentSelection.get(0);
                }
            }
        }

        assert element != null;
        return new StructuredSelection(element);
    }

    /**
     * Get next sibling
     * @param treeViewer
     * @param element
     * @param searchBackwards
     * @return
     */
    private static Object getNextSibling(TreeViewer treeViewer, Object element, boolean searchBackwards)
    {
        // Finds the item just after (or before) element in display order, first among its own
        // siblings and then across neighbouring parents.
        assert element != null;
        ITreeContentProvider contentProvider = (ITreeContentProvider) treeViewer.getContentProvider();
        Object parent = contentProvider.getParent(element);

        Object[] siblings;
        // Top-level elements have a null parent; in the flat right tree every element does, since
        // getParent returns null there.
        if (parent == null)
        {
            siblings = contentProvider.getElements(treeViewer.getInput());
        }
        else
        {
            siblings = contentProvider.getChildren(parent);
        }

        if (siblings == null || siblings.length == 0)
        {
            return null;
        }
        // The array comes fresh from toArray, so sorting it in place to match display order leaves
        // the model's order alone.
        treeViewer.getComparator().sort(treeViewer, siblings);
        List siblingList = Arrays.asList(siblings);
        int elementIndex = siblingList.indexOf(element);
        // Not found by equals means there is no neighbour to offer.
        if (elementIndex == -1)
        {
            return null;
        }

        int offset = searchBackwards ? -1 : 1;
        // Example: for siblings [a, b, c] and element c searching forward, the index 2+1 is out of
        // range, so the search falls through to the parent's neighbour.
        if (elementIndex + offset >= 0 && elementIndex + offset < siblingList.size())
        {
            return siblingList.get(elementIndex + offset);
        }

        // At either end of the top level there is nothing further to move to.
        if (parent == null)
        {
            return null;
        }

        // Climbs through the parent's own next sibling, recursing so it may climb further, and
        // skips parents with no children; it then returns the first child going forward or the
        // last going backward. Example: t1 and t2 under schema S1, t3 under S2; after t2 comes t3.
        Object nextParent = parent;
        do
        {
            nextParent = getNextSibling(treeViewer, nextParent, searchBackwards);
            if (nextParent == null)
            {
                return null;
            }

            siblings = contentProvider.getChildren(nextParent);
        }
        while (siblings == null || siblings.length == 0);

        treeViewer.getComparator().sort(treeViewer, siblings);
        if (searchBackwards)
        {
            return siblings[siblings.length - 1];
        }
        else
        {
            return siblings[0];
        }
    }


    /**
     * the label provider used for the selection tree
     */
    private static final LabelProvider listLabelProvider = new LabelProvider()
    {
        /**
         * get text
         * @param element
         * @return
         * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
         */
        @Override
        public String getText(Object element)
        {
            // DatabaseCatalogItem is tested first, so an object of both types shows its name, not
            // its alias.
            if (element instanceof DatabaseCatalogItem)
            {
                return ((DatabaseCatalogItem) element).getName();
            }
            else if (element instanceof IDatabaseTable)
            {
                return ((IDatabaseTable) element).getAlias();
            }

            return super.getText(element);
        }

        /**
         * get Image
         * @param element
         * @return
         * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
         */
        @Override
        public Image getImage(Object element)
        {
            // The id comes from the catalog item, or else from an IElement; for any other element
            // it stays null.
            Object imageID = null;
            if (element instanceof DatabaseCatalogItem)
            {
                imageID = ((DatabaseCatalogItem) element).getImageID();
            }
            else if (element instanceof IElement)
            {
                imageID = ((IElement) element).getImageID();
            }

            return Images.getImage((ImageID) imageID);
        }
    };

    /**
     * available table double click listener
     */
    private final IDoubleClickListener availableTablesDoubleClickListener = new IDoubleClickListener()
    {
        public void doubleClick(DoubleClickEvent event)
        {
            // A double click adds without moving the left selection.
            handleAdd(event.getSelection(), false);
        }
    };
    
    /**
     * add button listener 
     */
    private final SelectionAdapter addButtonListener = new SelectionAdapter()
    {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
            // The button adds and advances the left selection to the next item.
            handleAdd(availableTablesViewer.getSelection(), true);
        }
    };

    /**
     * delete button listener 
     */
    private final SelectionAdapter deleteButtonListener = new SelectionAdapter()
    {
        @Override 
        public void widgetSelected(SelectionEvent e)
        {
            handleDelete(selectedTablesViewer.getSelection(), true);
        }
    };

    /**
     * Without overrides, nothing happens on the left after the copy finishes.
     */
    private final DragSourceAdapter availableTablesDragger = new DragSourceAdapter();

    private final DragSourceAdapter selectedTablesDragger = new DragSourceAdapter()
    {
        @Override
        public void dragFinished(DragSourceEvent event)
        {
            // Removes tables only when the drag finished as an accepted move; a copy or a
            // cancelled drag leaves the list as it is.
            if (event.doit && event.detail == DND.DROP_MOVE)
            {
                handleDelete(selectedTablesViewer.getSelection(), false);
            }
        }
    };

    private final DropTargetAdapter selectedTablesDropper = new DropTargetAdapter()
    {
        /**
         * event handler 
         */
        @Override
        public void dragEnter(DropTargetEvent event)
        {
            // Forces a copy to match the DROP_COPY operation this drop support registered.
            event.detail = DND.DROP_COPY;
        }

        /**
         * the actual "drop" event handler for the table list drop
         * @param event
         */
        @Override
        public void drop(DropTargetEvent event)
        {
            // The event's data is ignored; whatever is selected in the left tree is added.
            handleAdd(availableTablesViewer.getSelection(), false);
        }
    };

    /**
     * Drop target adapter for global drop listener
     */
    private static final DropTargetAdapter globalDropListener = new DropTargetAdapter()
    {
        @Override
        public void dragEnter(DropTargetEvent event)
        {
            // Forcing a move means a right-tree drag dropped on the shell area ends with
            // DROP_MOVE, which selectedTablesDragger treats as a removal.
            event.detail = DND.DROP_MOVE;
        }

        @Override
        public void drop(DropTargetEvent event)
        {
            event.detail = DND.DROP_MOVE;
        }
    };

    /**
     * Key listener foravailable tables
     */
    private final KeyAdapter availableTablesKeyListener = new KeyAdapter()
    {
        @Override
        public void keyPressed(KeyEvent e)
        {
            // The space key acts like the add button, advancing the selection after the add.
            if (e.character == ' ')
            {
                handleAdd(availableTablesViewer.getSelection(), true);
            }
        }
    };

    /**  Key listener for selected tables */
    private final KeyAdapter selectedTablesKeyListener = new KeyAdapter()
    {
        @Override
        public void keyPressed(KeyEvent e)
        {
            // The Delete key acts like the delete button, moving the selection to a neighbour.
            if (e.character == SWT.DEL)
            {
                handleDelete(selectedTablesViewer.getSelection(), true);
            }
        }
    };

    /**
     * AvailableTablesButtonEnabler Adaptor
     *
     */
    private class AvailableTablesButtonEnabler extends FocusAdapter implements ISelectionChangedListener
    {
        /**
         * focus gained Event
         * @param e
         * @see org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
         */
        @Override
        public void focusGained(FocusEvent e)
        {
            // Only the arrow for the focused tree is enabled, so delete is turned off here.
            addButton.setEnabled(validAdditionSelection(availableTablesViewer.getSelection()));
            deleteButton.setEnabled(false);
        }

        /**
         * Selection Changed Event
         * @param event
         * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
         */
        public void selectionChanged(SelectionChangedEvent event)
        {
            addButton.setEnabled(validAdditionSelection(event.getSelection()));
        }

        /**
         * check for valid sel
         * @param sel
         * @return
         */
        private boolean validAdditionSelection(ISelection sel)
        {
            // Valid only when the selection is non-empty and every entry is a catalog table or a
            // category; a single other item disables add.
            if (sel.isEmpty())
            {
                return false;
            }
            for (Object obj : ((StructuredSelection) sel).toList())
            {
                if (!(obj instanceof DatabaseCatalogTable) && !(obj instanceof DatabaseCatalogCategory))
                {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Listener to enable add button
     */
    private final AvailableTablesButtonEnabler availableTablesShuffleButtonEnabler = new AvailableTablesButtonEnabler();

    /**
     * Listener to enable delete button
     *
     */
    private class SelectedTablesButtonEnabler extends FocusAdapter implements ISelectionChangedListener
    {
        /**
         * Focus Gained Event
         * @param e
         * @see org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
         */
        @Override
        public void focusGained(FocusEvent e)
        {
            // The right tree holds only tables, so any non-empty selection can be deleted.
            deleteButton.setEnabled(!selectedTablesViewer.getSelection().isEmpty());
            addButton.setEnabled(false);
        }

        /**
         * Selection Changed
         * @param event
         * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
         */
        public void selectionChanged(SelectionChangedEvent event)
        {
            deleteButton.setEnabled(!event.getSelection().isEmpty());
        }
    }

    /**
     * Listener for selected Lalbe to delete button
     */
    private final SelectedTablesButtonEnabler selectedTablesShuffleButtonEnabler = new SelectedTablesButtonEnabler();
}
