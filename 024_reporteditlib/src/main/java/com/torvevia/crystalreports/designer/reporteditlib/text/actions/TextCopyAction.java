/*
 * Copies the text pane's selection through Swing's standard copy action. It is registered under
 * the workbench copy id and command so the global Copy command can reach it, and it is enabled
 * only while the selection is non-empty. The keystroke and synthetic key event describe Ctrl+C for
 * SwingUtilities.notifyAction.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text.actions;

import com.torvevia.crystalreports.designer.core.text.TextEditorPane;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.actions.ActionFactory;

/**
 * TextCopyAction
 * 
 * Designer Interface For Text Copy Action
 */
public class TextCopyAction extends TextClipboardAction
{
    public static String getActionId()
    {
        return ActionFactory.COPY.getId();
    }

    public TextCopyAction(TextEditorPane textPane)
    {
        super(textPane);
        setId(getActionId());
        setActionDefinitionId("org.eclipse.ui.edit.copy"); //$NON-NLS-1$
    }

    /**
     * Enabled only when the selection has a non-zero length, that is when the start and end
     * offsets differ.
     */
    protected void selectionChanged()
    {
        if (getStartOffset() != getEndOffset())
        {
            setEnabled(true);
        }
        else
        {
            setEnabled(false);
        }
    }

    protected String getDisplayText()
    {
        return UIBaseResources.editor_action_copy;
    }

    protected String getImageSymbolicName()
    {
        return ISharedImages.IMG_TOOL_COPY;
    }

    protected String getDisabledImageSymbolicName()
    {
        return ISharedImages.IMG_TOOL_COPY_DISABLED;
    }

    protected String getActionName()
    {
        // The key looked up in the text pane's ActionMap by TextClipboardAction.run.
        return DefaultEditorKit.copyAction;
    }

    protected KeyStroke getKeyStroke()
    {
        return KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
    }

    protected KeyEvent getKeyEvent()
    {
        // A KEY_TYPED event must carry VK_UNDEFINED as its key code, so the key is given only as
        // the character, with the Ctrl modifier and the most recent event time.
        return new KeyEvent(getTextEditorPane(), KeyEvent.KEY_TYPED, EventQueue.getMostRecentEventTime(),
                InputEvent.CTRL_MASK, KeyEvent.VK_UNDEFINED, 'C');
    }

}
