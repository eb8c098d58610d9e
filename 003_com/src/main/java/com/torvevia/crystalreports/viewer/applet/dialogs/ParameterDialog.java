package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerStrings;
import com.torvevia.crystalreports.viewer.core.DatabaseLogonInfo;
import com.torvevia.crystalreports.viewer.core.ParameterFieldInfo;
import com.torvevia.crystalreports.viewer.core.ParameterPrompt;
import com.torvevia.crystalreports.viewer.core.ParameterPromptModel;
import com.dranetor.Utilities.Environment;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * Modal wizard showing one InfoPanel per prompt as cards, with Back, Next/Finish and Cancel
 * buttons. Panels must be added before the dialog becomes displayable, because addNotify places
 * them in the card layout. Only the displayed panel is observed for readiness.
 */
class ParameterDialog extends JDialog implements InfoPanelObserver {

    private static final boolean HELP_ENABLED = false;

    // String resources
    private ViewerStrings viewer;

    // Chain of info panels. Panels will appear depending on the next current
    // ones.
    private Vector panels = new Vector();

    // Number of pixels between panels.
    private static final int PANEL_GAP = 10;

    // Main panel in the dialog. Splitted in 2 parts to accomodate the button
    // group at the bottom of the dialog.
    private JPanel cardPanel;

    // Parameter prompts show one after the other as cards in a card layout.
    private CardLayout cardLayout;

    // Boxes holding the push buttons.
    private Box bottomBox;
    private Box navBox;

    // Push buttons
    private JButton cancelButton;
    private JButton backButton;
    private JButton nextButton;
    private JButton finishButton;

    // Whether the dialog must be enlarged because it prompts for parameters.
    private boolean wide;

    // True when the dialog is closed by OK
    private boolean accepted = false;

    // Currently displayed panel
    private int currentIndex = -1;
    private InfoPanel currentPanel = null;

    /**
     * Constructs a dialog.
     *
     * @param viewer Default language strings.
     * @param parent The parent window of this dialog box.
     */
    public ParameterDialog(ViewerStrings viewer, Frame parent) {
        super(parent, true);
        this.viewer = viewer;
        buildButtons();
    }

    /**
     * Adds a new parameter prompt created according to the given
     * Parameter Prompt Info object.
     *
     * @param ppi The Parameter Prompt Info to base the prompt on.
     */
    public void addPanel(ParameterPrompt ppi) {
        // Prompts matching none of these types are ignored and get no card.
        if (ppi instanceof ParameterPromptModel) {
            CredentialsPanel panel = new CredentialsPanel(viewer,
                                                          (ParameterPromptModel) ppi,
                                                          this);
            panels.addElement(panel);
        } else if (ppi instanceof DatabaseLogonInfo) {
            LogonInfoPanel panel =
                new LogonInfoPanel(viewer, (DatabaseLogonInfo) ppi, this);
            panels.addElement(panel);
        } else if (ppi instanceof ParameterFieldInfo) {
            ParameterInfoPanel panel =
                new ParameterInfoPanel(viewer, (ParameterFieldInfo) ppi, this);
            // The width must be adjusted when prompting for parameters
            // because there can be a lot of items.
            wide = true;
            panels.addElement(panel);
        }
    }

    // Creates the cancel, back and next buttons.
    //
    private void buildButtons() {
        int spacing = 10;

        this.setResizable(false);

        // The main panel of this dialog box.
        cardPanel = new JPanel();
        getContentPane().add(cardPanel, BorderLayout.CENTER);

        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);

        // All these buttons must be on the button bar and centered.
        // Create the group to hold the push buttons.
        bottomBox = Box.createVerticalBox();
        getContentPane().add(bottomBox, BorderLayout.SOUTH);

        // At the top add some vertical space between the panels
        // above and the push buttons below.
        bottomBox.add(Box.createVerticalStrut(spacing));

        Box buttonGroup = Box.createHorizontalBox();
        bottomBox.add(buttonGroup, BorderLayout.SOUTH);

        buttonGroup.add(Box.createHorizontalStrut(spacing));

        // Center the buttons
        buttonGroup.add(Box.createHorizontalGlue());

        // If on Mac OSX, add the cancel button on the left side.
        if( Environment.isMacOSX() ) {
            // Exactly one of the two isMacOSX branches creates cancelButton: on the left for Mac
            // OSX, on the right elsewhere.
            cancelButton = new JButton(viewer.cancel);
            buttonGroup.add(cancelButton);
            buttonGroup.add(Box.createHorizontalStrut(spacing));
        }

        // navBox holds only Back and its strut, while Next sits in the outer row. Hiding navBox
        // therefore removes only Back.
        navBox = Box.createHorizontalBox();
        buttonGroup.add(navBox);

        backButton = new JButton(viewer.back);
        setMnemonicIfEnglish(backButton, KeyEvent.VK_B);
        // Back starts disabled because the dialog opens on the first panel.
        backButton.setEnabled(false);
        navBox.add(backButton);

        navBox.add(Box.createHorizontalStrut(spacing));

        nextButton = new JButton(viewer.next);
        setMnemonicIfEnglish(nextButton, KeyEvent.VK_N);
        buttonGroup.add(nextButton);

        // Otherwise the cancel button is added on the right side
        if( !Environment.isMacOSX() ) {
            buttonGroup.add(Box.createHorizontalStrut(spacing));
            cancelButton = new JButton(viewer.cancel);
            buttonGroup.add(cancelButton);
        }

        // Add horizontal space at the right of the buttons.
        buttonGroup.add(Box.createHorizontalStrut(spacing));

        // At the bottom add vertical space below the buttons.
        bottomBox.add(Box.createVerticalStrut(spacing));

        Border matte =
            BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black);
        bottomBox.setBorder(matte);
    }

    /**
     * Runs when the dialog becomes displayable, which the pack in setVisible triggers. Panel init,
     * card creation and listener attachment all happen here.
     */
    public void addNotify() {
        // Initialize all info panels and display them as cards.
        int nPanels = panels.size();
        for (int i = 0; i < nPanels; i++) {
            InfoPanel aPanel =
                (InfoPanel) panels.elementAt(i);
            aPanel.init();
            // Card names are panel indexes, so card order matches the panels vector and
            // currentIndex.
            cardPanel.add(String.valueOf(i), aPanel);
        }

        // The first panel is visible by default.
        cardLayout.first(cardPanel);

        // At least one panel must be set by the user.
        if (nPanels > 0) {
            // With no panels, currentIndex stays -1 and currentPanel null. Next is then enabled
            // and labelled Finish, and onNext closes accepted without committing anything.
            currentIndex = 0;
            currentPanel = (InfoPanel) panels.elementAt(currentIndex);
            currentPanel.addObserver(this);
        }

        // Hide buttons like 'back' if there is only one panel.
        if (nPanels < 2)
            navBox.setVisible(false);

        // Typically the next button is disabled. This happens
        // when there are text fields to fill.
        updateNextButton();
        nextButton.setEnabled(currentPanel == null ||
                              currentPanel.isInfoPanelReady());

        // Set the global title of the dialog box
        updateTitle();

        super.addNotify();

        attachListeners();
    }

    private void attachListeners() {
        // Focus gained by the dialog is passed to the current panel's default field.
        this.addFocusListener(
            new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    focusCurrentPanel();
                }
            });

        // The user can close the dialog using the window close button.
        this.addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    close(false);
                }
            });

        // Cancel button pressed
        ActionListener cancelListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    close(false);
                }
            };
        cancelButton.addActionListener(cancelListener);

        // Back button
        ActionListener backListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The guard is needed because the Mac accelerators call these listeners
                    // directly, even while the button is disabled.
                    if (backButton.isEnabled())
                        showPanel(false);
                }
            };
        backButton.addActionListener(backListener);

        // Next button
        ActionListener nextListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (nextButton.isEnabled()) {
                        onNext();
                    }
                }
            };
        nextButton.addActionListener(nextListener);

        // ESCAPE key listener
        getRootPane().registerKeyboardAction(cancelListener,
                                             KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                                                                    0),
                                             JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Mac OSX accelerators
        if (Environment.isMacOSX() &&
            viewer.getLanguage().startsWith("en")) {
            // Gets the shortcut key mask (how to get the Command Key)
            int shortcutMask =
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

            getRootPane().registerKeyboardAction(backListener,
                                                 KeyStroke.getKeyStroke(KeyEvent.VK_B,
                                                                        shortcutMask),
                                                 JComponent.WHEN_IN_FOCUSED_WINDOW);

            getRootPane().registerKeyboardAction(nextListener,
                                                 KeyStroke.getKeyStroke(KeyEvent.VK_N,
                                                                        shortcutMask),
                                                 JComponent.WHEN_IN_FOCUSED_WINDOW);

            // Command+F also triggers Next, matching the Finish label on the last panel. The
            // accelerators are registered only for English, whose labels these letters match.
            getRootPane().registerKeyboardAction(nextListener,
                                                 KeyStroke.getKeyStroke(KeyEvent.VK_F,
                                                                        shortcutMask),
                                                 JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
    }

    public void setVisible(boolean b) {
        if (b) {
            pack();

            // Adjust the width if necessary
            if (wide) {
                // With parameter prompts, the packed size is raised to at least 500 x 350. 420 x
                // 300 becomes 500 x 350, and 600 x 300 becomes 600 x 350.
                Dimension size = this.getSize();
                int width = size.width;
                if (width < 500)
                    width = 500;
                int height = size.height;
                if (height < 350)
                    height = 350;
                setSize(width, height);
            }

            Rectangle frameRect = this.getParent().getBounds();
            Rectangle dialogRect = this.getBounds();
            // Centered on the parent, but never closer than 20 pixels to the left and top edges.
            int x = frameRect.x + (frameRect.width - dialogRect.width) / 2;
            if( x < 20 )
            {
                x = 20;
            }
            int y = frameRect.y + (frameRect.height - dialogRect.height) / 2;
            if( y < 20 )
            {
                y = 20;
            }
            this.setLocation(x, y);

            // Focus is set before super.setVisible, which blocks for this modal dialog until it
            // closes.
            focusCurrentPanel();
        }
        super.setVisible(b);
    }

    /**
     * On the last panel, or with none, Next acts as Finish: all panels commit in order, then the
     * dialog closes accepted. Cancel commits none.
     */
    public void onNext() {
        // Next means finish in the case of the last window.
        if (currentIndex < panels.size() - 1)
            showPanel(true);
        else {
            // Commit all panels and close the dialog.
            for (int i = 0; i < panels.size(); i++) {
                InfoPanel aPanel =
                    (InfoPanel) panels.elementAt(i);
                aPanel.commit();
            }
            close(true);
        }
    }

    private void close(boolean accepted) {
        this.accepted = accepted;

        // Hide and dispose the frame.
        this.dispose();
    }

    /**
     * Returns true if user clicked OK to close dialog, but returns
     * false if this user clicked Cancel to close dialog.
     *
     * @return boolean True if accepted; otherwise, false.
     */
    public boolean isAccepted() {
        return accepted;
    }

    void showPanel(boolean forward) {
        // Move forward or backward.
        if (forward) {
            // The card layout and currentIndex move together. Staying in bounds relies on Back
            // being disabled at index 0 and Next becoming Finish on the last panel.
            cardLayout.next(cardPanel);
            currentIndex++;

            // Only if there is more than one window.
            if (navBox.isVisible())
                backButton.setEnabled(true);
        } else {
            cardLayout.previous(cardPanel);
            currentIndex--;
        }

        // Detach the observer to show the next panel.
        if( currentPanel != null )
        {
            // Moving the observer keeps onReadyChanged reporting only on the displayed panel.
            currentPanel.removeObserver(this);
        }

        // Update the info panel and show it.
        currentPanel = (InfoPanel) panels.elementAt(currentIndex);
        currentPanel.addObserver(this);
        nextButton.setEnabled(currentPanel.isInfoPanelReady());

        // Show the dialog title
        updateTitle();

        // Disable the back button if the first panel is displayed.
        if (currentIndex == 0) {
            // Only if there is more than one window.
            if (navBox.isVisible())
                backButton.setEnabled(false);
        }

        // Update the next/finish button.
        updateNextButton();
        // The button text switches between Next and Finish, so its size must be recomputed.
        nextButton.invalidate();

        bottomBox.revalidate();

        // Move the focus to the new panel.
        focusCurrentPanel();
    }

    /**
     * Updates the dialog title according to the current panel.
     */
    private void updateTitle() {

        String title;

        // The global title of the dialog box must be updated every time
        // the current panel is changed.
        if (currentPanel instanceof ParameterInfoPanel)
            title = viewer.parameterDialogTitle;
        else
            title = viewer.userDataDialogTitle;

        // The second of three panels gives "title (2/3)"; with no panels the suffix reads "(0/0)".
        title = title + " (" + (currentIndex + 1) + "/" + panels.size() + ")";
        setTitle(title);

        // Set the description of the prompt in the screen reader.
        String description = title;
        if (currentPanel instanceof ParameterInfoPanel) {
            ParameterInfoPanel parameterPanel =
                (ParameterInfoPanel) currentPanel;
            description = description + "\n" + parameterPanel.getDescription();
        }
        getAccessibleContext().setAccessibleName(description);
    }

    private void updateNextButton() {
        // Check for the number of panels
        int size = panels.size();

        // No panel or last panel
        if ((size == 0 || currentIndex == size - 1)) {
            nextButton.setText(viewer.finish);
            setMnemonicIfEnglish(nextButton, KeyEvent.VK_F);
        } else {
            nextButton.setText(viewer.next);
            setMnemonicIfEnglish(nextButton, KeyEvent.VK_N);
        }
    }

    /**
     * Sets the mnemonic of the given button to key only if the viewer
     * language is English and the system is not Mac OSX.
     */
    private void setMnemonicIfEnglish(JButton button, int key) {
        // No mnemonics on Mac OSX
        if (Environment.isMacOSX()) {
            // Mnemonic letters match only the English labels; Mac OSX uses the Command
            // accelerators instead.
            return;
        }
            
        String language = viewer.getLanguage();
        if (language.startsWith("en")) {
            button.setMnemonic(key);
        }
    }

    /**
     * Sets the default focus in the current panel.
     */
    void focusCurrentPanel() {
        // Sets the default focus.
        int panelCount = panels.size();
        // currentIndex is set in addNotify, which the pack in setVisible runs before this focus
        // call.
        if( panelCount > 0 )
        {
            ((InfoPanel)panels.elementAt(currentIndex)).setDefaultFocus();
        }
    }

    void showHelp2() {
        ((InfoPanel) panels.elementAt(currentIndex)).showHelp();
    }

    public void onReadyChanged(InfoPanel aPanel, boolean isReady) {
        // The Next button is activated when all required edit controls have
        // something in them.
        nextButton.setEnabled(isReady);
    }
}
