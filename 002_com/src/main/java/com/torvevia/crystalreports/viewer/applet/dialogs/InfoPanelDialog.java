package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.LocaleSource;
import com.torvevia.crystalreports.viewer.core.EMRecord;
import com.torvevia.crystalreports.viewer.core.ExportOptionKeys;
import com.torvevia.crystalreports.viewer.core.GroupInfo;
import com.torvevia.crystalreports.viewer.core.ParameterInfo;
import com.dranetor.Utilities.BaseDialog;
import com.dranetor.Utilities.DialogModel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * This is the dialog that shows a sequence of info panels, one at a time,
 * for parameters, groups and export option keys.
 */
class InfoPanelDialog extends BaseDialog implements InfoPanelObserver {

    /** The localization source. */
    private LocaleSource applet;

    /** A vector of InfoPanel implementations. */
    private Vector infoPanels = new Vector();

    /** Gap size in pixels. */
    private static final int GAP = 10;


    // The main panel and its controls.
    /** The main panel. */
    private Panel contentPanel;
    /** The panel that will contain the individual info panels. */
    private Panel cardPanel;
    /** The layout for the card panel. */
    private CardLayout cardLayout;
    /** The button panel. */
    private Panel buttonPanel;

    /** The Cancel button. */
    private Button cancelButton;
    /** The Previous button. */
    private Button previousButton;
    /** The Next button. */
    private Button nextButton;
    /** The Help button. */
    private Button helpButton;

    /** True if the dialog was confirmed. */
    private boolean confirmed3 = false;

    // The currently selected panel.
    /** The index of the current panel. */
    private int currentIndex = -1;
    /** The current panel. */
    private InfoPanel currentPanel = null;


    /**
     * Constructs the InfoPanelDialog.
     * @param applet the localization source.
     * @param parent the parent frame instance.
     * @param model the dialog model instance.
     */
    public InfoPanelDialog(LocaleSource applet, Frame parent, DialogModel model) {
        super(parent, model, true);
        this.applet = applet;
    }


    /**
     * Centers and displays the dialog.
     */
    public void showCentered() {
        buildLayout();

        // Calculate placement for the dialog to display in the center of the parent.
        Rectangle parentRect = getParent().getBounds();
        Rectangle dialogRect = getBounds();
        // Unlike the export dialog, the position is clamped at 0 so a dialog larger than its
        // parent stays on screen.
        int left = parentRect.x + (parentRect.width - dialogRect.width)  / 2;
        if (left < 0)
            left = 0;
        int top  = parentRect.y + (parentRect.height - dialogRect.height) / 2;
        if (top < 0)
            top = 0;
        setLocation(left, top);

        addListeners();

        show();
    }


    /**
     * Adds a panel in the group; the dialog controls the display, and showing
     * of individual panels.
     */
    public void addPanel(EMRecord record) {
        if (record instanceof ParameterInfo) {
            ParameterInfoPanel panel =
                new ParameterInfoPanel(applet, (ParameterInfo)record, this);
            infoPanels.addElement(panel);
        } else if (record instanceof GroupInfo) {
            GroupInfoPanel panel =
                new GroupInfoPanel(applet, (GroupInfo)record, this);
            infoPanels.addElement(panel);
        } else if (record instanceof ExportOptionKeys) {
            ParameterPanel panel =
                new ParameterPanel(applet, (ExportOptionKeys)record, this);
            infoPanels.addElement(panel);
        }
    }


    /**
     * Builds the layout for the dialog.
     */
    public void buildLayout() {
        // The title starts at panel 1 of the count; with no panels it still reads 1 / 0.
        setTitle(applet.infoTitle + " - 1 / " + infoPanels.size());
        setLayout(new GridLayout(1, 1));
        setResizable(true);

        contentPanel = new Panel() {
            public Insets getInsets() {
                final int paddingSize = 10;
                return new Insets(paddingSize, paddingSize, paddingSize, paddingSize);
            }
        };
        contentPanel.setLayout(new BorderLayout(0, 10));
        add(contentPanel);

        buildCards();
        buildButtons();

        // With no panels the Next button is enabled, so the dialog can still be finished.
        nextButton.setEnabled(currentPanel == null ||
                              currentPanel.isInfoPanelReady());
        helpButton.setEnabled(currentPanel != null &&
                              currentPanel.showHelpButton());

        pack();
    }


    /**
     * Sets up the button panel with the Help, Previous, Next, and Cancel buttons.
     */
    private void buildButtons() {
        // Create the the button panel.
        GridBagLayout layout = new GridBagLayout();
        buttonPanel = new Panel();
        buttonPanel.setLayout(layout);
        contentPanel.add("South", buttonPanel);
        GridBagConstraints c;

        // Add the Help button
        helpButton = new Button(applet.helpText);
        helpButton.setEnabled(false);
        c = new GridBagConstraints();
        c.fill       = GridBagConstraints.VERTICAL;
        c.anchor     = GridBagConstraints.WEST;
        c.weightx    = 0.0;
        c.weighty    = 1.0;
        c.insets     = new Insets(0, 0, 0, 10);
        layout.setConstraints(helpButton, c);
        buttonPanel.add(helpButton);

        // Previous exists only with two or more panels; every later use checks it for null.
        if (infoPanels.size() > 1) {
            // Add the Previous button.
            previousButton = new Button(applet.previousText);
            previousButton.setEnabled(false);
            c = new GridBagConstraints();
            c.fill       = GridBagConstraints.VERTICAL;
            c.anchor     = GridBagConstraints.EAST;
            c.weightx    = 1.0;
            c.weighty    = 1.0;
            c.insets     = new Insets(0, 0, 0, 0);
            layout.setConstraints(previousButton, c);
            buttonPanel.add(previousButton);
        }

        // Add the next button.
        nextButton = new Button(infoPanels.size() >= 2 ? applet.nextText : applet.finishText);
        c = new GridBagConstraints();
        c.fill       = GridBagConstraints.VERTICAL;
        c.anchor     = GridBagConstraints.EAST;
        c.weightx    = 0.0;
        c.weighty    = 1.0;
        c.insets     = new Insets(0, 0, 0, 0);
        layout.setConstraints(nextButton, c);
        buttonPanel.add(nextButton);

        // Add the cancel button.
        cancelButton = new Button(applet.cancelText);
        c = new GridBagConstraints();
        c.fill       = GridBagConstraints.VERTICAL;
        c.anchor     = GridBagConstraints.EAST;
        c.weightx    = 0.0;
        c.weighty    = 1.0;
        c.insets     = new Insets(0, 10, 0, 0);
        layout.setConstraints(cancelButton, c);
        buttonPanel.add(cancelButton);
    }


    /**
     * Initializes each panel and adds the panel to the card layout.
     */
    private void buildCards() {
        // Setup the card panel.
        cardLayout = new CardLayout();
        cardPanel = new Panel();
        cardPanel.setLayout(cardLayout);
        int count = infoPanels.size();

        // Add the panels to the card panel.
        for (int i = 0; i < count; i++) {
            InfoPanel panel = (InfoPanel)infoPanels.elementAt(i);
            panel.init();
            cardPanel.add(String.valueOf(i), panel);
        }

        // Card names are the panel indexes, so the shown card and currentIndex start together at
        // 0.
        cardLayout.first(cardPanel);
        contentPanel.add("Center", cardPanel);

        if (infoPanels.size() > 0) {
            currentIndex = 0;
            currentPanel = (InfoPanel)infoPanels.elementAt(currentIndex);
            // Only the current panel is observed; showPanel moves the observer as the index
            // changes.
            currentPanel.addObserver(this);
        }
    }


    /**
     * Adds all listeners for user interaction handling.
     */
    private void addListeners() {
        // Focus on the current panel.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                focusCurrentPanel();
            }
        });

        // Exit on window closing.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                navigate(false);
            }
        });

        // Dispose the dialog when the Cancel button is pressed.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                navigate(false);
            }
        });

        // Show the previous panel.
        if (previousButton != null) {
            previousButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showPanel(false);
                }
            });
        }

        // Show the next panel or exit.
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                navigate(true);
            }
        });

        // Show the help for the current panel.
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelp2();
            }
        });
    }


    /**
     * Navigates to the next panel, finishes the dialog on the last panel, or
     * cancels the dialog.
     * @param next true if we are to navigate forward, false to cancel.
     */
    public void navigate(boolean next) {
        if (next) {
            // Finish on the last panel commits every panel in order, not just the current one;
            // cancel commits none.
            if (currentIndex == infoPanels.size() - 1) {
                // Commit all panels.
                for (int i = 0; i < infoPanels.size(); i++) {
                    InfoPanel panel = (InfoPanel)infoPanels.elementAt(i);
                    panel.commit();
                }
                close(true);
                return;
            }
            showPanel(true);
        } else {
            close(false);
        }
    }


    /**
     * Closes the dialog.
     * @param confirmed3 true if the dialog was confirmed.
     */
    private void close(boolean confirmed3) {
        this.confirmed3 = confirmed3;
        setConfirmed(confirmed3);
        InputDialog.cancel();
        hide();
        // Unlike the export dialog this one is disposed, so it cannot be shown again after
        // closing.
        dispose();
    }


    /**
     * Returns true if the dialog was confirmed.
     * @return true if the dialog was confirmed.
     */
    public boolean isConfirmed3() {
        return confirmed3;
    }


    /**
     * Shows the next or the previous panel, depending on its argument.
     * @param next true if we are to navigate forward, false if backward.
     */
    void showPanel(boolean next) {
        if (next) {
            // The card and currentIndex move together; the buttons only allow moves within range,
            // since Next on the last panel finishes.
            cardLayout.next(cardPanel);
            currentIndex++;
            if (previousButton != null)
                previousButton.setEnabled(true);
        } else {
            cardLayout.previous(cardPanel);
            currentIndex--;
        }

        if (currentPanel != null)
            currentPanel.removeObserver(this);
        currentPanel = (InfoPanel)infoPanels.elementAt(currentIndex);
        currentPanel.addObserver(this);
        nextButton.setEnabled(currentPanel.isInfoPanelReady());
        helpButton.setEnabled(currentPanel.showHelpButton());
        setTitle(applet.infoTitle + " - " + (currentIndex + 1) + " / " + infoPanels.size());

        // Disable the Previous button if this is the first panel.
        if (currentIndex == 0 && previousButton != null) {
            previousButton.setEnabled(false);
        }

        // Label the Finish button differently if this is the last panel.
        if (currentIndex == infoPanels.size() - 1) {
            nextButton.setLabel(applet.finishText);
        } else {
            nextButton.setLabel(applet.nextText);
        }

        // Lay out the button panel again.
        nextButton.invalidate();
        buttonPanel.invalidate();
        buttonPanel.getParent().validate();

        focusCurrentPanel();
    }


    /**
     * Sets the keyboard focus to the current panel.
     */
    void focusCurrentPanel() {
        // With no panels currentIndex is -1, so this check avoids reading an invalid element.
        if (infoPanels.size() > 0) {
            InfoPanel currentPanel = (InfoPanel)infoPanels.elementAt(currentIndex);
            currentPanel.setDefaultFocus();
        }
    }


    /**
     * Shows the help for the current panel.
     */
    void showHelp2() {
        InfoPanel currentPanel = (InfoPanel)infoPanels.elementAt(currentIndex);
        currentPanel.showHelp();
    }

    /*
     * Interface InfoPanelObserver implemented.
     */
    /**
     * Enables or disables the Next button according to the state of the current panel.
     * @param panel the source panel.
     * @param ready true if the current panel is ready.
     */
    public void onReadyChanged(InfoPanel panel, boolean ready) {
        // Only the current panel is observed, so this follows its readiness alone.
        nextButton.setEnabled(ready);
    }
} // InfoPanelDialog
