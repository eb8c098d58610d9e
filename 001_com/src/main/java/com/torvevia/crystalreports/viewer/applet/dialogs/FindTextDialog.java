/*
 * Shows a non-modal find dialog with one text field above a row of Find Next and Cancel buttons,
 * centred over its parent frame. The title and button labels come from string fields of the
 * ViewerApplet passed in. Clicking the button or pressing Enter in the field goes through fireOk,
 * which forwards the event to the registered OK listeners only when the field holds text. Cancel,
 * Escape and closing the window all dispose the dialog. The OK button is enabled only while the
 * field is non-empty, and this is rechecked after every key release.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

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

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;

public class FindTextDialog extends JDialog
{

    public FindTextDialog(ViewerApplet viewerStrings, Frame frame)
    {
        // false makes the dialog non-modal, so the viewer stays usable while it is open.
        super(frame, false);
        context = viewerStrings;
        initLayout();
        // initLayout must run first because it creates okButton and input, which this uses; pack
        // then fixes the size the centring needs.
        updateOkState();
        pack();
        Rectangle parentBounds = getParent().getBounds();
        Rectangle bounds = getBounds();
        // Centres on the parent: with parent x 100, width 800 and dialog width 300, x = 100 + (800
        // - 300) / 2 = 350; y is worked out the same way from the heights.
        setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2, parentBounds.y + (parentBounds.height - bounds.height) / 2);
    }

    private void initLayout()
    {
        setTitle(context.findTextDialogTitle);
        setResizable(true);
        layout = new GridBagLayout();
        getContentPane().setLayout(layout);
        addInputRow();
        addButtonRow();
        addListeners();
    }

    private void addInputRow()
    {
        JPanel panel = new JPanel();
        // gap puts 10 px between the components of this row.
        panel.setLayout(new BorderLayout(gap, gap));
        input = new JTextField();
        panel.add(input, "Center");
        GridBagConstraints constraints = new GridBagConstraints();
        // fill 1 is BOTH. weighty 1.0 gives this row all the extra height when the dialog is
        // resized.
        constraints.fill = 1;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(10, 10, 10, 10);
        layout.setConstraints(panel, constraints);
        getContentPane().add(panel);
    }

    private void addButtonRow()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 4, gap, 0));
        // Two empty labels fill the first two of the four equal cells, which pushes both buttons
        // into the right half of the row.
        panel.add(new JLabel());
        panel.add(new JLabel());
        okButton = new JButton(context.findNext);
        cancelButton = new JButton(context.cancel);
        // On Mac OS X Cancel comes before the OK button; on other systems the order is reversed.
        if(Environment.isMacOSX())
        {
            panel.add(cancelButton);
            panel.add(okButton);
        } else
        {
            panel.add(okButton);
            panel.add(cancelButton);
        }
        GridBagConstraints constraints = new GridBagConstraints();
        // weighty 0 keeps the button row at its preferred height.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(10, 10, 10, 10);
        layout.setConstraints(panel, constraints);
        getContentPane().add(panel);
    }

    private void addListeners()
    {
        ActionListener okAction = new ActionListener() {

            public void actionPerformed(ActionEvent event)
            {
                fireOk(event);
            }

        };
        okButton.addActionListener(okAction);
        ActionListener cancelAction = new ActionListener() {

            public void actionPerformed(ActionEvent event)
            {
                cancel();
            }

        };
        cancelButton.addActionListener(cancelAction);
        // Escape cancels wherever focus is in the dialog.
        getRootPane().registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        input.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent event)
            {
                if(event.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    cancel();
                }
            }

            public void keyReleased(KeyEvent event)
            {
                // This is checked on release, when the field already contains the typed character.
                updateOkState();
            }
        });
        // Enter in the field takes the same path as the OK button, so fireOk's own length check is
        // what stops an empty search here.
        input.addActionListener(okAction);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent event)
            {
                cancel();
            }
        });
    }

    public void addNotify()
    {
        super.addNotify();
        // Focus and selection are requested once the native peer exists, so typing replaces any
        // preset text straight away.
        input.requestFocus();
        input.selectAll();
    }

    void updateOkState()
    {
        okButton.setEnabled(getText().length() > 0);
    }

    public synchronized void addOkListener(ActionListener listener)
    {
        if(listener == null)
        {
            return;
        } else
        {
            // AWTEventMulticaster chains the listeners into one; okListener stays null until the
            // first non-null listener is added.
            okListener = AWTEventMulticaster.add(okListener, listener);
            return;
        }
    }

    public synchronized void removeOkListener(ActionListener listener)
    {
        if(listener == null)
        {
            return;
        } else
        {
            okListener = AWTEventMulticaster.remove(okListener, listener);
            return;
        }
    }

    void fireOk(ActionEvent event)
    {
        // Both checks are needed, because Enter can reach here with an empty field and there may
        // be no listener registered.
        if(getText().length() > 0 && okListener != null)
        {
            okListener.actionPerformed(event);
        }
    }

    void cancel()
    {
        dispose();
    }

    public synchronized void addTextListener(TextListener listener)
    {
        if(listener == null)
        {
            return;
        } else
        {
            // Listeners are chained the same way as the OK listeners, and a null argument leaves
            // the chain unchanged.
            textListener = AWTEventMulticaster.add(textListener, listener);
            return;
        }
    }

    public synchronized void removeTextListener(TextListener listener)
    {
        if(listener == null)
        {
            return;
        } else
        {
            textListener = AWTEventMulticaster.remove(textListener, listener);
            return;
        }
    }

    void fireTextChanged(TextEvent event)
    {
        if(textListener != null)
        {
            textListener.textValueChanged(event);
        }
    }

    public String getText()
    {
        return input.getText();
    }

    public void setText(String text)
    {
        input.setText(text);
    }

    private ViewerApplet context;
    private static final int gap = 10;
    private GridBagLayout layout;
    private JTextField input;
    private JButton okButton;
    private JButton cancelButton;
    private ActionListener okListener;
    private TextListener textListener;
}
