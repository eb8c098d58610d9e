package com.torvevia.crystalreports.designer.reporteditlib.text.actions;

import com.torvevia.crystalreports.designer.core.text.TextEditorPane;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * TextSelectionAction is an action which tracks selections in the viewing plane
 * and provides an abstract way to handle them.
 */
abstract class TextSelectionAction extends TextActionBase
      implements CaretListener
{
   /**
    * Both are -1 until the first caret event. Equal values mean there is no selection.
    */
   int startOffset = -1;
   int endOffset = -1;

// Constructors
   public TextSelectionAction(TextEditorPane textEditorPane)
   {
      super(textEditorPane);
      // register for text selection events so we can update the action state.
      textEditorPane.addCaretListener(this);
   }

// Overriding of CaretListener methods
   public void caretUpdate(CaretEvent e)
   {
      // if the dot and mark are different it means that there is a selection. In
      // all other cases there is not a selection. So update the action state.
      int dot = e.getDot();
      int mark = e.getMark();

      // save off the lowest and highest offsets from the selection
      this.startOffset = Math.min(dot, mark);
      // Start is never after end, whichever way the selection was made. For example, dot 3 with
      // mark 10 and dot 10 with mark 3 both give 3..10.
      this.endOffset = Math.max(dot, mark);

      // notify subclasses
      selectionChanged();
   }

   /**
    * Called when the selection changes.
    */
   protected abstract void selectionChanged();

   /**
    * The pane keeps this listener until it is removed, so without this step a disposed action
    * would still get selectionChanged calls.
    */
   public void dispose()
   {
      // need to be sure we unregister from receiving selection events
      getTextEditorPane().removeCaretListener(this);
      super.dispose();
   }

   /**
    * @return startOffset is the number of characters into the document that is
    * the beginning of the selection.
    */
   protected int getStartOffset()
   {
      return startOffset;
   }

   protected int getEndOffset()
   {
      return endOffset;
   }
}
