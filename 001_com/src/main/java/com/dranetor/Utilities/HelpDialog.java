/*
 * Shows a modal dialog listing help items in a HelpPanel above a row of one to three buttons, and
 * records which way it was closed. The public constructors pass null for absent labels and always
 * pass fix as true to the protected constructor, which creates the buttons and calls buildLayout.
 * When fix is true, buildLayout puts the panel in a scroll pane with keyboard scrolling. It then
 * orders the buttons for the platform, packs and centres the dialog over its parent, and attaches
 * listeners. Every close path sets result before dispose, so getResult reports yes, no or cancel
 * once the dialog has closed.
 */
package com.dranetor.Utilities;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class HelpDialog extends JDialog {
    /**
     * Values stored in result; cancel is also the starting value.
     */
    public static final int yes = 1;
    public static final int no = 0;
    public static final int cancel = -1;

    private String[] items;

    /**
     * yesButton always exists; noButton and cancelButton stay null when their label is null, and
     * every later use checks for that.
     */
    private JButton yesButton;
    private JButton noButton;
    private JButton cancelButton;

    /**
     * Written only by the listeners; it stays cancel unless a button or key closes the dialog
     * another way.
     */
    int result = cancel;

    /**
     * Upper bound in pixels on the scroll pane's preferred height when fix is true; taller help
     * content scrolls instead of growing the dialog.
     */
    int maxHeight = 320;

    /**
     * margin is the inset inside the help panel; padding is the gap around the panel, below the
     * buttons and between buttons.
     */
    private static final int margin = 5;
    private static final int padding = 10;

    public HelpDialog(Frame frame, String title, String[] items, String yesLabel) {
        this(frame, title, items, yesLabel, null);
    }

    public HelpDialog(Frame frame, String title, String[] items,
            String yesLabel, String noLabel) {
        this(frame, title, items, yesLabel, noLabel, null);
    }

    public HelpDialog(Frame frame, String title, String[] items,
            String yesLabel, String noLabel, String cancelLabel) {
        this(frame, title, items, yesLabel, noLabel, cancelLabel, true);
    }

    /**
     * super(frame, true) makes the dialog modal; fix selects the scrolling layout and is also
     * passed to setResizable.
     */
    protected HelpDialog(Frame frame, String title, String[] items,
            String yesLabel, String noLabel, String cancelLabel, boolean fix) {
        super(frame, true);

        this.setTitle(title);

        this.items = items;

        this.yesButton = new JButton(yesLabel);
        if (noLabel != null) this.noButton = new JButton(noLabel);
        if (cancelLabel != null) this.cancelButton = new JButton(cancelLabel);

        buildLayout(fix);
    }

    public int getResult() {
        return this.result;
    }

    private void buildLayout(boolean fix) {
        this.setResizable(fix);

        GridBagLayout gridbag = new GridBagLayout();
        this.getContentPane().setLayout(gridbag);
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(HelpDialog.padding, HelpDialog.padding,
                HelpDialog.padding, HelpDialog.padding);
        c.gridx = 0;
        c.gridy = 0;

        HelpPanel helpPanel  = new HelpPanel(this.items);
        if (fix) {
            helpPanel.setMargins(new Insets(HelpDialog.margin, HelpDialog.margin,
                    HelpDialog.margin, HelpDialog.margin));
            JScrollPane scrollPane = new JScrollPane(helpPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED) {
                // Only the height is capped, so pack gives the panel area at most maxHeight pixels
                // while the width still follows the content.
                public Dimension getPreferredSize() {
                    Dimension size = super.getPreferredSize();
                    if (size.height > HelpDialog.this.maxHeight)
                        size.height = HelpDialog.this.maxHeight;
                    return size;
                }
            };
            this.getContentPane().add(scrollPane);
            gridbag.setConstraints(scrollPane, c);

            // WHEN_IN_FOCUSED_WINDOW lets these keys scroll the help text while focus sits on a
            // button.
            InputMap input = scrollPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            input.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "lineDown");
            input.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "lineUp");
            input.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "pageDown");
            input.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "pageUp");
            input.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "bottom");
            input.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "top");

            input.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right");
            input.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left");

            ActionMap actions = scrollPane.getActionMap();
            final JScrollBar vBar = scrollPane.getVerticalScrollBar();
            final JScrollBar hBar = scrollPane.getHorizontalScrollBar();

            actions.put("lineDown", new AbstractAction() {
                public void actionPerformed(ActionEvent evt) {
                    // The down action asks for the increment in direction 1 and the up action for
                    // direction -1; JScrollBar.setValue clamps values outside its range, so
                    // repeated presses stop at the ends.
                    vBar.setValue(vBar.getValue() + vBar.getUnitIncrement(1));
                }
            });
            actions.put("lineUp", new AbstractAction() {
                public void actionPerformed(ActionEvent evt) {
                    vBar.setValue(vBar.getValue() - vBar.getUnitIncrement(-1));
                }
            });
            actions.put("pageDown", new AbstractAction() {
                public void actionPerformed(ActionEvent evt) {
                    vBar.setValue(vBar.getValue() + vBar.getBlockIncrement(1));
                }
            });
            actions.put("pageUp", new AbstractAction() {
                public void actionPerformed(ActionEvent evt) {
                    vBar.setValue(vBar.getValue() - vBar.getBlockIncrement(-1));
                }
            });
            actions.put("bottom", new AbstractAction() {
                public void actionPerformed(ActionEvent evt) {
                    // setValue clamps the maximum to maximum minus the visible extent, which shows
                    // the last page of the text.
                    vBar.setValue(vBar.getMaximum());
                }
            });
            actions.put("top", new AbstractAction() {
                public void actionPerformed(ActionEvent evt) {
                    vBar.setValue(vBar.getMinimum());
                }
            });

            actions.put("right", new AbstractAction() {
                public void actionPerformed(ActionEvent evt) {
                    hBar.setValue(hBar.getValue() + hBar.getUnitIncrement(1));
                }
            });
            actions.put("left", new AbstractAction() {
                public void actionPerformed(ActionEvent evt) {
                    hBar.setValue(hBar.getValue() - hBar.getUnitIncrement(-1));
                }
            });
        } else {
            this.getContentPane().add(helpPanel);
            gridbag.setConstraints(helpPanel, c);
        }

        // Buttons keep their preferred size and take no extra space; the top inset is 0 because
        // the panel row above already has bottom padding.
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, padding, padding, padding);

        JPanel buttonPanel = new JPanel();
        // One row with as many columns as buttons, so every button gets the same width.
        buttonPanel.setLayout(new GridLayout(1, 0, HelpDialog.padding, 0));
        this.getContentPane().add(buttonPanel);
        c.gridx = 0;
        c.gridy = 1;
        gridbag.setConstraints(buttonPanel, c);

        // On Mac OS X the cancel and no buttons come before the yes button
        if(Environment.isMacOSX()) {
            if(cancelButton != null) buttonPanel.add(this.cancelButton);
            if(noButton != null) buttonPanel.add(this.noButton);
        }

        // Resulting order: on the Mac cancel, no, yes; elsewhere yes, no, cancel, with absent
        // buttons skipped.
        buttonPanel.add(this.yesButton);

        if(!Environment.isMacOSX()) {
            if(noButton != null) buttonPanel.add(this.noButton);
            if(cancelButton != null) buttonPanel.add(this.cancelButton);
        }

        // pack must run before the bounds are read, because the centring below uses the packed
        // size.
        this.pack();

        Rectangle parentBounds = this.getParent().getBounds();
        Rectangle myBounds = this.getBounds();

        // Example: a parent at x 100 with width 800 and a dialog 300 wide gives x = 100 + (800 -
        // 300) / 2 = 350; a negative result is clamped to 0.
        int x = parentBounds.x + (parentBounds.width - myBounds.width) / 2;
        if (x < 0) x = 0;
        int y = parentBounds.y + (parentBounds.height - myBounds.height) / 2;
        if (y < 0) y = 0;
        this.setLocation(x, y);

        this.addListeners();
    }

    private void addListeners() {
        // Closing from the window frame counts as cancel.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                HelpDialog.this.result = cancel;
                HelpDialog.this.dispose();
            }
        });


        yesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                HelpDialog.this.result = yes;
                HelpDialog.this.dispose();
            }
        });

        if (noButton != null) {
            noButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    HelpDialog.this.result = no;
                    HelpDialog.this.dispose();
                }
            });
        }


        // Shared by the cancel button and the Escape key, so Escape cancels even when no cancel
        // button is shown.
        ActionListener cancelListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                HelpDialog.this.result = cancel;
                HelpDialog.this.dispose();
            }
        };

        if (cancelButton != null) {
            cancelButton.addActionListener(cancelListener);
        }
        this.getRootPane().registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
}
