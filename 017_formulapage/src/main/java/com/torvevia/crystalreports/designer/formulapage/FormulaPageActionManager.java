/*
 * Builds the formula page's editing actions once and holds them in a global action registry that
 * the page uses for the rest of its life. The constructor creates the registry at once.
 * createRegistry calls createActions, which builds each action, registers it on the page under its
 * id, and primes the states of a few actions before the registry takes them. dispose releases the
 * registry and drops the page reference.
 */
package com.torvevia.crystalreports.designer.formulapage;

import com.torvevia.crystalreports.designer.formulapage.actions.FormulaBookmarkAction;
import com.torvevia.crystalreports.designer.formulapage.actions.FormulaHelpAction;
import com.torvevia.crystalreports.designer.formulapage.actions.GoToDefinitionAction;
import com.torvevia.crystalreports.designer.formulapage.actions.ToggleCommentAction;
import com.torvevia.crystalreports.designer.formulapage.resources.ResourceActionResources;
import com.torvevia.crystalreports.gefutilities.actions.GlobalActionRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.ide.IDEActionFactory;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.editors.text.IFoldingCommandIds;
import org.eclipse.ui.texteditor.TextOperationAction;

/**
 * Class for Action management for the FormulaPage.
 * 
 * <br><b>Description:</b><br> A separate ActionHandler class for the FormulaPage.
 * It creates the page's actions and holds them in a global action registry.
 * 
 */
public class FormulaPageActionManager
{
	/**
	 * The page each action operates on; createActions needs it, so it must be set before the
	 * registry is built.
	 */
	private FormulaPage formulaPage;
	/**
	 * Built lazily by getGlobalActionRegistry and set back to null by dispose.
	 */
	private GlobalActionRegistry globalActionRegistry = null;

    /**
     * @param formulaPage    The formula page associated with this
     *                       FormulaPageActionManager
     */
    public FormulaPageActionManager(FormulaPage formulaPage)
    {
        // The page is assigned before the registry is fetched because building the registry passes
        // this page to every action and registers the actions on it.
        this.formulaPage = formulaPage;
    	getGlobalActionRegistry(); // always get, and this will call create if needed.  
    }			

	/**
	 * @return  The sole Action registry for this window.
	 */
	public final GlobalActionRegistry getGlobalActionRegistry ()
	{
		// The registry is created only on the first call, so repeated calls return the same
		// instance and its actions are built only once.
		if ( globalActionRegistry == null )
		{
			globalActionRegistry = createRegistry();
		}
		return globalActionRegistry;
	}
	
	/**
	 *  Create a registry instance.
	 */
	private final GlobalActionRegistry createRegistry ()
	{		
		GlobalActionRegistry registry = new GlobalActionRegistry();
		
		// Every action from createActions goes into the registry, so the registry and the page end
		// up holding the same action instances.
		for ( IAction action: createActions() )
		{
			registry.setAction(action);
		}
		
		return registry;
	}

    /**
	 * @return Collection<IAction> of created Actions.
	 */
	private Collection<IAction> createActions ()
	{
		List<IAction> actions = new ArrayList<IAction>();
		IAction action;

		// Each TextOperationAction below reads its label and related texts from this bundle, using
		// the given key prefix, for example "editor.action.cut.".
		ResourceBundle bundle = ResourceActionResources.getBundle();

		// Standard Eclipse actions
		action = new TextOperationAction( bundle, "editor.action.delete.", formulaPage, ITextOperationTarget.DELETE );   //$NON-NLS-1$
		// The ids are the standard workbench ids, so the page registers these actions under the
		// same keys the workbench uses for its global Delete, Cut, Copy and other edit actions.
		action.setId( ActionFactory.DELETE.getId() );
		actions.add( action );
		
		action = new TextOperationAction( bundle, "editor.action.cut.", formulaPage, ITextOperationTarget.CUT );  //$NON-NLS-1$
		action.setId( ActionFactory.CUT.getId() );
		actions.add( action );

		// The final true is the runsOnReadOnly flag of TextOperationAction, so copy, select all,
		// print and expand all stay usable on read-only text; delete, cut and paste omit it and
		// are not.
		action = new TextOperationAction( bundle, "editor.action.copy.", formulaPage, ITextOperationTarget.COPY, true ); //$NON-NLS-1$
		action.setId( ActionFactory.COPY.getId() );
		actions.add( action );

		action = new TextOperationAction( bundle, "editor.action.paste.", formulaPage, ITextOperationTarget.PASTE );  //$NON-NLS-1$
		action.setId( ActionFactory.PASTE.getId() );
		actions.add( action );

		action = new TextOperationAction( bundle, "editor.action.select.all.", formulaPage, ITextOperationTarget.SELECT_ALL, true );   //$NON-NLS-1$
		action.setId( ActionFactory.SELECT_ALL.getId() );
		actions.add( action );
		
		action = new TextOperationAction( bundle,"editor.action.print.", formulaPage, ITextOperationTarget.PRINT, true ); //$NON-NLS-1$
		action.setId( ActionFactory.PRINT.getId() );
		actions.add( action );

		FormulaBookmarkAction bookmarkAction = new FormulaBookmarkAction( formulaPage );
		bookmarkAction.setId( IDEActionFactory.BOOKMARK.getId() );
		actions.add( bookmarkAction );
		
		ToggleCommentAction toggleCommentAction = new ToggleCommentAction( formulaPage );
		toggleCommentAction.setId( "com.torvevia.crystalreports.designer.formulapage.actions.toggle.comment" ); //$NON-NLS-1$
		actions.add( toggleCommentAction );
					
		// A null prefix means no bundle keys are read for this action; the command definition id
		// set next is what ties it to the content assist key binding.
		ContentAssistAction contentAssistAction = new ContentAssistAction( bundle, null, formulaPage );
		contentAssistAction.setActionDefinitionId( ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS );
		contentAssistAction.setId( "ContentAssistProposal" ); //$NON-NLS-1$
		actions.add( contentAssistAction );
				
		// The same string serves as the action id and the command definition id, so a key binding
		// on that command reaches this action.
		String goToDefinitionId = "com.torvevia.crystalreports.designer.formulapage.actions.go.to.definition"; //$NON-NLS-1$
		action = new GoToDefinitionAction( formulaPage );
		action.setId( goToDefinitionId );
		action.setActionDefinitionId( goToDefinitionId );
		actions.add( action );
		
		String helpID = "com.torvevia.crystalreports.designer.formulapage.actions.help"; //$NON-NLS-1$
		action = new FormulaHelpAction( formulaPage, formulaPage.getViewerControl() );
		action.setId( helpID );
		action.setActionDefinitionId( helpID );
		actions.add( action );
		
		// Expand ALL
		action = new TextOperationAction( bundle, "editor.folding.expandAll.", formulaPage, ProjectionViewer.EXPAND_ALL, true );    //$NON-NLS-1$
		action.setActionDefinitionId( IFoldingCommandIds.FOLDING_EXPAND_ALL );
		action.setId( "FoldingExpandAll" ); //$NON-NLS-1$
		// Expand-all is enabled explicitly here rather than being left to a later update.
		action.setEnabled( true  );
		actions.add( action );

		for(IAction a : actions)
		{
			// Each action is registered on the page under the id set above, which is why every
			// action must have its id before this loop runs.
			formulaPage.setAction( a.getId(), a );
		}	
		
		// The bookmark action is updated only after all actions are registered, so its first
		// enabled state reflects the page as it is now.
		bookmarkAction.update();
		
		// Toggle comment and content assist are marked state-dependent so the page updates them
		// again when its editor state changes; toggle comment is also updated once now.
		formulaPage.markAsStateDependentAction( toggleCommentAction.getId(), true );
		toggleCommentAction.update();		
		formulaPage.markAsStateDependentAction( contentAssistAction.getId(), true );
		
		return actions;
	}
	
	/**
	 * Disposes the manager.
	 */
	public void dispose ()
	{
		// The null check lets dispose run more than once, and clearing the field releases the
		// registry.
		if ( globalActionRegistry != null )
		{
			globalActionRegistry.dispose();
			globalActionRegistry = null;
		}
		
		formulaPage = null;
	}
}
