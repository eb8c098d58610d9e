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

import org.eclipse.ui.actions.ActionFactory;

/**
 * UndoAction is an action that executes undo or redo on the TextElementEditor.
 */
public class UndoAction extends TextActionBase
      implements TextElementEditorUndoableEditListener
{
   /**
    * This Swing action performs the undo. The outer action forwards run() to it and mirrors its
    * enabled state.
    */
   protected class SwingUndoAction extends AbstractAction
   {
      public SwingUndoAction()
      {
         super(UIBaseResources.editor_action_undo);
         this.setEnabled(false);
      }

      public void actionPerformed(ActionEvent e)
      {
         try
         {
            undoManager.undo();
         }
         catch (CannotUndoException ex)
         {
            //if this code changes be sure to check the UndoAbleEditEvent handler.
            ErrorService.handleError(ex);
         }
         // This runs whether or not the undo succeeded, so the label and enabled state always
         // match the manager afterwards.
         updateState();
      }

      /**
       * Update the action text and enable state.  This is public, as it will need
       * to be accessed by its enclosing class.
       */
      public void updateState()
      {
         if (undoManager.canUndo())
         {
            UndoAction.this.setEnabled(true);
            // AbstractAction has no setText, so this sets the enclosing action's label to the
            // manager's name for the next edit.
            setText(undoManager.getUndoPresentationName());
         }
         else
         {
            UndoAction.this.setEnabled(false);
            // This falls back to the undo label formatted with no edit name.
            setText(initialActionText);
         }
      }
   }

   private String initialActionText = null;

   private TextElementUndoManager undoManager;
   private SwingUndoAction undoAction;

   public static String getActionId()
   {
      return ActionFactory.UNDO.getId();
   }

   public UndoAction(TextEditorPane textEditorPane, TextElementUndoManager manager)
   {
      super(textEditorPane);
      // info needed for registration
      setId(getActionId());
      setActionDefinitionId("org.eclipse.ui.edit.undo"); //$NON-NLS-1$

      assert manager != null;
      this.undoManager = manager;

      // This must exist before updateState below. setEnabled checks it for null, because until
      // this line only the outer action can change state.
      this.undoAction = new SwingUndoAction();
      // This must be set before updateState below, which shows it when nothing can be undone.
      this.initialActionText = MessageFormat.format(UIBaseResources.editor_actions_undo, StringUtil.EMPTY_STRING);

      // register for text edit events so we can update the status of the action
      manager.addTextElementEditorUndoableEditListener(this);

      // force an update, since the state could have changed already.
      updateState();
   }

   protected String getDisplayText()
   {
      return UIBaseResources.editor_action_undo;
   }

   // This is the default ToolBar Image
   protected String getImageSymbolicName()
   {
      return "IMG_TOOL_UNDO"; //$NON-NLS-1$
   }

   // This is the default ToolBar DisabledImage
   protected String getDisabledImageSymbolicName()
   {
      return "IMG_TOOL_UNDO_DISABLED"; //$NON-NLS-1$
   }

   public void run()
   {
      TextEditorPane pane = this.getTextEditorPane();
      if (pane == null)
         return;

      // Call the Swing based abstraction
      if (undoAction != null)
      {
         // The undo runs later on the Swing event thread. A null event is fine because
         // actionPerformed never reads it.
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               undoAction.actionPerformed(null);
            }
         });
      }
   }

   /**
    * This keeps the workbench action and the Swing action enabled or disabled together.
    */
   public void setEnabled(boolean enabled)
   {
      //overridden to enable/disable the undoActions
      super.setEnabled(enabled);
      if (undoAction != null)
         undoAction.setEnabled(enabled);
   }

   public void updateState()
   {
      undoAction.updateState();
   }

   public void dispose()
   {
      // need to be sure we unregister from receiving edit events when no longer used
      if (this.undoManager != null)
      {
         this.undoManager.removeTextElementEditorUndoableEditListener(this);
      }
   }

// Overriding of TextElementEditorUndoableEditListener methods
   public void undoableEditIndexChanged()
   {
      // The edit index changes on undo or redo, which can change both canUndo and the label.
      undoAction.updateState();
   }

   public void undoableEditHappened(UndoableEditEvent e)
   {
      undoAction.updateState();
   }
}
