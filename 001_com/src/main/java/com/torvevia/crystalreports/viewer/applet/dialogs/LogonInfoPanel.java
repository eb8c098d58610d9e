/*
 * Wizard page that asks for the user ID and password of one database logon. init builds a
 * two-column grid of labels describing the connection, followed by the two input fields. commit
 * copies the entered values back into the LogOnInfo and marks it inactive. init must run before
 * commit or setDefaultFocus, because it creates the fields. The page always reports itself ready,
 * and Enter in either field asks the wizard to finish or move on.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;
import com.torvevia.crystalreports.viewer.core.LogOnInfo;
import com.dranetor.Utilities.FrameUtil;
import com.dranetor.Utilities.HelpDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class LogonInfoPanel extends InfoPanel
{
    private LogOnInfo logonInfo;
    private JTextField userField;
    private JPasswordField passwordField;

    public LogonInfoPanel(ViewerApplet viewerStrings, LogOnInfo info, WizardDialog wizard)
    {
        super(viewerStrings, wizard);
        logonInfo = info;
    }

    public void commit()
    {
        logonInfo.setUserValue(userField.getText());
        // getPassword returns a char array, which is turned into a String here for LogOnInfo.
        logonInfo.setPassword(new String(passwordField.getPassword()));
        logonInfo.setActive(false);
    }

    public void init()
    {
        setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        add(panel, "Center");
        GridBagLayout layout = new GridBagLayout();
        panel.setLayout(layout);
        GridBagConstraints constraints = new GridBagConstraints();
        // One constraints object serves every cell because GridBagLayout.setConstraints stores a
        // copy, so only gridx and gridy change below; labels go in column 0 and values in column
        // 1, rows 0 to 4.
        constraints.fill = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        JLabel label = new JLabel(context.databaseLogonLabel + ":");
        panel.add(label);
        constraints.gridx = 0;
        constraints.gridy = 0;
        layout.setConstraints(label, constraints);
        // Shows getOptions() in brackets after the subreport label only when the logon has
        // options; otherwise an empty label still fills the cell.
        label = new JLabel(logonInfo.hasOptions() ? "(" + context.subreportLabel + ": " + logonInfo.getOptions() + ")" : "");
        panel.add(label);
        constraints.gridx = 1;
        constraints.gridy = 0;
        layout.setConstraints(label, constraints);
        label = new JLabel(context.serverName + ":");
        panel.add(label);
        constraints.gridx = 0;
        constraints.gridy = 1;
        layout.setConstraints(label, constraints);
        label = new JLabel(logonInfo.getDataSource());
        panel.add(label);
        constraints.gridx = 1;
        constraints.gridy = 1;
        layout.setConstraints(label, constraints);
        label = new JLabel(context.databaseName + ":");
        panel.add(label);
        constraints.gridx = 0;
        constraints.gridy = 2;
        layout.setConstraints(label, constraints);
        label = new JLabel(logonInfo.getUserName());
        panel.add(label);
        constraints.gridx = 1;
        constraints.gridy = 2;
        layout.setConstraints(label, constraints);
        label = new JLabel(context.userId + ":");
        panel.add(label);
        constraints.gridx = 0;
        constraints.gridy = 3;
        layout.setConstraints(label, constraints);
        userField = new JTextField(20);
        panel.add(userField);
        constraints.gridx = 1;
        constraints.gridy = 3;
        layout.setConstraints(userField, constraints);
        userField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event)
            {
                // Enter submits the page; the true argument is passed straight to the wizard.
                controller.finishOrNext(true);
            }
        });
        label = new JLabel(context.password + ":");
        panel.add(label);
        constraints.gridx = 0;
        constraints.gridy = 4;
        layout.setConstraints(label, constraints);
        passwordField = new JPasswordField(20);
        panel.add(passwordField);
        constraints.gridx = 1;
        constraints.gridy = 4;
        layout.setConstraints(passwordField, constraints);
        // Each typed character is shown as an asterisk.
        passwordField.setEchoChar('*');
        passwordField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event)
            {
                controller.finishOrNext(true);
            }
        });
    }

    public void setDefaultFocus()
    {
        userField.requestFocus();
    }

    public boolean showHelpButton()
    {
        // The help button appears only when there is at least one help entry.
        return context.databaseLogonHelp.length > 0;
    }

    public void showHelp()
    {
        (new HelpDialog(FrameUtil.getFrame(this), context.help, context.databaseLogonHelp, context.ok)).setVisible(true);
    }

    public boolean isInfoPanelReady()
    {
        // An empty user ID or password is accepted, so this page never blocks the wizard.
        return true;
    }
}
