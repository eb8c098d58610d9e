/*
 * Performs a clipboard edit by running a named Swing editor action from the text pane's ActionMap.
 * Subclasses supply the action name, keystroke and key event. run does nothing when the pane, the
 * map or the named action is missing; otherwise the action is started later on the Swing event
 * thread through SwingUtilities.notifyAction.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text.actions;

import com.torvevia.crystalreports.designer.core.text.TextEditorPane;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

abstract class TextClipboardAction extends TextSelectionAction
{
    public TextClipboardAction(TextEditorPane textPane)
    {
        super(textPane);
    }

    public void run()
    {
        final TextEditorPane textPane = getTextEditorPane();
        if (textPane == null)
        {
            return;
        }
        ActionMap actionMap = textPane.getActionMap();
        if (actionMap != null)
        {
            final Action action = actionMap.get(getActionName());
            if (action != null)
            {
                final KeyStroke ks = getKeyStroke();
                final KeyEvent ke = getKeyEvent();

                // Deferred with invokeLater so the Swing action runs on the AWT event thread
                // rather than on the thread that calls run.
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        // The keystroke, event and modifiers are passed as if the user had pressed
                        // the key on the pane.
                        SwingUtilities.notifyAction(action, ks, ke, textPane, ke.getModifiers());
                    }
                });
            }
        }
    }

    protected abstract String getActionName();

    protected abstract KeyStroke getKeyStroke();

    protected abstract KeyEvent getKeyEvent();
}
