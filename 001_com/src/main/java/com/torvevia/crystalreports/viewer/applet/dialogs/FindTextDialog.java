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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;

/**
 * Non-modal search box. "Find next" reaches the OK listeners only when the field holds text, and
 * cancelling just disposes the dialog.
 */
public class FindTextDialog extends JDialog
{

    public FindTextDialog(ViewerApplet vieweruitext, Frame frame)
    {
        super(frame, false);
        context = vieweruitext;
        initLayout();
        updateOkState();
        pack();
        Rectangle rectangle = getParent().getBounds();
        Rectangle rectangle1 = getBounds();
        // Centres the dialog on its parent. For example, a parent at x=100 and 800 wide with a
        // 300-wide dialog gives x = 100 + (800 - 300) / 2 = 350.
        setLocation(rectangle.x + (rectangle.width - rectangle1.width) / 2, rectangle.y + (rectangle.height - rectangle1.height) / 2);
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
        JPanel jpanel = new JPanel();
        jpanel.setLayout(new BorderLayout(10, 10));
        input = new JTextField();
        jpanel.add(input, "Center");
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        // fill 1 is BOTH and anchor 11 is NORTH. weighty 1.0 gives this row all the extra height
        // when the dialog is resized.
        gridbagconstraints.fill = 1;
        gridbagconstraints.anchor = 11;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets = new Insets(10, 10, 10, 10);
        layout.setConstraints(jpanel, gridbagconstraints);
        getContentPane().add(jpanel);
    }

    private void addButtonRow()
    {
        JPanel jpanel = new JPanel();
        // One row of four equal cells. The two empty labels take the first two, so the buttons sit
        // in the right half.
        jpanel.setLayout(new GridLayout(1, 4, 10, 0));
        jpanel.add(new JLabel());
        jpanel.add(new JLabel());
        okButton = new JButton(context.findNext);
        cancelButton = new JButton(context.cancel);
        // On Mac OS X the cancel button comes before the default button. Elsewhere the order is
        // reversed.
        if(Environment.isMacOSX())
        {
            jpanel.add(cancelButton);
            jpanel.add(okButton);
        } else
        {
            jpanel.add(okButton);
            jpanel.add(cancelButton);
        }
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        // fill 2 is HORIZONTAL. weighty 0 keeps the button row at its preferred height.
        gridbagconstraints.fill = 2;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(10, 10, 10, 10);
        layout.setConstraints(jpanel, gridbagconstraints);
        getContentPane().add(jpanel);
    }

    private void addListeners()
    {
        ActionListener actionlistener = new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                fireOk(actionevent);
            }

        };
        okButton.addActionListener(actionlistener);
        ActionListener actionlistener1 = new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                cancel();
            }

        };
        cancelButton.addActionListener(actionlistener1);
        // Key code 27 is Escape, and condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape cancels
        // wherever focus is in the dialog.
        getRootPane().registerKeyboardAction(actionlistener1, KeyStroke.getKeyStroke(27, 0), 2);
        input.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent keyevent)
            {
                if(keyevent.getKeyCode() == 27)
                {
                    cancel();
                }
            }

            public void keyReleased(KeyEvent keyevent)
            {
                // The OK enabled state follows the field after each keystroke.
                updateOkState();
            }
        });
        // Enter in the field fires the same action as the button. This path skips the button's
        // disabled state, which is why fireOk checks the text again.
        input.addActionListener(actionlistener);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent windowevent)
            {
                cancel();
            }
        });
    }

    public void addNotify()
    {
        super.addNotify();
        // Focus and selection are set once the native peer exists, so any preset text can be typed
        // over directly.
        input.requestFocus();
        input.selectAll();
    }

    void updateOkState()
    {
        okButton.setEnabled(getText().length() > 0);
    }

    /**
     * Null is ignored. The multicaster chains any number of listeners into one.
     */
    public synchronized void addOkListener(ActionListener actionlistener)
    {
        if(actionlistener == null)
        {
            return;
        } else
        {
            okListener = AWTEventMulticaster.add(okListener, actionlistener);
            return;
        }
    }

    public synchronized void removeOkListener(ActionListener actionlistener)
    {
        if(actionlistener == null)
        {
            return;
        } else
        {
            okListener = AWTEventMulticaster.remove(okListener, actionlistener);
            return;
        }
    }

    void fireOk(ActionEvent actionevent)
    {
        // Empty text is rejected here because Enter in the field can fire even while the OK button
        // is disabled.
        if(getText().length() > 0 && okListener != null)
        {
            okListener.actionPerformed(actionevent);
        }
    }

    void cancel()
    {
        dispose();
    }

    public synchronized void addTextListener(TextListener textlistener)
    {
        if(textlistener == null)
        {
            return;
        } else
        {
            textListener = AWTEventMulticaster.add(textListener, textlistener);
            return;
        }
    }

    public synchronized void removeTextListener(TextListener textlistener)
    {
        if(textlistener == null)
        {
            return;
        } else
        {
            textListener = AWTEventMulticaster.remove(textListener, textlistener);
            return;
        }
    }

    void fireTextChanged(TextEvent textevent)
    {
        if(textListener != null)
        {
            textListener.textValueChanged(textevent);
        }
    }

    public String getText()
    {
        return input.getText();
    }

    public void setText(String s)
    {
        input.setText(s);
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
