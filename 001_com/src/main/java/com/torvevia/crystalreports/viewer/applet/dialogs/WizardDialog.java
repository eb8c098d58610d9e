/*
 * Modal wizard that shows one card per report object needing input and commits every panel's
 * values only when Finish is pressed on the last card. Callers add panels with addPanelFor before
 * the dialog is displayed, because addNotify initialises the panels, loads them into the card
 * layout and attaches listeners. Navigation keeps currentIndex, the visible card and currentPanel
 * in step. The dialog observes only the current panel, so that panel's ready state drives the
 * Next/Finish button. Cancel, Escape and closing the window all dispose without committing, and
 * callers read isFinished afterwards.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;
import com.torvevia.crystalreports.viewer.core.ConnectionParams;
import com.torvevia.crystalreports.viewer.core.LogOnInfo;
import com.torvevia.crystalreports.viewer.core.ParameterSpec;
import com.torvevia.crystalreports.viewer.core.ReportObject;
import com.dranetor.Utilities.Environment;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

class WizardDialog extends JDialog implements InfoPanelObserver
{
    private ViewerApplet viewerContext;
    /**
     * InfoPanel instances in page order; each card's name is its index as a string.
     */
    private Vector panels;
    private static final int PADDING = 10;
    private JPanel wizardPanel;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    private JButton cancelButton;
    private JButton backButton;
    private JButton nextButton;
    private JButton helpButton;
    private boolean finished;
    /**
     * Index of the card shown; stays -1 until addNotify finds at least one panel.
     */
    private int currentIndex;
    /**
     * The only panel this dialog observes, so readyStateChanged calls come from it.
     */
    private InfoPanel currentPanel;
    
    public WizardDialog(final ViewerApplet viewerContext, final Frame frame) {
        super(frame, true);
        this.panels = new Vector();
        this.finished = false;
        this.currentIndex = -1;
        this.currentPanel = null;
        this.viewerContext = viewerContext;
        this.buildLayout();
    }
    
    public void addPanelFor(final ReportObject reportObject) {
        // An object of any other type adds no page.
        if (reportObject instanceof ConnectionParams) {
            this.panels.addElement(new DatabaseLogonPanel(this.viewerContext, (ConnectionParams)reportObject, this));
        }
        else if (reportObject instanceof LogOnInfo) {
            this.panels.addElement(new LogonInfoPanel(this.viewerContext, (LogOnInfo)reportObject, this));
        }
        else if (reportObject instanceof ParameterSpec) {
            this.panels.addElement(new ValueInfoPanel(this.viewerContext, (ParameterSpec)reportObject, this));
        }
    }
    
    private void buildLayout() {
        this.setResizable(true);
        this.getContentPane().setLayout(new GridLayout(1, 1));
        this.wizardPanel = new PaddedPanel(this);
        this.wizardPanel.setLayout(new BorderLayout(0, 10));
        this.getContentPane().add(this.wizardPanel);
        this.cardLayout = new CardLayout();
        (this.cardPanel = new JPanel()).setLayout(this.cardLayout);
        this.wizardPanel.add(this.cardPanel, "Center");
        this.buildNavButtons();
    }
    
    private void buildNavButtons() {
        final Box horizontalBox = Box.createHorizontalBox();
        this.wizardPanel.add(horizontalBox, "South");
        horizontalBox.add(Box.createHorizontalGlue());
        this.helpButton = new JButton(this.viewerContext.help);
        this.helpButton.setEnabled(false);
        horizontalBox.add(this.helpButton);
        horizontalBox.add(Box.createHorizontalStrut(10));
        if (Environment.isMacOSX()) {
            horizontalBox.add(this.cancelButton = new JButton(this.viewerContext.cancel));
            horizontalBox.add(Box.createHorizontalStrut(10));
        }
        horizontalBox.add(this.backButton = new JButton(this.viewerContext.previous));
        this.backButton.setEnabled(false);
        // Starts labelled Finish; addNotify switches it to Next when there are two or more pages.
        horizontalBox.add(this.nextButton = new JButton(this.viewerContext.finish));
        if (!Environment.isMacOSX()) {
            horizontalBox.add(Box.createHorizontalStrut(10));
            horizontalBox.add(this.cancelButton = new JButton(this.viewerContext.cancel));
        }
    }
    
    public void addNotify() {
        final int size = this.panels.size();
        // The title shows the page position, for example " - 1 / 3" after the base title for three
        // pages.
        this.setTitle(this.viewerContext.userDataDlgTitle + " - 1 / " + size);
        for (int i = 0; i < size; ++i) {
            final InfoPanel infoPanel = (InfoPanel)this.panels.elementAt(i);
            infoPanel.init();
            this.cardPanel.add(String.valueOf(i), infoPanel);
        }
        this.cardLayout.first(this.cardPanel);
        // With no panels, currentIndex stays -1 and currentPanel stays null. Next is then labelled
        // Finish and enabled, and since -1 equals size - 1 it goes straight to finish(true) with
        // nothing to commit.
        if (size > 0) {
            this.currentIndex = 0;
            (this.currentPanel = (InfoPanel)this.panels.elementAt(this.currentIndex)).addObserver(this);
        }
        this.helpButton.setEnabled(this.currentPanel != null && this.currentPanel.showHelpButton());
        // A single page has nothing to go back to, so the back button is hidden; movePanel only
        // enables it while it is visible.
        if (size < 2) {
            this.backButton.setVisible(false);
        }
        this.nextButton.setText((size >= 2) ? this.viewerContext.next : this.viewerContext.finish);
        this.nextButton.setEnabled(this.currentPanel == null || this.currentPanel.isInfoPanelReady());
        // The listeners are attached after super.addNotify, once the panels and buttons have been
        // configured.
        super.addNotify();
        this.addListeners();
    }
    
    private void addListeners() {
        this.addFocusListener(new FocusDefaultListener(this));
        this.addWindowListener(new WizardCloseListener(this));
        final ActionListener actionListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                WizardDialog.this.finishOrNext(false);
            }
        };
        this.cancelButton.addActionListener(actionListener);
        this.backButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                WizardDialog.this.movePanel(false);
            }
        });
        this.nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                WizardDialog.this.finishOrNext(true);
            }
        });
        this.helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                WizardDialog.this.showCurrentHelp();
            }
        });
        // Escape runs the same cancel listener as the Cancel button.
        this.getRootPane().registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    /**
     * Packs and centres on the parent each time the dialog is shown, clamping at 0. A parent at x
     * 0 with width 200 and a dialog of width 400 give -100, which is moved to 0.
     */
    public void setVisible(final boolean b) {
        if (b) {
            this.pack();
            final Rectangle bounds = this.getParent().getBounds();
            final Rectangle bounds2 = this.getBounds();
            int n = bounds.x + (bounds.width - bounds2.width) / 2;
            if (n < 0) {
                n = 0;
            }
            int n2 = bounds.y + (bounds.height - bounds2.height) / 2;
            if (n2 < 0) {
                n2 = 0;
            }
            this.setLocation(n, n2);
        }
        super.setVisible(b);
    }
    
    public void finishOrNext(final boolean b) {
        if (b) {
            // On the last page every panel commits in page order before finish(true). Earlier
            // pages only advance, so moving with Back and Next commits nothing.
            if (this.currentIndex == this.panels.size() - 1) {
                for (int i = 0; i < this.panels.size(); ++i) {
                    ((InfoPanel)this.panels.elementAt(i)).commit();
                }
                this.finish(true);
            }
            else {
                this.movePanel(true);
            }
        }
        else {
            this.finish(false);
        }
    }
    
    private void finish(final boolean finished) {
        this.finished = finished;
        this.dispose();
    }
    
    public boolean isFinished() {
        return this.finished;
    }
    
    /**
     * cardLayout next/previous and currentIndex move together because the cards were added in
     * index order. The buttons never call this past either end: Back is disabled on page 0, and
     * Next on the last page finishes instead.
     */
    void movePanel(final boolean b) {
        if (b) {
            this.cardLayout.next(this.cardPanel);
            ++this.currentIndex;
            if (this.backButton.isVisible()) {
                this.backButton.setEnabled(true);
            }
        }
        else {
            this.cardLayout.previous(this.cardPanel);
            --this.currentIndex;
        }
        // The observer moves from the old panel to the new one, so only the shown panel's
        // readiness drives Next.
        if (this.currentPanel != null) {
            this.currentPanel.removeObserver(this);
        }
        (this.currentPanel = (InfoPanel)this.panels.elementAt(this.currentIndex)).addObserver(this);
        this.nextButton.setEnabled(this.currentPanel.isInfoPanelReady());
        this.helpButton.setEnabled(this.currentPanel.showHelpButton());
        this.setTitle(this.viewerContext.userDataDlgTitle + " - " + (this.currentIndex + 1) + " / " + this.panels.size());
        if (this.currentIndex == 0 && this.backButton.isVisible()) {
            this.backButton.setEnabled(false);
        }
        if (this.currentIndex == this.panels.size() - 1) {
            this.nextButton.setText(this.viewerContext.finish);
        }
        else {
            this.nextButton.setText(this.viewerContext.next);
        }
        // The button text may change width, so the layout is invalidated and revalidated.
        this.nextButton.invalidate();
        this.wizardPanel.revalidate();
        this.focusCurrentPanel();
    }
    
    void focusCurrentPanel() {
        // The guard keeps an index of -1 from being used when there are no panels.
        if (this.panels.size() > 0) {
            ((InfoPanel)this.panels.elementAt(this.currentIndex)).setDefaultFocus();
        }
    }
    
    void showCurrentHelp() {
        ((InfoPanel)this.panels.elementAt(this.currentIndex)).showHelp();
    }
    
    /**
     * InfoPanelObserver callback from the current panel; enables Next/Finish when that panel
     * reports it is ready.
     */
    public void readyStateChanged(final InfoPanel infoPanel, final boolean enabled) {
        this.nextButton.setEnabled(enabled);
    }
}
