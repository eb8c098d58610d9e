/*
 * Shows a text field holding a StringPropertyEditor's value, and writes the typed text back to the
 * editor, then fires a property change, whenever Enter is pressed or the field loses focus.
 */
package com.dranetor.ReportViewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for editing a string property.
 */

class StringPropertyPanel extends JPanel implements ActionListener,
                                                    FocusListener
{
  private JTextField      textField = new JTextField();
  private StringPropertyEditor   editor;

  public StringPropertyPanel(StringPropertyEditor editor)
  {
    this.editor = editor;

    /*
     * The text field has a fixed preferred width of 350,
     * and its minimum size is the same as its preferred size.
     */
    textField = new JTextField()
    {
      public Dimension getPreferredSize()
      {
        return new Dimension(350, super.getPreferredSize().height);
      }

      public Dimension getMinimumSize()
      {
        return getPreferredSize();
      }
    };
    add(textField, BorderLayout.CENTER);

    // The editor's value must be a String or null, or this cast throws ClassCastException.
    textField.setText((String) this.editor.getValue());

    textField.addActionListener(this);
    textField.addFocusListener(this);
  }

  private void commitEdit()
  {
    // The value is set before firing, so listeners read the new text.
    editor.setValue(textField.getText());
    editor.firePropertyChange();
  }

  public void actionPerformed(ActionEvent event)
  {
    commitEdit();
  }

  public void focusGained(FocusEvent event)
  {
  }

  /**
   * Pressing Enter and then leaving the field commits the same text twice.
   */
  public void focusLost(FocusEvent event)
  {
    commitEdit();
  }
}
