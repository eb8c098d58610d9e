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

/**
 * Wizard page collecting a user id and password for one database logon.
 */
class LogonInfoPanel extends InfoPanel
{
    private LogOnInfo logonInfo;
    private JTextField userField;
    private JPasswordField passwordField;

    public LogonInfoPanel(ViewerApplet vieweruitext, LogOnInfo logoninfo, WizardDialog wizarddialog)
    {
        super(vieweruitext, wizarddialog);
        logonInfo = logoninfo;
    }

    public void commit()
    {
        logonInfo.setUserValue(userField.getText());
        // The password characters are copied into a String before being passed on.
        logonInfo.setPassword(new String(passwordField.getPassword()));
        logonInfo.setActive(false);
    }

    public void init()
    {
        setLayout(new BorderLayout());
        JPanel jpanel = new JPanel();
        add(jpanel, "Center");
        GridBagLayout gridbaglayout = new GridBagLayout();
        jpanel.setLayout(gridbaglayout);
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        // One constraints object is reused for every cell. GridBagLayout.setConstraints stores a
        // copy, so changing gridx and gridy afterwards does not affect cells already placed.
        gridbagconstraints.fill = 1;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        // Column 0 holds the captions and column 1 holds the values or fields, in rows 0 to 4.
        JLabel jlabel = new JLabel(context.databaseLogonLabel + ":");
        jpanel.add(jlabel);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        // Without options an empty label still fills the cell, so the later rows keep their
        // positions.
        jlabel = new JLabel(logonInfo.hasOptions() ? "(" + context.subreportLabel + ": " + logonInfo.getOptions() + ")" : "");
        jpanel.add(jlabel);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jlabel = new JLabel(context.serverName + ":");
        jpanel.add(jlabel);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jlabel = new JLabel(logonInfo.getDataSource());
        jpanel.add(jlabel);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jlabel = new JLabel(context.databaseName + ":");
        jpanel.add(jlabel);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jlabel = new JLabel(logonInfo.getUserName());
        jpanel.add(jlabel);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 2;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        jlabel = new JLabel(context.userId + ":");
        jpanel.add(jlabel);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 3;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        userField = new JTextField(20);
        jpanel.add(userField);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 3;
        gridbaglayout.setConstraints(userField, gridbagconstraints);
        // Enter in either field advances the wizard straight away, because this page never reports
        // itself as not ready.
        userField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                controller.finishOrNext(true);
            }
        });
        jlabel = new JLabel(context.password + ":");
        jpanel.add(jlabel);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 4;
        gridbaglayout.setConstraints(jlabel, gridbagconstraints);
        passwordField = new JPasswordField(20);
        jpanel.add(passwordField);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 4;
        gridbaglayout.setConstraints(passwordField, gridbagconstraints);
        passwordField.setEchoChar('*');
        passwordField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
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
        return context.databaseLogonHelp.length > 0;
    }

    public void showHelp()
    {
        (new HelpDialog(FrameUtil.getFrame(this), context.help, context.databaseLogonHelp, context.ok)).setVisible(true);
    }

    public boolean isInfoPanelReady()
    {
        // Always ready, so an empty user id or password is accepted on commit.
        return true;
    }
}
