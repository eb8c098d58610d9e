/*
 * Provides the Redo command for the text editor as a workbench action that drives an inner Swing
 * action over a TextElementUndoManager. The outer action registers as an edit listener on the
 * manager. Every edit or index change refreshes its enablement and label from the manager's
 * canRedo and redo presentation name. Running the action queues the inner Swing action on the AWT
 * event thread, which performs the redo and refreshes state again. setEnabled is overridden so
 * both actions share one enabled flag, and dispose removes the listener registration.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text.actions;

import com.torvevia.crystalreports.designer.core.text.TextEditorPane;
import com.torvevia.crystalreports.designer.reporteditlib.text.TextElementEditorUndoableEditListener;
import com.torvevia.crystalreports.designer.reporteditlib.text.TextElementUndoManager;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.StringUtil;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotUndoException;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Redo Action for Text Elements.
 * 
 */
public class RedoAction extends TextActionBase implements TextElementEditorUndoableEditListener
{
    /**
     * Label shown when nothing can be redone; it is built in the constructor from the redo message
     * pattern with an empty argument.
     */
    private String initialActionText = null;
    private TextElementUndoManager undoManager;
    private SwingRedoAction redoAction;

    /**
     * Redo Action embedded inside the RedoAction
     */
    protected class SwingRedoAction extends AbstractAction
    {
        public SwingRedoAction()
        {
            // Starts disabled until the first updateState call decides otherwise.
            super(UIBaseResources.editor_action_redo);

            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e)
        {
            try
            {
                // The redo uses the manager held by the enclosing action. A CannotUndoException is
                // passed to the error service instead of propagating, and state is refreshed
                // either way.
                undoManager.redo();
            }
            catch (CannotUndoException ex)
            {
                ErrorService.handleError(ex);
            }
            updateState();
        }

        public void updateState()
        {
            if (undoManager.canRedo())
            {
                // Going through the outer setEnabled keeps both actions in step. setText resolves
                // to the enclosing action's label because AbstractAction has no setText.
                RedoAction.this.setEnabled(true);
                setText(undoManager.getRedoPresentationName());
            }
            else
            {
                RedoAction.this.setEnabled(false);
                setText(initialActionText);
            }
        }
    }

    public RedoAction(TextEditorPane textPane, TextElementUndoManager undoManager)
    {
        super(textPane);
        
        // The id and command definition tie this action to the workbench's standard Redo command.
        setId(getActionId());
        setActionDefinitionId("org.eclipse.ui.edit.redo");
        
        assert undoManager != null;
        // undoManager must be set before the Swing action is created. redoAction and
        // initialActionText must both exist before updateState runs, because updateState
        // dereferences redoAction and may use initialActionText as the label.
        this.undoManager = undoManager;
        redoAction = new SwingRedoAction();
        initialActionText = MessageFormat.format(UIBaseResources.editor_actions_redo, StringUtil.EMPTY_STRING);
        // Once registered here, the manager keeps a reference to this action until dispose removes
        // it.
        undoManager.addTextElementEditorUndoableEditListener(this);
        updateState();
    }

    public static String getActionId()
    {
        return ActionFactory.REDO.getId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextActionBase#getDisplayText()
     */
    protected String getDisplayText()
    {
        return UIBaseResources.editor_action_redo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextActionBase#getImageSymbolicName()
     */
    protected String getImageSymbolicName()
    {
        return ISharedImages.IMG_TOOL_REDO;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextActionBase#getDisabledImageSymbolicName()
     */
    protected String getDisabledImageSymbolicName()
    {
        return ISharedImages.IMG_TOOL_REDO_DISABLED;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run()
    {   
        TextEditorPane textPane = getTextEditorPane();
        if (textPane == null)
        {
            return;
        }
        
        if(redoAction != null)
        {   
            // Deferred with invokeLater so the redo runs on the AWT event thread; the null event
            // is harmless because actionPerformed never reads its argument.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    redoAction.actionPerformed(null);
                }
            });
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IAction#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Mirrors the flag onto the Swing action so both report the same enablement.
        redoAction.setEnabled(enabled);
    }

    /**
     * Unregister myself from the undo manager.
     */
    public void dispose() 
    {
        if(undoManager != null)
        {
            undoManager.removeTextElementEditorUndoableEditListener(this);
        }
    }
    
    /**
     * Ask the swing RedoAction to refresh itself
     */
    public void updateState()
    {
        redoAction.updateState();
    }

    /**
     * Both listener callbacks only refresh enablement and label, whether the undo position moved
     * or a new edit was recorded.
     */
    public void undoableEditIndexChanged()
    {
        redoAction.updateState();       
    }

    public void undoableEditHappened(UndoableEditEvent e)
    {
        redoAction.updateState();
    }

}
