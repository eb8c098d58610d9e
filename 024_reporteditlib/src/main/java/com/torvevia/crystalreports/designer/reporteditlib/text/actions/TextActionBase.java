package com.torvevia.crystalreports.designer.reporteditlib.text.actions;

import com.torvevia.crystalreports.designer.core.text.TextEditorPane;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The base class for the Text Edtor actions.
 * It encapsulates all the common behavior for all the text editor actions.
 */
abstract class TextActionBase extends Action
{
    /**
     * The pane the actions operate on. It may be null, and subclasses check for that.
     */
    private TextEditorPane textEditorPane = null;

    /**
     * The constructor takes the TextEditorPane, since actually it is the workhorse
     * for the actions.
     * @param textEditorPane
     */
    public TextActionBase(TextEditorPane textEditorPane)
    {
        // These calls run before the pane field is assigned, so subclass implementations of the
        // abstract getters must not depend on getTextEditorPane().
        setText(getDisplayText());
        setToolTipText(getText());
        ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
        setImageDescriptor(sharedImages.getImageDescriptor(getImageSymbolicName()));
        setDisabledImageDescriptor(sharedImages.getImageDescriptor(getDisabledImageSymbolicName()));
        this.textEditorPane = textEditorPane;
    }

    protected abstract String getDisplayText();

    protected abstract String getImageSymbolicName();

    protected abstract String getDisabledImageSymbolicName();

    /**
     * Does nothing by default. Subclasses holding listeners can override it.
     */
    public void dispose()
    {
    }

    protected TextEditorPane getTextEditorPane()
    {
        return textEditorPane;
    }
}
