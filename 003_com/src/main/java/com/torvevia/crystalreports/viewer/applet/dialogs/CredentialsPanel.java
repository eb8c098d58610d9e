/*
 * Logon form for a report data source. init builds a five-row grid of captions and inputs from a
 * ParameterPromptModel, and commit writes the chosen source, user name and password back into that
 * same model and clears its cancelled flag. init must run before commit or setDefaultFocus, since
 * both use the fields it creates. Pressing Enter in either text field asks the owning dialog to
 * submit.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerStrings;
import com.torvevia.crystalreports.viewer.core.ParameterChoice;
import com.torvevia.crystalreports.viewer.core.ParameterPromptModel;
import com.dranetor.Utilities.FrameUtil;
import com.dranetor.Utilities.HelpDialog;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class CredentialsPanel extends InfoPanel
{
  private ParameterPromptModel context;
  private JComboBox typeCombo;
  private JTextField userField;
  private JPasswordField passwordField;
  private static final int FIELD_COLUMNS = 10;
  private static final Insets PADDING_INSETS = new Insets(10, 10, 10, 10);
  
  public CredentialsPanel(ViewerStrings resources, ParameterPromptModel context, ParameterDialog dlg)
  {
    super(resources, dlg);
    this.context = context;
  }
  
  public Insets getInsets()
  {
    return PADDING_INSETS;
  }
  
  public void commit()
  {
    // When there is exactly one choice, init shows it as a plain label and never creates the
    // combo, so index 0 is the only possible selection.
    if (this.typeCombo == null) {
      this.context.setChoiceIndex(0);
    } else {
      this.context.setChoiceIndex(this.typeCombo.getSelectedIndex());
    }
    this.context.setUserName(this.userField.getText());
    // getPassword returns a char array, which is turned into a String for the model.
    this.context.setPassword(new String(this.passwordField.getPassword()));
    this.context.setCancelled(false);
  }
  
  public void init()
  {
    // Five rows of two columns hold the title, server, database choice, user name and password.
    setLayout(new GridLayout(5, 2, 10, 10));
    JLabel lbl = new JLabel(this.strings.logonTitle + ":");
    add(lbl);
    // This empty label fills the second cell of the title row so the grid stays aligned.
    add(new JLabel(""));
    
    // Alignment 4 is SwingConstants.RIGHT, which puts each caption flush against its input.
    add(new JLabel(this.strings.serverLabel + ":", 4));
    lbl = new JLabel(this.context.getServerName());
    add(lbl);
    
    add(new JLabel(this.strings.databaseLabel + ":", 4));
    Vector types = this.context.getChoices();
    // A single choice needs no selection, so it is shown as fixed text. Any other count, including
    // zero, gets a combo box.
    if (types.size() == 1)
    {
      ParameterChoice choice = (ParameterChoice)types.elementAt(0);
      lbl = new JLabel(choice.getDisplayName());
      add(lbl);
    }
    else
    {
      this.typeCombo = new JComboBox();
      add(this.typeCombo);
      int size = types.size();
      for (int i = 0; i < size; i++)
      {
        ParameterChoice choice = (ParameterChoice)types.elementAt(i);
        this.typeCombo.addItem(choice.getDisplayName());
      }
      // Preselects the model's current choice by matching its display name among the combo items.
      ParameterChoice choice = this.context.getSelectedChoice();
      this.typeCombo.setSelectedItem(choice.getDisplayName());
    }
    add(new JLabel(this.strings.userNameLabel + ":", 4));
    this.userField = new JTextField(20);
    add(this.userField);
    this.userField.setText(this.context.getUserName());
    this.userField.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ev)
      {
        CredentialsPanel.this.dialog.submit();
      }
    });
    add(new JLabel(this.strings.passwordLabel + ":", 4));
    this.passwordField = new JPasswordField(20);
    add(this.passwordField);
    this.passwordField.setEchoChar('*');
    this.passwordField.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ev)
      {
        CredentialsPanel.this.dialog.submit();
      }
    });
  }
  
  public void setDefaultFocus()
  {
    this.userField.requestFocus();
  }
  
  public boolean showHelpButton()
  {
    // The help button appears only when there are help lines to show.
    return this.strings.logonHelpLines.length > 0;
  }
  
  public void showHelp()
  {
    HelpDialog dlg = new HelpDialog(FrameUtil.getFrame(this), this.strings.logonHelpTitle, this.strings.logonHelpLines, this.strings.okLabel);
    
    dlg.setVisible(true);
  }
  
  public boolean isInfoPanelReady()
  {
    return true;
  }
}
