package com.torvevia.crystalreports.designer.reporteditlib.text.actions;

import com.torvevia.crystalreports.designer.core.text.TextEditorPane;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

import org.eclipse.ui.actions.ActionFactory;

/**
 * TextPasteAction is an action which modifies text.  It is the action for pasting
 * text from the clipboard from within a text element editor.
 */
public class TextPasteAction extends TextClipboardAction
{
   /**
    * Using the workbench's standard paste id makes this action register under the same id as the
    * global Paste.
    */
   public static String getActionId()
   {
      return ActionFactory.PASTE.getId();
   }
// Constructors

   public TextPasteAction(TextEditorPane textEditorPane)
   {
      super(textEditorPane);

      // info needed for registration
      setId(getActionId());
      setActionDefinitionId("org.eclipse.ui.edit.paste"); //$NON-NLS-1$

      // initialize
      this.setEnabled(true);
   }

   /**
    * Paste does not depend on the selection. It keeps the enabled state set in the constructor.
    */
   protected void selectionChanged()
   {
   }

   protected String getDisplayText()
   {
      return UIBaseResources.editor_action_paste;
   }

   // This is the default ToolBar Image
   protected String getImageSymbolicName()
   {
      return "IMG_TOOL_PASTE"; //$NON-NLS-1$
   }

   // This is the default ToolBar DisabledImage
   protected String getDisabledImageSymbolicName()
   {
      return "IMG_TOOL_PASTE_DISABLED"; //$NON-NLS-1$
   }

   /**
    * @return the string identifying the clipboard action
    */
   protected String getActionName()
   {
      return DefaultEditorKit.pasteAction;
   }

   /**
    * @return the keystroke to bind to the action
    */
   protected KeyStroke getKeyStroke()
   {
      // This must stay in step with getKeyEvent, which builds the same Ctrl+V as a typed event.
      return KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
   }

   /**
    * @return the keyevent represented the keystroke specified by getKeyStroke()
    */
   protected KeyEvent getKeyEvent()
   {
      // A KEY_TYPED event must carry VK_UNDEFINED as its key code, or the KeyEvent constructor
      // throws. The key is given by the character instead.
      return new KeyEvent(this.getTextEditorPane(),
                          KeyEvent.KEY_TYPED,
                          EventQueue.getMostRecentEventTime(),
                          InputEvent.CTRL_MASK,
                          KeyEvent.VK_UNDEFINED,
                          'V');
   }
}
