/*
 * Runs the Properties view for a report editor: report elements the workbench selects are wrapped
 * in a property source before the base page shows them, and the category and property the user
 * last clicked are selected again when new input arrives. When several elements are selected, only
 * the property ids they all have are shown, each backed by a MultiPropertyValue of their values. A
 * text-editing selection gets its own wrapper instead. The page publishes the raw selection
 * through its own provider and refreshes when validation ends, when the report is saved and when
 * the measurement-unit preference changes. Listeners are attached in createControl and removed in
 * dispose.
 */
package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.actions.EditorContributionItemFactories;
import com.torvevia.crystalreports.designer.core.ClientDocumentEventListenerAdapter;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.ValidationListener;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.MultiPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.text.TextEditingSelection;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;
import com.torvevia.crystalreports.rcputilities.actions.CommandDelegateAction;
import com.torvevia.crystalreports.rcputilities.jface.SelectionProvider;
import com.dranetor.sdk.occa.report.application.ClientDocumentEvent;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * This is the Properties View
 */
public class PropertySheetPage extends org.eclipse.ui.views.properties.PropertySheetPage
{
    /**
     * Cast to CrystalReportsEditor wherever it is used; set to null in dispose.
     */
    private ICrystalReportsEditor editor;
    /**
     * Holds the undo and redo actions made in setActionBars so that dispose can release them.
     */
    private Collection<IAction> actionList = new ArrayList<IAction>();
    /**
     * Added to the plugin's preference store in createControl and removed in dispose.
     */
    private IPropertyChangeListener propertyChangeListener = 
        new PropertyChangeListener();
    
    /**
     * Selection provider that routes selections set from outside
     * through this page's selectionChanged.
     */
    private class PropSelectionProvider extends SelectionProvider
    {
        /**
         * A selection set from outside goes through the same wrapping and reselection as a
         * workbench selection; the part passed on is null.
         */
        public void setSelection(ISelection selection)
        {
            PropertySheetPage.this.selectionChanged(null, selection);
        }
        
        /**
         * Stores the raw selection, not the wrapped property source, and notifies listeners.
         * selectionChanged calls this before it wraps anything.
         */
        void internalSetSelection(ISelection newSelection)
        {
            selection = newSelection;
            fireSelectionChanged(getSelection());
        }
    }
    
    private PropSelectionProvider selectionProvider = new PropSelectionProvider();

    /**
     * Both names are set by clicks in the tree and read by fixupTreeControl; lastProperty stays
     * null when a category row is clicked.
     */
    private String lastCategory; // eg, "General", etc...
    private String lastProperty; // eg, "Color", "Height", etc...
    
    /**
     * c'tor
     * @param editor The Crystal Reports editor associated with this properties view
     */
    public PropertySheetPage(ICrystalReportsEditor editor)
    {
        // Orders properties and categories with PropertySorter instead of the base page's default
        // order.
        setSorter(new PropertySheetSorter());
        this.editor = editor;
    }
    
    /**
     * 
     * @see org.eclipse.ui.views.properties.PropertySheetPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent)
    {
        // The base page builds the Tree here; the steps below cast getControl() to Tree, so they
        // must come after this call.
        super.createControl(parent);
        IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
        if (helpSystem != null)
        {
        	helpSystem.setHelp(getControl(), "com.torvevia.crystalreports.designer.uibase.property_sheet");
        }
        // Using this root entry means child rows hold this package's PropertySheetEntry, which the
        // instanceof checks on tree item data rely on.
        setRootEntry(new PropertySheetEntry());
                
        // Other parts of the window see the raw element selection through this provider, not the
        // wrapped property source.
        getSite().setSelectionProvider(selectionProvider);
        addTreeSelectionListener();
        
        UIBasePlugin.getDefault().getPreferenceStore().addPropertyChangeListener(
                propertyChangeListener);
        
        ((CrystalReportsEditor)editor).addDocumentChangedListener(documentChangedListener);
        // The editor's document may already be open, so the listeners are attached to it now;
        // otherwise they would only be attached on the next document change.
        documentChangedListener.setDocument(((CrystalReportsEditor)editor).getCurrentDocument());
    }
    
    private final ReportDocumentChangeListener documentChangedListener = new ReportDocumentChangeListener()
    {
        // A null document attaches nothing.
        public void setDocument(ReportDocument currentDocument)
        {
            if (currentDocument != null)
            {
                ReportClientDocument report = currentDocument.getClientDocument().getMainReport();
                report.addClientDocumentEventListener(saveEventListener);
                report.addClientDocumentEventListener(documentClosedListener);
                // After a change (or undo) of the report the sheet shows the values it now has: the
                // view passes on no reselection of the same elements.
                currentDocument.addValidationListener(validationListener);
            }
        }
    };

    private final ValidationListener validationListener = new ValidationListener() {
        public void beginValidation()
        {
        }

        // Validation can end after the page's control is gone, so refresh runs only while the
        // control exists.
        public void endValidation()
        {
            if (getControl() != null && !getControl().isDisposed())
                PropertySheetPage.this.refresh();
        }
    };
    
    private final ClientDocumentEventListenerAdapter saveEventListener = new ClientDocumentEventListenerAdapter() {
        public void onSaved(ClientDocumentEvent event)
        {
            // Refreshes the sheet after the main report is saved.
            PropertySheetPage.this.refresh();
        };
    };
    
    private final ClientDocumentEventListenerAdapter documentClosedListener = new ClientDocumentEventListenerAdapter() {
        public void onClosed(ClientDocumentEvent event)
        {
            // do nothing
        };
    };

    
    private void addTreeSelectionListener() 
    {
        // Records which row the user picked, so the same row can be selected again after the input
        // changes.
        Tree tree = (Tree)getControl();
        tree.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                updateSelectedProperty((TreeItem)e.item);
            }
    
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // do nothing
            }
        });
    }

    private void updateSelectedProperty(TreeItem item)
    {
        // Both names are cleared first, so an item that is not selected, or is null, leaves
        // nothing to restore.
        lastCategory = null;
        lastProperty = null;
        if (isSelected(item) == false)
            return;
        if (item != null)
        {
            // A property row stores its category and display name. Any other row, such as a
            // category row, stores only its text as the category.
            if (item.getData() instanceof PropertySheetEntry)
            {
                PropertySheetEntry psEntry = (PropertySheetEntry) item.getData();
                lastCategory = psEntry.getCategory();
                lastProperty = psEntry.getDisplayName();
            }
            else
                lastCategory = item.getText();
        }
    }
    
    /**
     * Compares by identity against the tree's current selection, because the item in a selection
     * event need not be among the selected items.
     */
    private boolean isSelected(TreeItem item)
    {
        Tree tree = (Tree)getControl();
        TreeItem[] selectedItems = tree.getSelection();
        for (int i = 0; i < selectedItems.length; i++)
        {
            if (selectedItems[i] == item)
                return true;
        }
        return false;
    }
    
    /**
     * @param part the workbench part containing the selection
     * @param selection the current selection
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
        ISelection sel = selection;
        ReportDocument document = ((CrystalReportsEditor)editor).getCurrentDocument();
        // With no open document the provider and the sheet keep their old state.
        if (document == null)
            return;
        
        // Compared before the provider is updated, so the check is against the previous raw
        // selection. A repeated selection skips the reselect step further down.
        boolean bSameSelection = sel != null && sel.equals(selectionProvider.getSelection());
        selectionProvider.internalSetSelection(sel);
        
        if (sel instanceof StructuredSelection)
        {
            StructuredSelection structuredSelection = (StructuredSelection)sel;
            Object firstElement = structuredSelection.getFirstElement();
            if (firstElement instanceof IElement)
            {
                // Anything in the selection that is not an IElement is dropped; only the first
                // element must be one.
                List<IElement> selectedElements = new ArrayList<IElement>();
                Iterator it = structuredSelection.iterator();
                while (it.hasNext())
                {
                    Object object = it.next();
                    if (object instanceof IElement)
                        selectedElements.add((IElement)object);
                }
                Map<PropertyIdentifier,IPropertyValue> sharedProperties = getSharedProperties(
                        selectedElements);
                
                List formattingformulas = null;
                // Formatting formulas are offered only for a single selected element that supports
                // conditional formatting.
                if (selectedElements.size() == 1 && firstElement instanceof ConditionallyFormattable)
                {
                    formattingformulas = 
                        ((ConditionallyFormattable)firstElement).getFormulas().possibleFormulas();
                }
                
                // A null result leaves sel as the raw selection, which is what the base page then
                // gets. This happens when an element has no property map or when the elements
                // share no property.
                if (sharedProperties != null)
                    sel = new StructuredSelection(new PropertySourceWrapper(
                            ((IElement)firstElement).getDocument(),
                            sharedProperties, formattingformulas, (IElement)firstElement));
            } 
            else if (firstElement instanceof TextEditingSelection) 
            {
                TextEditingSelection editorSelection = (TextEditingSelection)firstElement;
                sel = new StructuredSelection(new TextElementEditorPropertySourceWrapper(editorSelection));
            }
        }
        // The base page gets the wrapped source when one was built, and the raw selection
        // otherwise.
        super.selectionChanged(part, sel);
        
        // A new selection rebuilds the tree, so the last category and property are selected again;
        // the same selection keeps the tree as it is.
        if (bSameSelection == false)
            fixupTreeControl(); // reselect last property
        
        getControl().redraw();
    }
    
    /*
     * Select the last property the user was on, so that the selection
     * does not revert to the beginning.
     */
    private void fixupTreeControl()
    {
        Tree tree = (Tree)getControl();
        TreeItem[] rootItems = tree.getItems();
        if (lastCategory != null)
        {
            for (int i = 0; i < rootItems.length; i++) 
            {
                // Only top-level items are compared with lastCategory. The category row is
                // selected first so that it stays selected if its property is no longer listed.
                if (lastCategory.equals(rootItems[i].getText()))
                {
                    tree.setSelection(new TreeItem[]{rootItems[i]});
                    TreeItem prop = this.lookupProperty(lastProperty, rootItems[i].getItems());
                    if (prop != null)
                        tree.setSelection(new TreeItem[]{prop});
                    return;
                }
            }
            // The remembered category is not shown for this input, so nothing stays selected.
            tree.deselectAll();
        }
        // This runs when no category was remembered or the remembered one was not found. With
        // nothing selected, the view scrolls back to the first top-level item.
        if (rootItems.length > 0 && tree.getSelectionCount() == 0)
            tree.showItem(rootItems[0]);
    }

    private TreeItem lookupProperty(String propertyName, TreeItem[] treeItems)
    {
        // Searches only the direct children of one category and returns the first child whose
        // display name matches, or null when no child matches.
        if (propertyName == null)
            return null;
        for (int i = 0; i < treeItems.length; i++)
        {
            if (treeItems[i].getData() instanceof PropertySheetEntry)
            {
                PropertySheetEntry psEntry = (PropertySheetEntry) treeItems[i].getData();
                if (propertyName.equals(psEntry.getDisplayName()))
                    return treeItems[i];
            }
        }
        return null;
    }
    

    private Map<PropertyIdentifier,IPropertyValue> getSharedProperties(List<IElement> elementList)
    {
        // An empty list yields null, so the caller passes the raw selection on unchanged.
        if (elementList.size() == 0)
        {
            return null;
        }
        
        if (elementList.size() == 1)
        {
            // A single element's own map is returned as is, with no MultiPropertyValue and with
            // its single-edit properties kept.
            return elementList.get(0).getProperties();
        }
        
        Set sharedDescriptors = null;
        IElement[] elements = elementList.toArray(new IElement[elementList.size()]);
        List<Map<PropertyIdentifier,IPropertyValue>> elementPropertiesList = new ArrayList<Map<PropertyIdentifier,IPropertyValue>>(elements.length);
        
        for (int i = 0; i < elements.length; i++) 
        {
            IElement e = elements[i];
            Map<PropertyIdentifier,IPropertyValue> elementProperties = e.getProperties();
            elementPropertiesList.add(elementProperties);
            if (elementProperties == null)
            {
                // If any element has no property map, no property source is built.
                return null;
            }
            
            Set<PropertyIdentifier> descriptors = elementProperties.keySet();
            
            if (sharedDescriptors == null)
            {
                // The first element's keys start the set. Each later element removes ids it lacks,
                // and the first of those passes also removes every single-edit id. Example: keys
                // {A,B,C} and {B,C,D}, where C is single-edit, leave {B}.
                sharedDescriptors = new HashSet<PropertyIdentifier>(descriptors);
            }
            else
            {
                for (Iterator iter = sharedDescriptors.iterator(); iter.hasNext();) 
                {
                    Object obj = iter.next();
                    if (descriptors.contains(obj) == false || PropertyIdentifier.isSingleEditProperty((PropertyIdentifier)obj))
                    {
                        iter.remove();
                    }
                }
            }
            
            // The loop stops as soon as no id is shared, before the remaining elements are read.
            if (sharedDescriptors.size() == 0)
            {
                return null;
            }
        }
        
        Map<PropertyIdentifier,IPropertyValue> sharedProperties = new HashMap<PropertyIdentifier,IPropertyValue>();
        
        // Each shared id gets one MultiPropertyValue holding each element's value in selection
        // order. Every map has the id, because it survived every key set.
        for (Iterator iter = sharedDescriptors.iterator(); iter.hasNext();) 
        {
            PropertyIdentifier d = (PropertyIdentifier)iter.next();
            MultiPropertyValue prop = new MultiPropertyValue();
            for (int i = 0; i < elementPropertiesList.size(); i++) 
            {
                prop.addPropertyValue(elementPropertiesList.get(i).get(d));
            }
            sharedProperties.put(d, prop);
        }
        
        return sharedProperties;
    }

    /*
     * Install undo/redo handlers and clear the cut, copy, paste, delete, find
     * and print handlers, which we don't support.
     * @see org.eclipse.ui.views.properties.PropertySheetPage#setActionBars(org.eclipse.ui.IActionBars)
     */
    public void setActionBars(IActionBars actionBars)
    {
        // The base handlers are installed first, so the calls below replace them.
        super.setActionBars(actionBars);

        CommandContributionItemFactory[] factories =             
            new CommandContributionItemFactory[] 
            {
                EditorContributionItemFactories.getUndo(),
                EditorContributionItemFactories.getRedo()
            };
        
        for (CommandContributionItemFactory factory : factories)
        {
            // One delegate action is made per factory for this workbench window and registered
            // under the factory's id. It is kept so dispose can release it.
            IAction action = factory.createDelegateAction(getSite().getWorkbenchWindow());
            actionList.add(action);
            actionBars.setGlobalActionHandler(factory.getId(),action);
        }
               
        // Null handlers leave cut, copy, paste, delete, find and print with no handler while this
        // page is active.
        actionBars.setGlobalActionHandler(ActionFactory.CUT.getId(), null);
        actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), null);
        actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), null);
        actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), null);
        actionBars.setGlobalActionHandler(ActionFactory.FIND.getId(), null);
        actionBars.setGlobalActionHandler(ActionFactory.PRINT.getId(),null);
    }
    
    /**
     * We don't support Drag and Drop in the Properties view
     */
    protected void initDragAndDrop()
    {
        // do nothing
    }

    /**
     * 
     * @see org.eclipse.ui.part.IPage#dispose()
     */
    public void dispose()
    {
       // Stops measurement-unit refreshes before the page goes away.
       UIBasePlugin.getDefault().getPreferenceStore().removePropertyChangeListener(
                propertyChangeListener);
       // Listeners are removed before the editor is released, including those attached to the
       // report.
       if (editor != null)
       {
           // Removes the listeners from the editor and from the document it has open now.
           CrystalReportsEditor crEditor = (CrystalReportsEditor)editor;
           crEditor.removeDocumentChangedListener(documentChangedListener);
           ReportDocument currentDocument = crEditor.getCurrentDocument();
           if (currentDocument != null)
           {
               ReportClientDocument report = currentDocument.getClientDocument().getMainReport();
               report.removeClientDocumentEventListener(saveEventListener);
               report.removeClientDocumentEventListener(documentClosedListener);
               currentDocument.removeValidationListener(validationListener);
           }
       }
       // Dropping the editor reference here means a later dispose call skips the editor and
       // document steps.
       editor = null;

       //reset before disposing
       for (IAction action : actionList)
       {
           // Only delegate actions need an explicit release; the list is then emptied.
           if (action instanceof CommandDelegateAction)
           {
               ((CommandDelegateAction)action).dispose();
           }
       }
       actionList.clear();
       
       // The base dispose runs last, after this page's own cleanup.
       super.dispose();
    }
            
    private class PropertyChangeListener implements IPropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent event)
        {
            // Only a change to the preference keyed "measurement unit" refreshes the sheet; all
            // other preference changes are ignored.
            if ("measurement unit".equals(event.getProperty()))
            {
                refresh();
            }
        }
        
    }
}
