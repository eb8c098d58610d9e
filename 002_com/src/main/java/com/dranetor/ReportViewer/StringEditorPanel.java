/*
 * Editor panel for a StringPropertyEditor value, holding a single text field. The field starts
 * with the editor's current value. When the user presses Enter or the field loses focus, the text
 * is written back to the editor and a property change is fired, so listeners see the edit.
 */
package com.dranetor.ReportViewer;

import java.awt.Dimension;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Custom editor panel for StringPropertyEditor.
 */
class StringEditorPanel extends Panel implements ActionListener, FocusListener
{
   private TextField textField = new TextField();

   private StringPropertyEditor editor;

   public StringEditorPanel(StringPropertyEditor pe)
   {
      this.editor = pe;

      // The field is replaced with one whose preferred width is fixed and whose minimum size
      // equals its preferred size, so a layout that asks for the minimum still gets the full
      // 350-pixel width.
      textField = new TextField()
         {
            public Dimension getPreferredSize()
            {
               // Fixed preferred width of 350 pixels.
               return new Dimension(350, super.getPreferredSize().height);
            }

            public Dimension getMinimumSize()
            {
               return getPreferredSize();
            }
         };

      add(textField, "Center");
      textField.setText((String)editor.getValue());
      textField.addActionListener(this);
      textField.addFocusListener(this);
   }

   private void commitValue()
   {
      // The editor's setValue does not notify listeners, so the change is announced separately
      // afterwards.
      editor.setValue(textField.getText());
      editor.firePropertyChange();
   }

   public void actionPerformed(ActionEvent e)
   {
      commitValue();
   }

   public void focusGained(FocusEvent e)
   {
   }

   public void focusLost(FocusEvent e)
   {
      commitValue();
   }
}
