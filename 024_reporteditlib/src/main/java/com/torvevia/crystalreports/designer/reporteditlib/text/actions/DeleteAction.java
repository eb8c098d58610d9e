/*
 * Bridges the workbench Delete command to the Swing text pane by running the pane's own
 * delete-next-character action. The action is looked up in the pane's action map and fired later
 * on the AWT event thread with a synthetic Delete key event. If the pane, its action map or the
 * mapped action is missing, running does nothing.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text.actions;

import com.torvevia.crystalreports.designer.core.text.TextEditorPane;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

public class DeleteAction extends Action
{
    private TextEditorPane textPane;
    
    public DeleteAction(TextEditorPane textPane)
    {
        this.textPane = textPane;
        // Uses the standard Delete id so the workbench Delete command can reach this action.
        setId(ActionFactory.DELETE.getId());
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run()
    {
        if(textPane == null)
        {
            return;
        }

        ActionMap actionMap = textPane.getActionMap();
        if(actionMap != null)
        {
            final javax.swing.Action action = actionMap.get(DefaultEditorKit.deleteNextCharAction);
            if(action != null)
            {
                final KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0);
                final KeyEvent ke = new KeyEvent(textPane,KeyEvent.KEY_TYPED,EventQueue.getMostRecentEventTime(),0, KeyEvent.VK_UNDEFINED, '\u007f');
                // notifyAction is deferred with invokeLater so the Swing action runs on the AWT
                // event thread rather than on the thread that ran this action.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        SwingUtilities.notifyAction(action,ks, ke, textPane, ke.getModifiers());
                    }
                });
            }
        }
    }
}
