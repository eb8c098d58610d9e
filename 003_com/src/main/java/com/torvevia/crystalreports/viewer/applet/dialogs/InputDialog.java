/*
 * Shows a modeless dialog with one text field and two buttons. The confirm button is enabled only
 * while the field holds text. Confirming forwards the event to the registered action listeners and
 * leaves the dialog open, while Cancel, Escape or closing the window disposes it. Action and text
 * listeners are chained through AWTEventMulticaster, so each field holds null, one listener or a
 * chain.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerStrings;
import com.dranetor.Utilities.Environment;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class InputDialog extends JDialog
{
  private ViewerStrings strings;

  /**
   * Gap in pixels around the input and button rows, and between cells inside the input panel.
   */
  private static final int MARGIN = 10;

  private JTextField inputField;
  private JButton okButton;
  private JButton cancelButton;

  private ActionListener actionListener;
  private TextListener textListener;

  public InputDialog(ViewerStrings stringsP, Frame frameP)
  {
    // Modeless
    super(frameP, false);

    this.strings = stringsP;

    // Runs after initDialog because okButton must exist. The field starts empty, so the button
    // starts disabled. pack comes before centering so that getBounds returns the real size.
    this.initDialog();
    this.updateOkState();
    this.pack();

    // Center over the parent, keeping at least 20 pixels from the top-left corner
    Rectangle parentBounds = this.getParent().getBounds();
    Rectangle bounds = this.getBounds();
    // For example, a parent at x=100 and 400 wide with a 300-wide dialog gives 100 + 50 = 150. A
    // parent at x=0 narrower than the dialog gives a negative value, which is clamped to 20.
    int centerX = parentBounds.x + (parentBounds.width - bounds.width) / 2;
    if (centerX < 20)
      centerX = 20;
    int centerY = parentBounds.y + (parentBounds.height - bounds.height) / 2;
    if (centerY < 20)
      centerY = 20;
    this.setLocation(centerX, centerY);
  }

  private void initDialog()
  {
    this.setTitle(this.strings.findTextDialogTitle);
    this.setResizable(true);

    // Rows are row 0, the input, which takes all extra space on resize, and row 1, the buttons,
    // which has weighty 0 and keeps its height.
    this.getContentPane().setLayout(new GridBagLayout());
    this.addInputPanel();
    this.addButtonPanel();

    this.addListeners();
  }

  private void addInputPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout(MARGIN, MARGIN));

    this.inputField = new JTextField();
    panel.add(this.inputField, BorderLayout.CENTER);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.insets = new Insets(MARGIN, MARGIN, MARGIN, MARGIN);
    this.getContentPane().add(panel, constraints);
  }

  private void addButtonPanel()
  {
    JPanel panel = new JPanel();
    // One row of four equal cells with 10-pixel gaps. The two empty labels take the first two
    // cells, which places the buttons in the right half.
    panel.setLayout(new GridLayout(1, 4, 10, 0));

    // Filler labels to help force the buttons over to the right side
    panel.add(new JLabel());
    panel.add(new JLabel());

    // Create buttons
    this.okButton = new JButton(this.strings.findNext);
    this.cancelButton = new JButton(this.strings.cancel);

    // Fix the button order for the Mac
    if (Environment.isMacOSX())
    {
      panel.add(this.cancelButton);
      panel.add(this.okButton);
    }
    else
    {
      panel.add(this.okButton);
      panel.add(this.cancelButton);
    }

    // Position the panel
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.insets = new Insets(MARGIN, MARGIN, MARGIN, MARGIN);
    this.getContentPane().add(panel, constraints);
  }

  private void addListeners()
  {
    ActionListener okListener = new ActionListener() {
        public void actionPerformed(ActionEvent e)
        { InputDialog.this.onConfirm(e); }
      };
    this.okButton.addActionListener(okListener);

    ActionListener cancelListener = new ActionListener() {
        public void actionPerformed(ActionEvent e)
        { InputDialog.this.onCancel(); }
      };
    this.cancelButton.addActionListener(cancelListener);
    // Escape closes the dialog whenever the window has focus, not only while the text field does.
    this.getRootPane().registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    this.inputField.addKeyListener(new KeyAdapter()
      {
        public void keyPressed(KeyEvent keyEvent)
        {
          if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
          {
            InputDialog.this.onCancel();
          }
        }

        // Tracks the text after each key typed in the field; text set through setInput does not
        // pass through here.
        public void keyReleased(KeyEvent keyEvent)
        {
          InputDialog.this.updateOkState();
        }
      });
    // Enter in the field uses the same path as the button, and Enter still works while the button
    // is disabled. onConfirm therefore checks for empty text itself.
    this.inputField.addActionListener(okListener);

    this.addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        { InputDialog.this.onCancel(); }
      });
  }

  /**
   * Focus can be requested only once the native peer exists. Selecting everything lets new typing
   * replace text set earlier with setInput.
   */
  public void addNotify()
  {
    super.addNotify();
    this.inputField.requestFocus();
    this.inputField.selectAll();
  }

  void updateOkState()
  {
    this.okButton.setEnabled(this.getInput().length() > 0);
  }

  /**
   * A null listener is ignored. Removing the last listener sets the field back to null, so
   * onConfirm then has nothing to call.
   */
  public synchronized void addActionListener(ActionListener l)
  {
    if (l == null)
      return;

    this.actionListener = AWTEventMulticaster.add(this.actionListener, l);
  }

  public synchronized void removeActionListener(ActionListener l)
  {
    if (l == null)
      return;

    this.actionListener = AWTEventMulticaster.remove(this.actionListener, l);
  }

  /**
   * Fires only for non-empty input and does not close the dialog, so the search can be run again.
   */
  void onConfirm(ActionEvent e)
  {
    if (this.getInput().length() > 0)
    {
      if (this.actionListener != null)
        this.actionListener.actionPerformed(e);
    }
  }

  void onCancel()
  {
    this.dispose();
  }

  public synchronized void addTextListener(TextListener l)
  {
    if (l == null)
      return;

    this.textListener = AWTEventMulticaster.add(this.textListener, l);
  }

  public synchronized void removeTextListener(TextListener l)
  {
    if (l == null)
      return;

    this.textListener = AWTEventMulticaster.remove(this.textListener, l);
  }

  void fireTextChanged(TextEvent e)
  {
    if (this.textListener != null)
      this.textListener.textValueChanged(e);
  }

  public String getInput()
  {
    return this.inputField.getText();
  }

  public void setInput(String inputP)
  {
    this.inputField.setText(inputP);
  }
}
