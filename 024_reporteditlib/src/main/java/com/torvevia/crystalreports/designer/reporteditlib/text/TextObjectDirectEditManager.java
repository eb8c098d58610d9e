package com.torvevia.crystalreports.designer.reporteditlib.text;

import com.torvevia.crystalreports.designer.core.ClientDocumentEventListenerAdapter;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.StackMarker;
import com.torvevia.crystalreports.designer.core.ValidationListener;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.text.TextEditingSelection;
import com.torvevia.crystalreports.designer.core.text.TextElementStyledDocument;
import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.gefutilities.editor.EditorChangedListener;
import com.torvevia.crystalreports.gefutilities.editor.EditorService;
import com.dranetor.sdk.occa.report.application.ClientDocumentEvent;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * DirectEditManager for editing text objects in place.
 * 
 */
class TextObjectDirectEditManager extends DirectEditManager
{
    private EditorService editorService = null;
    
    // used to prevent infinite recursion in bringDown() and commit()
    private boolean comingDown = false;
    private ReportDocument document = null;
    private StackMarker stackMarker;
    private TextEditPolicy textEditPolicy;
    private ISelectionProvider layoutSelectionProvider;
    
    /**
     * Committing before a save ensures the text being edited is written back to the element before
     * the document is saved.
     */
    private final ClientDocumentEventListenerAdapter saveEventListener = new ClientDocumentEventListenerAdapter()
    {
        public void onSaving(ClientDocumentEvent pClientDocumentEvent)
        {
            //The save is about to happen. So I tell the editor to accept any changes to it and to disconnect
            //from it.
            commit();
        }
    };
    
    private EditorChangedListener editorChangedListener = new EditorChangedListener()
    {
        public void editorChanged(Object editor)
        {
            // Events about this manager's own cell editor are ignored; any other editor ends the
            // edit.
            if (editor != getEditor())
            {
                // we commit whenever the user asks for something in an editor that is not the one we are attached to
                commit();
            }
        }
    };
    
    private ValidationListener validationListener = new ValidationListener()
    {
        public void beginValidation()
        {
            // Validation ends the edit outright instead of committing, so the text edit is closed
            // before validation runs.
            bringDown();
        }
        
        public void endValidation()
        {
        }
    };

    /**
     * Constructor - requires a text edit policy and the layout page
     * @param textEditPolicy
     * @param source
     * @param editorType
     * @param locator
     * @param layoutPage
     */
    public TextObjectDirectEditManager(TextEditPolicy textEditPolicy, GraphicalEditPart source, Class editorType, CellEditorLocator locator,
            AbstractReportEditor layoutPage)
    {
        // Asserts below only run with assertions enabled, so a missing adapter or null policy
        // otherwise shows up later as a NullPointerException in show() or bringDown().
        super(source, editorType, locator);
        this.textEditPolicy = textEditPolicy;
        
        editorService = (EditorService) layoutPage.getAdapter(EditorService.class);
        layoutSelectionProvider = (ISelectionProvider) layoutPage.getAdapter(ISelectionProvider.class);
        
        assert editorService != null;
        assert layoutSelectionProvider != null;
        assert textEditPolicy != null;
        assert source != null;
        
        // Starts clean, so bringDown() saves only what the cell editor itself reports as dirty.
        setDirty(false);

        //Connect document so we can save on exit.
        Object model = textEditPolicy.getHost().getModel();
        assert model instanceof IElement;
        // The document is kept because show() and unhookListeners() must reach the same document
        // to add and remove the same listeners.
        document = ((IElement) model).getDocument();
        assert document != null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.DirectEditManager#commit()
     */
    protected void commit()
    {
        // prevent infinite recursion since we usually get called in response to exitEditMode
        if (!comingDown && getCellEditor() != null)
        {
            // Skipped while coming down or before a cell editor exists, since bringDown() leads to
            // exitEditMode, which can call commit() again.
            super.commit();
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.DirectEditManager#bringDown()
     */
    protected void bringDown()
    {
        // prevent infinite recursion in call to exitEditMode
        if (!comingDown)
        {
            // Set before exitEditMode so any commit() or bringDown() it triggers returns at once,
            // and cleared only after super.bringDown() finishes.
            comingDown = true;
            // If the element is no longer there, the Editor is no longer valid, so there's no point in doing this...
            if (textEditPolicy.getHost().isActive())
            {
                // The dirty flag is read from the cell editor here because setDirty(false) is the
                // only other place it is set.
                setDirty(getCellEditor().isDirty());
                TextElementStyledDocument newValue = null;
                
                // we wrap only if there is no operation marked on the stack
                //
                boolean saveChange = this.isDirty();
                // A change is saved only when it is dirty and the last operation on the undo stack
                // was neither an undo nor a redo since editing began.
                saveChange &=!stackMarker.isPreviousOperationUndo();
                saveChange &=!stackMarker.isPreviousOperationRedo();
                
                // The marker belongs to one edit session; initCellEditor() takes a new one for the
                // next session.
                stackMarker = null;
                
                newValue = ((TextObjectCellEditor) getCellEditor()).getTextValue();
                        
                this.textEditPolicy.exitEditMode(saveChange, newValue);                
            }
            // Runs even when the host is inactive, so the cell editor and listeners are still torn
            // down.
            super.bringDown();
            comingDown = false;            
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.DirectEditManager#createCellEditorOn(org.eclipse.swt.widgets.Composite)
     */
    protected CellEditor createCellEditorOn(Composite composite)
    {
        CellEditor cellEditor = super.createCellEditorOn(composite);
        // bringDown(), initCellEditor() and getSelectionProvider() all cast to
        // TextObjectCellEditor, so the editor type passed to the constructor must produce one.
        assert cellEditor instanceof TextObjectCellEditor;
        return cellEditor;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.DirectEditManager#initCellEditor()
     */    
    protected void initCellEditor()
    {
        TextObjectCellEditor editor = (TextObjectCellEditor)getCellEditor();
        editor.init(textEditPolicy);
        // The marker records the undo stack position at the start of editing, and bringDown()
        // compares against it.
        stackMarker = document.getUndoStackService().getStackMarker();
    }

    /**
     * Listens for a selection change in the Layout.
     * If it is a different element, we need to commit the change.
     */
    private ISelectionChangedListener selectionChangedListener = new ISelectionChangedListener()
    {
        public void selectionChanged(SelectionChangedEvent event)
        {
            // Any selection other than a single TextEditingSelection or this element's own model
            // commits the edit, including empty and multiple selections.
            boolean shouldCommit = true;
            ISelection sel = event.getSelection();
            if (sel instanceof IStructuredSelection)
            {
                IStructuredSelection ssel = ((IStructuredSelection)sel);
                if(ssel.size()==1)
                {
                    Object obj = ssel.getFirstElement();
                    if(obj instanceof TextEditingSelection ||
                            (obj != null && obj.equals(textEditPolicy.getHost().getModel())))
                    {
                        shouldCommit = false;
                    }
                }
            }
            if(shouldCommit)
            {
                commit();
            }
        }
    };

    
    /**
     * Unhook our listeners
     */
    protected void unhookListeners()
    {
        super.unhookListeners();
        // Each removal matches an add in show(), so the listeners live only while the editor is
        // shown.
        layoutSelectionProvider.removeSelectionChangedListener(selectionChangedListener);
        document.getMainDocument().getClientDocument().removeClientDocumentEventListener(saveEventListener);
        editorService.removeEditorChangedListener(editorChangedListener);
        document.removeValidationListener(validationListener);
    }
    
    /**
     * Hooks our listeners and starts the direct editing.
     */
    public void show()
    {
        // Listeners are hooked before super.show() so events raised while the editor opens are
        // already seen.
        layoutSelectionProvider.addSelectionChangedListener(selectionChangedListener);
        document.getMainDocument().getClientDocument().addClientDocumentEventListener(saveEventListener);
        editorService.addEditorChangedListener(editorChangedListener);
        document.addValidationListener(validationListener);
        super.show();
    }

	public void showFeedback()
	{
		// This is in here because DirectEditManager calls showFeedback after calling show
		if (getCellEditor() != null)
		{
        	super.showFeedback();
		}
	}
    
    public Object getEditor()
    {
    	return getCellEditor();
    }
    public TextElementEditorSelectionProvider getSelectionProvider()
    {
    	TextObjectCellEditor cellEditor = (TextObjectCellEditor)getCellEditor();
    	if (cellEditor != null)
    	{
    		// Returns null when no editor is shown.
    		return cellEditor.getSelectionProvider();
    	}
    	return null;
    }
}
