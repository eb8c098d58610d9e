package com.torvevia.crystalreports.designer.reporteditlib.text;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedModelValidator;
import com.torvevia.crystalreports.designer.core.text.IContextMenuProvider;
import com.torvevia.crystalreports.designer.core.text.TextElementStyledDocument;
import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.reporteditlib.IDirectEditor;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.gef.GraphicalEditorSelectionProviderAdaptor;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.gefutilities.editor.EditorService;
import com.torvevia.crystalreports.gefutilities.editpolicies.RequestEditPolicy;
import com.torvevia.crystalreports.rcputilities.Utilities;

import java.util.Map;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/**
 * This edit policy puts the graphical EditPart of an
 * {@link com.torvevia.crystalreports.designer.core.elements.ITextElement}
 * into direct text-editing mode, looking up the real graphical edit part
 * in the viewer's edit part registry.
 * 
 */
public class TextEditPolicy extends AbstractEditPolicy implements RequestEditPolicy
{
    private TextObjectDirectEditManager mgr = null;
    
    private final AbstractReportEditor layoutPage;
    
    /**
     * Guards against entering edit mode twice and against exiting when not in it.
     */
    private boolean isThisTextInEditMode = false;
    
    private GraphicalEditorSelectionProviderAdaptor nonEditModeSelectionProvider = null;

    // constuct me with the layout page
    public TextEditPolicy( AbstractReportEditor layoutPage )
    {
        assert layoutPage != null;
        this.layoutPage = layoutPage;   
    }
    
    /** 
     * <p><em> Description :</em> override, enter text edit mode if exactly
     * 	one edit part is selected.</p>
     * 
     */
    public void performRequest( Request request )
    {
        // Editing is only started for a single selection; multiple selected parts are ignored.
        if( getHost().getViewer().getSelectedEditParts().size() == 1 )
            enterEditMode();
    }
    
    IContextMenuProvider getEditorContextMenuProvider()
    {
        return new ContextMenuProvider(getHost().getViewer());
    }
    

	private EditorService  getEditorService()
	{
		return (EditorService)layoutPage.getAdapter(EditorService.class);
	}
		
	private GraphicalViewer getViewer()
	{
		return (GraphicalViewer)layoutPage.getAdapter(GraphicalViewer.class);
	}
	
	private boolean isEditMode()
	{
		return isThisTextInEditMode;
	}

	private void setEditMode(boolean editMode_)
	{
		this.isThisTextInEditMode = editMode_;
	}
	
	private void enterEditMode()
	{		
		if (!isEditMode()) 
		{
			EditorService editorService = getEditorService();
			// Set before the lookups; every early return below must reset it to false.
			setEditMode(true);
			
			// Get the real edit part
            Map partRegistry = getHost().getViewer().getEditPartRegistry();
            Object model = getHost().getModel();
            
            // Points the service at the layout page until the cell editor exists, and again if
            // editing is abandoned.
            editorService.setCurrentEditor(layoutPage);
            
			GraphicalEditPart realPart =
                    (GraphicalEditPart)partRegistry.get(model);       
            
			if ((realPart == null) ||  (!(realPart.getModel() instanceof ITextElement)) ) 
            {
                // If the realpart is not found, direct editing can't
                // be performed
				setEditMode(false);           
                return;
            }
			ZoomManager zoomer = (ZoomManager)layoutPage.getAdapter(ZoomManager.class);
			assert null != zoomer;
			// Editing always runs at 100% zoom, so the cell editor overlays the figure at its real
			// size.
			zoomer.setZoomAsText("100%");
            // The manager is created once and reused for each later edit of this host.
            if( null == mgr )
            {
                mgr = new TextObjectDirectEditManager( this ,
                                    					 realPart,
                                    					 TextObjectCellEditor.class,
                                    					 new TextObjectCellEditorLocator(((GraphicalEditPart)getHost()).getFigure()),
                                                         this.layoutPage);
            }          
            // Start direct editing in the real edit part
			mgr.show();
			// Must follow show(), since the cell editor is only available once the manager has
			// shown it.
			editorService.setCurrentEditor(mgr.getEditor());
			// reset the context menu provider to be the context menu provider
			//   for the CellEditor (so that the cell editor specific actions are available)
			getViewer().setContextMenu(getActionManager().getContextMenuProvider());
			
			// switch the selection provider for the LayoutPage to
			//   be the selection provider which includes the cell editor specific
			//   attributes
			this.nonEditModeSelectionProvider = this.layoutPage.getSelectionProvider();
			TextElementEditorSelectionProvider textEditorSelectionProvider = mgr.getSelectionProvider();
			textEditorSelectionProvider.setNonTextEditingSelectionProvider(this.nonEditModeSelectionProvider);
			this.layoutPage.setSelectionProvider(textEditorSelectionProvider);

            // attach to the editor so that it has access to the menu manager for this editor
            ((IDirectEditor)mgr.getEditor()).attachToEditor(this.layoutPage);
			
			// post an event to update the selection
			textEditorSelectionProvider.setFocus();
			textEditorSelectionProvider.selectionUpdate();
		}
	}
	
	void exitEditMode(boolean save, TextElementStyledDocument newValue)
	{
		EditorService editorService = getEditorService();			
        if (isEditMode()) 
		{
			((IDirectEditor)mgr.getEditor()).detachFromEditor();	
			// Only handed back if the cell editor is still current, so another editor that took
			// over in the meantime is left alone.
			if (editorService.getCurrentEditor() == mgr.getEditor())
			{
				editorService.setCurrentEditor(layoutPage);
			}
			// reset the context menu provider to be the context menu provider
			//   for the graphical viewer (so that the text edit specific actions
			//   are unavailable)
			getViewer().setContextMenu(layoutPage.createContextMenuProvider());
			
			// reset the selection provider to be the selection provider which
			//   is used during non-text-edit mode
			this.layoutPage.setSelectionProvider(this.nonEditModeSelectionProvider);
			this.nonEditModeSelectionProvider = null;
			if (save)
			{
				// The text change runs as a command only after the editing state has been
				// restored.
				CoreCommand command = EditorCommandFactory.createModifyTextCommand((ITextElement)getHost().getModel(), newValue);
				assert command != null;
				command.execute();
			}
			setEditMode(false);
		}
	}

	private TextElementEditorActionManager getActionManager()
	{
		if (this.mgr != null)
		{
			Object ed = mgr.getEditor();
			assert ed instanceof TextObjectCellEditor;
			return((TextObjectCellEditor)ed).getActionManager();
		}
		// Null until the first edit has created the manager.
		return null;
	}
 	
    /**
     * Works only when the active editor page is a report editor and the part carries this policy
     * under the "open" role.
     */
    public static final void enterEditMode(ITextElement text, IElement section)
    {
        // Find the active editor
        IEditorPart activeEditor = Utilities.getActiveEditor();
        if (activeEditor instanceof ICrystalReportsEditor)
        {
            // get the current editor page
            IEditorPart innerPage =
                ((ICrystalReportsEditor) activeEditor).getActiveEditorPage();
            if (innerPage instanceof AbstractReportEditor)
            {
                ITextElement temp = ((AbstractReportEditor)innerPage).findFormattedTextElement(text, section);
                // Prefers the formatted copy of the element when the page has one.
                if (temp != null)
                    text = temp;
                GraphicalEditPart part = ((AbstractReportEditor)innerPage).findEditPart(text);
                if (part != null)
                {
                    // invoke the edit policy directly.
                    EditPolicy editPolicy =
                        part.getEditPolicy("open");
                    if (editPolicy instanceof TextEditPolicy)
                        ((TextEditPolicy)editPolicy).enterEditMode();
                }
            }
        }
    }
    
    
    /**
     * Enters text edit mode after the add text object
     * operation, once the formatted model has been validated.
     */
    private static class ValidationEventTextEditModeActivator 
        implements IFormattedModelValidator, Runnable
    {
        private Command command;
        private IElement section;
        private FormattedDocumentModeller parent;
        
        public ValidationEventTextEditModeActivator
            ( FormattedDocumentModeller parent, Command command,
                IElement section )
        {
            this.parent = parent;
            this.command = command;            
            this.section = section;
        }
        
        /* (non-Javadoc)
         * @see com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedModelValidator#doValidation()
         */
        public void doValidation()
        {
            // Removed first, so the activator fires just once even if the model is validated
            // again.
            parent.removeValidationListener(this);
             // only queue a runnable if the parent document signals that
             // is valid.
            Display.getCurrent().asyncExec(this);
        }
       
        /* (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run()
        {
            // activate text edit mode.
            enterTextEditModeInternal(command, section); 
        } 
    }
    
    /**
     * Enter text edit mode secondary to the add text object
     * operation.
     * @param command
     * @param section
     */
    public static void enterTextEditModeOnCreateObject
        (Command command, IElement section)
    {
        // Find the active editor
        IEditorPart activeEditor = Utilities.getActiveEditor();
        if (activeEditor instanceof ICrystalReportsEditor)
        {
            // get the current editor page
            IEditorPart innerPage =
                ((ICrystalReportsEditor) activeEditor).getActiveEditorPage();
            if (innerPage instanceof AbstractReportEditor)
            {                
                // if there is a formatted modeller, wait for its validation.
                FormattedDocumentModeller modeller = 
                    innerPage
                                        .getAdapter(FormattedDocumentModeller.class);
                // Without a modeller there is nothing to wait for, so editing starts at once.
                if( modeller != null )
                {
                    ValidationEventTextEditModeActivator activator =  
                        new ValidationEventTextEditModeActivator( modeller, command, section);
                    modeller.addValidationListener(activator);                        
                }
                else
                {
                    // enter text edit mode directly.
                    enterTextEditModeInternal(command, section);        
                }                
            }
        }
    }
    
    /**
     * Another type of internal function to enter 
     * text edit mode. This is called from the enterTextEditModeOnCreateObject
     * method, directly or after validation of the formatted model
     * @param command
     * @param section
     */
    private static void enterTextEditModeInternal( Command command, IElement section)
    {
        // Only core commands expose the report command that holds the created element.
        if (!(command instanceof CoreCommand)) 
            return;
        
        ReportCommand addCmd = ((CoreCommand)command).getInternalCommand();
        IElement elt = addCmd.getElement();
        if (elt == null)
            return;
        
        // find the real element in memory
        elt = elt.getDocument().lookup(elt, ElementLookups.elementByElement);
        section = section.getDocument().lookup(section, ElementLookups.elementByElement);
        if (!(elt instanceof ITextElement))
            return;
        // see if it can enter text edit mode.
        enterEditMode((ITextElement) elt,section); 
    }
}
