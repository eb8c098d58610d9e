/*
 * Bridges the workbench Select All command to the Swing text pane. Running it looks up the pane's
 * select-all action and fires it later on the AWT event thread with a synthetic Ctrl+A key event.
 * It then pushes a caret event carrying the caret's current dot and mark to every caret listener
 * registered on the pane. Nothing happens when the pane, its action map or the mapped action is
 * missing.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text.actions;

import com.torvevia.crystalreports.designer.core.text.TextEditorPane;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.DefaultEditorKit;

import org.eclipse.ui.actions.ActionFactory;

public class SelectAll extends TextActionBase
{
    
    public SelectAll(TextEditorPane textPane)
    {
        super(textPane);
        
        // Standard id and command definition so the workbench's Select All binding reaches this
        // action.
        setId(getActionId());
        setActionDefinitionId("org.eclipse.ui.edit.selectAll");
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run()
    {
        
        final TextEditorPane textPane = getTextEditorPane();
        if(textPane == null)
        {
            return;
        }

        ActionMap actionMap = textPane.getActionMap();
        if(actionMap != null)
        {
            final Action action = actionMap.get(DefaultEditorKit.selectAllAction);
            if(action != null)
            {
                final KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_A,KeyEvent.CTRL_MASK);
                // A KEY_TYPED event with the Ctrl modifier; notifyAction receives its modifiers as
                // well as the key stroke.
                final KeyEvent ke = new KeyEvent(textPane,KeyEvent.KEY_TYPED,EventQueue.getMostRecentEventTime(),KeyEvent.CTRL_MASK, KeyEvent.VK_UNDEFINED, 'A');
                // Deferred so the Swing action and the listener calls both run on the AWT event
                // thread, in that order.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        SwingUtilities.notifyAction(action,ks, ke, textPane, ke.getModifiers());
                        // CaretEvent is abstract, so an anonymous subclass supplies dot and mark;
                        // both read the live caret when called, after select-all has already run.
                        CaretEvent e = new CaretEvent(textPane)
                        {

                            /* (non-Javadoc)
                             * @see javax.swing.event.CaretEvent#getDot()
                             */
                            public int getDot()
                            {                                
                                return textPane.getCaret().getDot();
                            }

                            /* (non-Javadoc)
                             * @see javax.swing.event.CaretEvent#getMark()
                             */
                            public int getMark()
                            {
                                return textPane.getCaret().getMark();
                            }
                            
                        };
                        // Each listener gets the same event object, called directly from here
                        // rather than through the caret.
                        CaretListener[] listeners = textPane.getCaretListeners();
                        for( int i = 0; i < listeners.length; i++)
                        {
                            listeners[i].caretUpdate(e);
                        }
                    }
                });
            }
        }
    }

    public static String getActionId()
    {
        return ActionFactory.SELECT_ALL.getId();
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextActionBase#getDisplayText()
     */
    protected String getDisplayText()
    {
        return UIBaseResources.editor_action_select_all;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextActionBase#getImageSymbolicName()
     */
    protected String getImageSymbolicName()
    {
        // No image name is supplied for either state of this action.
        return null;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.reporteditlib.text.actions.TextActionBase#getDisabledImageSymbolicName()
     */
    protected String getDisabledImageSymbolicName()
    {
        return null;
    }
}
