/*
 * Collects the user ID and password for one database logon, and shows the logon's server and
 * database names as fixed labels. commit writes both entries back to the DatabaseLogonInfo and
 * clears its prompt flag. The panel always reports itself ready, so the dialog can go on with both
 * fields empty. Enter in either field asks the dialog to move on, and a help button is offered
 * only when help text exists.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerStrings;
import com.torvevia.crystalreports.viewer.core.DatabaseLogonInfo;
import com.dranetor.Utilities.FrameUtil;
import com.dranetor.Utilities.HelpDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class LogonInfoPanel extends InfoPanel
{
  private DatabaseLogonInfo logonInfo;
  private JTextField userNameField;
  private JPasswordField passwordField;

  private static final int GAP = 10;
  /**
   * getInsets returns this one shared instance, giving every such panel a 10-pixel border on each
   * side.
   */
  private static final Insets PANEL_INSETS = new Insets(GAP, GAP, GAP, GAP);

  public LogonInfoPanel(ViewerStrings stringsP, DatabaseLogonInfo logonInfoP, ParameterDialog dialogP)
  {
    super(stringsP, dialogP);

    this.logonInfo = logonInfoP;
  }

  public Insets getInsets()
  {
    return PANEL_INSETS;
  }

  /**
   * Requires init to have run, because the fields are created there. The password moves from the
   * field's char array into a String for the logon info.
   */
  public void commit()
  {
    // Update the data source
    this.logonInfo.setUserName(this.userNameField.getText());
    this.logonInfo.setPassword(new String(this.passwordField.getPassword()));
    this.logonInfo.setPromptRequired(false);
  }

  /**
   * Builds a two-column grid of five rows, labels in column 0 and values in column 1. Zero weights
   * keep the grid at its preferred size, centered in the BorderLayout.
   */
  public void init()
  {
    this.setLayout(new BorderLayout());

    // Center of the entire panel, laid out as a grid of labels and fields
    JPanel panel = new JPanel();
    this.add(panel, BorderLayout.CENTER);
      panel.setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.BOTH;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      // Database logon information
      JLabel label = new JLabel(this.strings.databaseLogonLabel + ":");
      gbc.gridx = 0;
      gbc.gridy = 0;
      panel.add(label, gbc);
      // Row 0, column 1 names the subreport only for subreport logons. For example, a label text
      // of Subreport and a name of Orders show "(Subreport: Orders)". Main reports get an empty
      // label.
      label = new JLabel((this.logonInfo.isSubreport()) ? "(" + this.strings.subreportLabel + ": " + this.logonInfo.getSubreportName() + ")" : "");
      gbc.gridx = 1;
      gbc.gridy = 0;
      panel.add(label, gbc);
      // Server name
      label = new JLabel(this.strings.serverName + ":");
      gbc.gridx = 0;
      gbc.gridy = 1;
      panel.add(label, gbc);
      label = new JLabel(this.logonInfo.getServerName());
      gbc.gridx = 1;
      gbc.gridy = 1;
      panel.add(label, gbc);
      // Database name
      label = new JLabel(this.strings.databaseName + ":");
      gbc.gridx = 0;
      gbc.gridy = 2;
      panel.add(label, gbc);
      label = new JLabel(this.logonInfo.getDatabaseName());
      gbc.gridx = 1;
      gbc.gridy = 2;
      panel.add(label, gbc);
      // User ID
      label = new JLabel(this.strings.userIdLabel + ":");
      gbc.gridx = 0;
      gbc.gridy = 3;
      panel.add(label, gbc);
      this.userNameField = new JTextField(20);
      gbc.gridx = 1;
      gbc.gridy = 3;
      panel.add(this.userNameField, gbc);
      this.userNameField.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e)
          { LogonInfoPanel.this.dialog.onNext(); }
        });
      // Password
      label = new JLabel(this.strings.password + ":");
      gbc.gridx = 0;
      gbc.gridy = 4;
      panel.add(label, gbc);
      this.passwordField = new JPasswordField(20);
      gbc.gridx = 1;
      gbc.gridy = 4;
      panel.add(this.passwordField, gbc);
      // Shows an asterisk for each typed character.
      this.passwordField.setEchoChar('*');
      this.passwordField.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e)
          { LogonInfoPanel.this.dialog.onNext(); }
        });
  }

  /**
   * Requires init to have run first.
   */
  public void setDefaultFocus()
  {
    this.userNameField.requestFocus();
  }

  public boolean showHelpButton()
  {
    // The help text is an array: the button appears only when it has at least one entry.
    return this.strings.databaseLogonHelp.length > 0;
  }

  public void showHelp()
  {
    (new HelpDialog(FrameUtil.getFrame(this), this.strings.help, this.strings.databaseLogonHelp, this.strings.ok)).setVisible(true);
  }

  /**
   * No field is required, so readiness never changes and checkReady never reports false.
   */
  public boolean isInfoPanelReady()
  {
    return true;
  }
}
