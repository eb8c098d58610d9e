/*
 * Asks for one line of text in a modeless dialog with OK and Cancel buttons placed below the
 * field. Pressing OK or Enter in the field notifies the registered ActionListeners, but only when
 * the text is non-empty. Escape, Cancel and closing the window all just hide the dialog. The OK
 * button is enabled or disabled on every text change, and the dialog centres itself over its
 * parent frame when it is built.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.LocaleSource;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modeless dialog prompting for a single line of text.
 */
public class InputDialog extends Dialog {

    /**
     * Supplies the title and the button labels.
     */
    private LocaleSource viewer;

    private static final int PADDING = 10;

    private GridBagLayout layout;

    private TextField inputField;

    private Button okButton;

    private Button cancelButton;

    /**
     * The listener interested in receiving OK events.
     */
    private ActionListener actionListener;

    private TextListener textListener;

    public InputDialog(LocaleSource viewer, Frame parent) {
        super(parent, false);
        this.viewer = viewer;
        initComponents();
        updateOkButton();
        // Packing before positioning gives getBounds the real dialog size for centring.
        pack();

        // Position relative to our parent.
        Rectangle parentBounds = getParent().getBounds();
        Rectangle bounds = getBounds();
        // The dialog is centred over the parent. For example, a parent at x=100 and 600 wide with
        // a dialog 200 wide gives x=300. A dialog larger than the parent gets a negative offset
        // and starts left of it.
        int x = parentBounds.x + ((parentBounds.width - bounds.width) / 2);
        int y = parentBounds.y + ((parentBounds.height - bounds.height) / 2);
        setLocation(x, y);
    }

    private void initComponents() {

        // Main heading.
        setTitle(viewer.inputDialogTitle);

        setResizable(true);

        layout = new GridBagLayout();
        setLayout(layout);

        addInputPanel();
        addButtonPanel();

        addListeners();
    }

    // Top - the input field.
    private void addInputPanel() {
        Panel p = new Panel();
        p.setLayout(new BorderLayout(PADDING, PADDING));
        inputField = new TextField();
        p.add("Center", inputField);

        // Stretch to arrange within the frame.
        GridBagConstraints c = new GridBagConstraints();
        // With both weights set to 1, the input row takes all extra space when the dialog is
        // resized, while the button row (weighty 0) keeps its height.
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(PADDING, PADDING, PADDING, PADDING);
        layout.setConstraints(p, c);
        add(p);
    }

    private void addButtonPanel() {
        // Bottom - equally spread across horizontally to fill the dialog.

        // four evenly spaced cells, the last two hold the buttons
        Panel buttonPanel = new Panel();
        // All four grid cells get the same width, so the two empty labels push OK and Cancel into
        // the right half.
        buttonPanel.setLayout(new GridLayout(1, 4, PADDING, 0));
        buttonPanel.add(new Label());
        buttonPanel.add(new Label());
        okButton = new Button(viewer.okLabel);
        buttonPanel.add(okButton);
        cancelButton = new Button(viewer.cancelLabel);
        buttonPanel.add(cancelButton);

        // stretch horizontally
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0;
        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets(0, PADDING, PADDING, PADDING);
        layout.setConstraints(buttonPanel, c);
        add(buttonPanel);
    }

    private void addListeners() {

        // The same listener serves the OK button and Enter in the text field.
        ActionListener l = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                fireActionEvent(e);
            }
        };
        okButton.addActionListener(l);

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });

        inputField.addTextListener(new TextListener() {

            public void textValueChanged(TextEvent e) {
                // Only TEXT_VALUE_CHANGED events update the OK button.
                if (e.getID() == TextEvent.TEXT_VALUE_CHANGED) {
                    updateOkButton();
                }
            }
        });

        inputField.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancel();
                }
            }
        });

        inputField.addActionListener(l);

        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
    }

    public void show() {
        super.show();

        // Focus on the input box.
        inputField.requestFocus();

        // Highlight any default value present.
        inputField.selectAll();
    }

    void updateOkButton() {
        // Enabled only for non-empty text, so "" disables OK.
        okButton.setEnabled(getText().length() > 0);
    }

    public synchronized void addActionListener(ActionListener l) {
        if (l == null) {
            return;
        }
        // AWTEventMulticaster chains the listeners; null arguments are ignored rather than added.
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        if (l == null) {
            return;
        }
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    void fireActionEvent(ActionEvent e) {
        // The length is checked again here because Enter in the field reaches this method even
        // when the OK button is disabled.
        if (getText().length() > 0 && actionListener != null) {
            actionListener.actionPerformed(e);
        }
    }

    void cancel() {
        // The dialog is hidden, not disposed, so the field keeps its text for the next show.
        hide();
    }

    public synchronized void addTextListener(TextListener l) {
        if (l == null) {
            return;
        }
        textListener = AWTEventMulticaster.add(textListener, l);
    }

    public synchronized void removeTextListener(TextListener l) {
        if (l == null) {
            return;
        }
        textListener = AWTEventMulticaster.remove(textListener, l);
    }

    void fireTextEvent(TextEvent e) {
        if (textListener != null) {
            textListener.textValueChanged(e);
        }
    }

    public String getText() {
        return inputField.getText();
    }

    public void setText(String t) {
        inputField.setText(t);
    }
}
