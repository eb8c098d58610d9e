package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.formulapage.resources.ResourceActionResources;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * This class defines an action that, when invoked,  
 * navigates to the definition of the element referenced
 * at the current caret position of an editors' widget
 */
public class GoToDefinitionAction extends AbstractCurrentWordAction 
{
    // Extension manager for goto definition targets. The 
    // targets use the GoToDefinitionExtension extension point.
    private final GotoDefinitionExtensionManager mgr = new GotoDefinitionExtensionManager();
    
    /**
     * Constructor
     * @param editor
     */
	public GoToDefinitionAction(ITextEditor editor) 
    {
        super(ResourceActionResources.getBundle(), "editor.formula.gotodefinition.", editor);//$NON-NLS-1$
    }
		
    @Override
    public void update() 
    {
        // Starts disabled so every early return below leaves the action off until an extension
        // claims the current word.
        setEnabled(false);
        if (mgr == null)
        	return;
        // Refreshes currentWord and the editor state that the check below reads.
        super.update();
        if (canModifyEditor() && currentWord != null)
        {
            IWorkbenchPartSite site = getTextEditor().getSite();
            if (site == null)
            	return;

            IWorkbenchPage page = site.getPage();
            if (page == null)
            	return;

            IEditorPart editor = page.getActiveEditor();
            // Only Crystal Reports editors can be handed to the extension manager; any other
            // active editor keeps the action disabled.
            if (!(editor instanceof ICrystalReportsEditor))
        		return;
            
            // Prepare the goto definition to determine if the action should be enabled or not.
            // mgr.prepareGotoDefinition() checks all extensions till one may be of help to handle
            // the current goto definition command.
            setEnabled(mgr.prepareGotoDefinition((ICrystalReportsEditor) editor, currentWord));
        }
        else
        {
            return;
        }        
        
    }
    
    @Override
	public void setEditor(ITextEditor editor)
    {
    	// A new editor invalidates the target prepared for the old one, so the prepared state is
    	// dropped.
    	super.setEditor(editor);
    	if (mgr != null)
    	{
    		mgr.clear();
    	}
    }
    
	/** 
     * Run method for execution of the command identified by this action.
     */
	public void run() 
    {
        // Relies on update having enabled the action only after prepareGotoDefinition succeeded;
        // otherwise no extension is prepared.
        if (!validateEditorInputState()) 
            return;

        mgr.doGotoDefinition();
    }
}
