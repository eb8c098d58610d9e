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
 * TextCutAction is an action which modifies text.  It depends on TextSelectionAction
 * to determine when it should be active.
 */
public class TextCutAction extends TextClipboardAction
{
   /**
    * Using the workbench's standard cut id makes this action register under the same id as the
    * global Cut.
    */
   public static String getActionId()
   {
      return ActionFactory.CUT.getId();
   }

// Constructors
   public TextCutAction(TextEditorPane textEditorPane)
   {
      super(textEditorPane);
      // info needed for registration
      setId(getActionId());
      setActionDefinitionId("org.eclipse.ui.edit.cut"); //$NON-NLS-1$
   }

   protected void selectionChanged()
   {
      // Start and end are the min and max of dot and mark, so they are equal only when nothing is
      // selected. Before the first caret event both are -1, so Cut stays disabled until text is
      // selected.
      if (this.getStartOffset() != this.getEndOffset())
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
      return UIBaseResources.editor_action_cut;
   }

   // This is the default ToolBar Image
   protected String getImageSymbolicName()
   {
      return "IMG_TOOL_CUT"; //$NON-NLS-1$
   }

   // This is the default ToolBar DisabledImage
   protected String getDisabledImageSymbolicName()
   {
      return "IMG_TOOL_CUT_DISABLED"; //$NON-NLS-1$
   }

   /**
    * @return the string identifying the clipboard action
    */
   protected String getActionName()
   {
      return DefaultEditorKit.cutAction;
   }

   /**
    * @return the key stroke to bind to the action
    */
   protected KeyStroke getKeyStroke()
   {
      // This must stay in step with getKeyEvent, which builds the same Ctrl+X as a typed event.
      return KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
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
                          'X');
   }
}
