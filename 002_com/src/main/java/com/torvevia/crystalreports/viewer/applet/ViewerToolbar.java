/*
 * Builds and drives a fixed-height report viewer toolbar: configure lays out fixed and optional
 * controls left to right with absolute bounds, wireListeners hooks each control to a small
 * handler, and most action handlers forward to the ViewSettings controller when one is set. The
 * public notification methods (busy, page count, page update, group tree change) call
 * updateButtons to resync enabled states, page text and zoom selection, then pass the change on to
 * ViewerUI. Zoom is kept as a percentage snapped to the Choice's levels, with -2 and -1 for whole
 * page and page width. configure must run before anything reaches updateButtons, which uses the
 * always-built controls directly.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.applet.dialogs.InputDialog;
import com.torvevia.crystalreports.viewer.core.ViewListener;
import com.dranetor.Utilities.ColorUtilities;
import com.dranetor.Utilities.ManageImage;
import com.dranetor.Utilities.Logger;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.JTextField;

public class ViewerToolbar extends Panel implements ToolbarListener ,ViewListener ,PageStateListener, ResizeListener
{

    /**
     * Starts at 100% zoom with the group tree allowed and "1" as the last valid page text. The
     * null layout is needed because configure places every child with explicit bounds, and the
     * 28-pixel height is what centerOffset and paint assume. No controls exist until configure
     * runs.
     */
    public ViewerToolbar(ViewerUI viewerUI, Frame frame)
    {
        this.zoomPercent = 100;
        this.groupTreeEnabled = true;
        lastValidText  = "1";
        this.viewerUI = viewerUI;
        this.frame = frame;
        setBounds(0, 0, 300, 28);
        setLayout(null);
    }

    /**
     * Rebuilds every control from scratch; the arguments in order are showNew, showExport,
     * showRefresh, showGroupTree, showZoom, the zoom percentage and showFind, kept for
     * reconfigure. j is a running left edge starting at 5: each 22-pixel button adds 22, and a
     * separator adds 8 before and 10 after. With every option on, export, print and group tree sit
     * at 5, 27 and 49, stop at 89, the page field at 247, zoom at 410 and the busy indicator at
     * 565, leaving x at 597.
     */
    public void configure(boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4, int i, boolean flag5)
    {
        LocaleSource strings = viewerUI.getViewerStrings();
        // Hidden while children are replaced so a half-built toolbar is not shown; x is zeroed so
        // paint skips the logo until the new layout is done.
        setVisible(false);
        x = 0;
        // release closes the old busy indicator and disposes the old find dialog before removeAll
        // detaches the components, so the previous ones are shut down rather than only removed.
        release();
        removeAll();
        showNew = flag;
        showExport = flag1;
        showRefresh = flag2;
        showGroupTree = flag3;
        showZoom = flag4;
        zoomPercent = i;
        showFind = flag5;
        int j = 5;
        // flag6 records whether any leading button was placed, which decides whether a separator
        // follows them.
        boolean flag6 = false;
        if(showExport)
        {
            exportButton = new Logger(null, "", 11, 6, exportIcon);
            add(exportButton);
            exportButton.setBounds(j, centerOffset(22), 22, 22);
            j += 22;
            flag6 = true;
        } else
        {
            exportButton = null;
        }
        if(showNew)
        {
            if(flag6)
                j += 0;
            printButton = new Logger(null, "", 11, 6, printIcon);
            add(printButton);
            printButton.setBounds(j, centerOffset(22), 22, 22);
            j += 22;
            flag6 = true;
        } else
        {
            printButton = null;
        }
        // The group tree button also needs groupTreeEnabled; wireListeners and updateButtons test
        // the same pair before touching it.
        if(flag3 && groupTreeEnabled)
        {
            if(flag6)
                j += 0;
            groupTreeButton = new Logger(null, "", 11, 6, groupTreeIcon);
            add(groupTreeButton);
            groupTreeButton.setBounds(j, centerOffset(22), 22, 22);
            j += 22;
            flag6 = true;
        } else
        {
            groupTreeButton = null;
        }
        // A separator appears only if at least one of export, print or group tree was placed; with
        // none, stop starts at 5.
        if(flag6)
        {
            j += 8;
            Separator separator = new Separator();
            add(separator);
            separator.setBounds(j, centerOffset(22), 2, 22);
            j += 10;
            flag6 = false;
        }
        // Stop and the four page buttons are always built, which is why later methods use them
        // without null checks.
        stopButton = new Logger(null, "", 11, 6, stopIcon);
        add(stopButton);
        stopButton.setBounds(j, centerOffset(22), 22, 22);
        j += 22;
        if(showRefresh)
        {
            j += 0;
            refreshButton = new Logger(null, "", 11, 6, refreshIcon);
            add(refreshButton);
            refreshButton.setBounds(j, centerOffset(22), 22, 22);
            j += 22;
        } else
        {
            refreshButton = null;
        }
        j += 8;
        Separator separator1 = new Separator();
        add(separator1);
        separator1.setBounds(j, centerOffset(22), 2, 22);
        j += 10;
        firstButton = new Logger(null, "", 11, 6, firstPageIcon);
        add(firstButton);
        firstButton.setBounds(j, centerOffset(22), 22, 22);
        j += 22;
        prevButton = new Logger(null, "", 11, 6, prevPageIcon);
        add(prevButton);
        prevButton.setBounds(j, centerOffset(22), 22, 22);
        j += 22;
        nextButton = new Logger(null, "", 11, 6, nextPageIcon);
        add(nextButton);
        nextButton.setBounds(j, centerOffset(22), 22, 22);
        j += 22;
        lastButton = new Logger(null, "", 11, 6, lastPageIcon);
        add(lastButton);
        lastButton.setBounds(j, centerOffset(22), 22, 22);
        // The last page button is followed by an extra 8-pixel gap (30 = 22 + 8) before the page
        // field.
        j += 30;
        pageField = new JTextField();
        add(pageField);
        pageField.setBounds(j, centerOffset(22), 50, 22);
        pageField.setBackground(Color.white);
        j += 58;
        pageSpinner = new PageNumberCanvas();
        add(pageSpinner);
        pageSpinner.setBounds(j, centerOffset(20), 50, 20);
        j += 50;
        // flag6 now tracks whether the find group opened a separator, so zoom either follows it
        // with a 15-pixel gap or opens its own separator.
        flag6 = false;
        if(showFind)
        {
            j += 8;
            Separator separator2 = new Separator();
            add(separator2);
            separator2.setBounds(j, centerOffset(22), 2, 22);
            j += 10;
            flag6 = true;
            findButton = new Logger(null, "", 11, 6, findTextIcon);
            add(findButton);
            findButton.setBounds(j, centerOffset(22), 22, 22);
            j += 22;
        } else
        {
            findButton = null;
        }
        if(showZoom)
        {
            if(flag6)
                j += 15;
            else
            {
                j += 8;
                Separator separator3 = new Separator();
                add(separator3);
                separator3.setBounds(j, centerOffset(22), 2, 22);
                j += 10;
                flag6 = true;
            }
            zoomChoice = new Choice();
            add(zoomChoice);
            // The Choice keeps its preferred height and is vertically centered using that height.
            int k = zoomChoice.getPreferredSize().height;
            zoomChoice.setBounds(j, centerOffset(k), 140, k);
            // Item order is fixed: readZoomChoice and selectZoom map indexes 0 to 9 to these
            // entries, so adding or reordering items must change both.
            zoomChoice.addItem(strings.wholePage);
            zoomChoice.addItem(strings.pageWidth);
            zoomChoice.addItem("400%");
            zoomChoice.addItem("300%");
            zoomChoice.addItem("200%");
            zoomChoice.addItem("150%");
            zoomChoice.addItem("100%");
            zoomChoice.addItem("75%");
            zoomChoice.addItem("50%");
            zoomChoice.addItem("25%");
            j += 140;
        } else
        {
            zoomChoice = null;
        }
        j += 15;
        busyIndicator = new ReportSession();
        add(busyIndicator);
        busyIndicator.setBounds(j, centerOffset(17), 17, 17);
        // Settings may arrive through setController before or after configure; either way the new
        // indicator receives them.
        if(settings != null)
            busyIndicator.setSettings(settings);
        j += 32;
        // x marks the right end of the controls and becomes the leftmost position for the logo in
        // paint.
        x = j;
        // Created whether or not find is shown; release disposes it on the next rebuild.
        findDialog = new InputDialog(strings, frame);
        // Listeners are wired only after all controls and the dialog exist; updateButtons then
        // sets the initial enabled states from the controller, if any.
        wireListeners();
        updateButtons();
        setVisible(true);
    }

    // Top offset that centers an item of the given height in the toolbar.
    private static final int centerOffset(int i)
    {
        // Integer division rounds down: 22 gives 3, 20 gives 4, 17 gives 5.
        return (28 - i) / 2;
    }

    /**
     * One TooltipMouseMotionListener instance is shared by the toolbar and each control, so
     * updateTip sees the hovered component, and hovering the bare toolbar falls to the clearing
     * branch. Optional controls are wired under the same conditions that created them in
     * configure, because their fields are null otherwise. Each ActionListener only calls the
     * matching handler below.
     */
    private void wireListeners()
    {
        TooltipMouseMotionListener l = new TooltipMouseMotionListener(this);
        addMouseMotionListener(l);
        firstButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionevent) {
                ViewerToolbar.this.firstPage();
            }
        });
        firstButton.addMouseMotionListener(l);
        prevButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionevent) {
                ViewerToolbar.this.prevPage();
            }
        });
        prevButton.addMouseMotionListener(l);
        pageSpinner.addMouseMotionListener(l);
        pageField.addKeyListener(new PageFieldKeyListener(this));
        pageField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionevent) {
                ViewerToolbar.this.onPageEntered();
            }
        });
        pageField.addFocusListener(new PageFieldFocusListener(this));
        pageField.addMouseMotionListener(l);
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionevent) {
                ViewerToolbar.this.nextPage();
            }
        });
        nextButton.addMouseMotionListener(l);
        lastButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionevent) {
                ViewerToolbar.this.lastPage();
            }
        });
        lastButton.addMouseMotionListener(l);
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionevent) {
                ViewerToolbar.this.stopRendering();
            }
        });
        stopButton.addMouseMotionListener(l);
        if(showNew)
        {
            printButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionevent) {
                    ViewerToolbar.this.printReport();
                }
            });
            printButton.addMouseMotionListener(l);
        }
        if(showExport)
        {
            exportButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionevent) {
                    ViewerToolbar.this.exportReport();
                }
            });
            exportButton.addMouseMotionListener(l);
        }
        if(showRefresh)
        {
            refreshButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionevent) {
                    ViewerToolbar.this.refreshReport();
                }
            });
            refreshButton.addMouseMotionListener(l);
        }
        if(showGroupTree && groupTreeEnabled)
        {
            groupTreeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionevent) {
                    ViewerToolbar.this.toggleGroupTree();
                }
            });
            groupTreeButton.addMouseMotionListener(l);
        }
        if(showZoom)
        {
            zoomChoice.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent itemevent) {
                    // 1 is ItemEvent.SELECTED, so the deselect half of a selection change does not
                    // apply a zoom.
                    if(itemevent.getStateChange() == 1)
                        ViewerToolbar.this.readZoomChoiceAndApply();
                }
            });
            zoomChoice.addMouseMotionListener(l);
        }
        if(showFind)
        {
            findButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionevent) {
                    ViewerToolbar.this.showFindDialog();
                }
            });
            findButton.addMouseMotionListener(l);
            // Dialog action and text changes are hooked only when find is shown, although the
            // dialog itself always exists.
            findDialog.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionevent) {
                    ViewerToolbar.this.findNext();
                }
            });
            findDialog.addTextListener(new TextListener() {
                public void textValueChanged(TextEvent textevent) {
                    ViewerToolbar.this.onFindTextChanged();
                }
            });
        }
        // A Shift-press on the busy indicator opens the about information.
        busyIndicator.addMouseListener(new ShiftClickListener(this));
    }

    /**
     * Closes the busy indicator and disposes the find dialog, nulling each so a second call does
     * nothing; configure calls it before every rebuild.
     */
    public void release()
    {
        if(busyIndicator != null)
        {
            busyIndicator.close();
            busyIndicator = null;
        }
        if(findDialog != null)
        {
            findDialog.dispose();
            findDialog = null;
        }
    }

    /**
     * Draws a light line on the top row and a shadow line on row 27, the bottom of the 28-pixel
     * bar, lets the superclass paint, then draws the logo right-aligned. The logo is skipped while
     * its size is not yet positive, as Image reports -1 before loading, and while x is 0. Its left
     * edge never goes left of x: on a 700-pixel bar with a 120-pixel logo and x of 597, it is
     * drawn at 597 rather than 580.
     */
    public void paint(Graphics g)
    {
        int i = getSize().width;
        g.setColor(ColorUtilities.getLightColor());
        g.drawLine(0, 0, i - 1, 0);
        g.setColor(ColorUtilities.getShadowColor());
        g.drawLine(0, 27, i - 1, 27);
        super.paint(g);
        if(logoIcon != null && logoIcon.getWidth(this) > 0 && logoIcon.getHeight(this) > 0 && x > 0)
        {
            int j = i - logoIcon.getWidth(this);
            if(j < x)
                j = x;
            g.drawImage(logoIcon, j, centerOffset(logoIcon.getHeight(this)), this);
        }
    }

    /**
     * Stores the controller that the navigation and report handlers delegate to; with null those
     * handlers do nothing. configure must have run, since updateButtons reads stopButton directly.
     */
    public void setController(ViewSettings viewsettings)
    {
        settings = viewsettings;
        if(busyIndicator != null)
            busyIndicator.setSettings(settings);
        updateButtons();
    }

    /**
     * Seeds groupSelectionIndex with the tree's default so the first toggle away from index 0 has
     * a group to switch to; a null tree disables the group tree button in updateButtons.
     */
    public void setGroupTree(PanelControl treecontrol)
    {
        groupTree = treecontrol;
        if(groupTree != null)
            groupSelectionIndex = groupTree.getDefaultGroupIndex();
        updateButtons();
    }

    /**
     * Clears the tip, then rebuilds with the options from the last configure; zoomPercent carries
     * the current zoom into the new Choice.
     */
    public void reconfigure()
    {
        viewerUI.showTip("");
        configure(showNew, showExport, showRefresh, showGroupTree, showZoom, zoomPercent, showFind);
    }

    public int getZoomPercent()
    {
        return zoomPercent;
    }

    // -2 stands for the whole page, -1 for the page width.
    private int readZoomChoice()
    {
        // With zoom hidden there is no Choice to read, so the stored zoom is returned.
        int i = zoomPercent;
        if(showZoom)
        {
            int j = zoomChoice.getSelectedIndex();
            // Indexes 0 to 9 map to -2, -1, 400, 300, 200, 150, 100, 75, 50, 25; any other index,
            // including -1 when nothing is selected, also yields 25.
            i = j != 0 ? j != 1 ? j != 2 ? j != 3 ? j != 4 ? j != 5 ? j != 6 ? j != 7 ? j != 8 ? 25 : 50 : 75 : 100 : 150 : 200 : 300 : 400 : -1 : -2;
        }
        return i;
    }

    /**
     * Snaps a requested zoom down to the nearest listed level and stores it, then selects the
     * matching Choice index when zoom is shown. Example: 120 becomes 100 at index 6, 399 becomes
     * 300, and anything below 50 other than -1 and -2, including 0 or negatives, becomes 25. The
     * stored value changes even when the Choice is hidden.
     */
    private void selectZoom(int i)
    {
        int j;
        if(i == -2)
        {
            zoomPercent = -2;
            j = 0;
        } else
        if(i == -1)
        {
            zoomPercent = -1;
            j = 1;
        } else
        if(i >= 400)
        {
            zoomPercent = 400;
            j = 2;
        } else
        if(i >= 300)
        {
            zoomPercent = 300;
            j = 3;
        } else
        if(i >= 200)
        {
            zoomPercent = 200;
            j = 4;
        } else
        if(i >= 150)
        {
            zoomPercent = 150;
            j = 5;
        } else
        if(i >= 100)
        {
            zoomPercent = 100;
            j = 6;
        } else
        if(i >= 75)
        {
            zoomPercent = 75;
            j = 7;
        } else
        if(i >= 50)
        {
            zoomPercent = 50;
            j = 8;
        } else
        {
            zoomPercent = 25;
            j = 9;
        }
        if(showZoom)
            zoomChoice.select(j);
    }

    /**
     * Forwarded only when find is shown; otherwise the text is dropped.
     */
    public void setFindText(String s)
    {
        if(showFind)
            findDialog.setText(s);
    }

    /**
     * This and the following navigation and report handlers each do nothing until setController
     * supplies a controller.
     */
    void firstPage()
    {
        if(settings != null)
            settings.firstPage();
    }

    void prevPage()
    {
        if(settings != null)
            settings.previousPage();
    }

    void nextPage()
    {
        if(settings != null)
            settings.nextPage();
    }

    void lastPage()
    {
        if(settings != null)
            settings.lastPage();
    }

    /**
     * Runs on Enter in the page field. Empty text, non-integers and values beyond int range throw
     * NumberFormatException and are ignored; a number such as 12 is passed boxed to goToPage with
     * no range check here.
     */
    void onPageEntered()
    {
        String s = pageField.getText();
        try
        {
            if(settings != null)
                settings.goToPage(new Integer(s));
        }
        catch(NumberFormatException numberformatexception) { }
    }

    /**
     * Called after each key release. Empty text and any text Integer.parseInt accepts, such as
     * "-5", become the new lastValidText; anything else is replaced by the previous value. Typing
     * a letter after "12" gives "12a", which reverts to "12"; clearing the field stores an empty
     * string, which restorePageField later fills in.
     */
    void validatePageField()
    {
        String s = new String(pageField.getText());
        if(s.length() > 0)
            try
            {
                Integer.parseInt(s);
            }
            catch(NumberFormatException numberformatexception)
            {
                pageField.setText(lastValidText);
                return;
            }
        lastValidText = s;
    }

    /**
     * On focus loss an empty field is refilled with the controller's current page; any other text
     * is kept. updateButtons makes the field visible only while a controller reports a page, so
     * settings is present whenever the field can hold focus.
     */
    void restorePageField()
    {
        if(lastValidText.length() == 0)
        {
            lastValidText = String.valueOf(settings.getCurrentPage());
            pageField.setText(lastValidText);
        }
    }

    void stopRendering()
    {
        if(settings != null)
            settings.stopRendering();
    }

    void printReport()
    {
        if(settings != null)
            settings.printReport();
    }

    void exportReport()
    {
        if(settings != null)
            settings.exportReport();
    }

    void refreshReport()
    {
        if(settings != null)
            settings.refreshReport();
    }

    // Switches between group index 0 and the last non-zero group index.
    public void toggleGroupTree()
    {
        // Example: at index 3, the 3 is remembered and 0 is set; the next toggle, finding 0,
        // restores 3. groupTree is used directly; its button is enabled only while a tree is set.
        int i = groupTree.getGroupIndex();
        int j;
        if(i == 0)
        {
            j = groupSelectionIndex;
        } else
        {
            groupSelectionIndex = i;
            j = 0;
        }
        groupTree.setGroupIndex(j);
    }

    /**
     * Snaps the value through selectZoom, sends the snapped zoom to the controller only once a
     * page is shown (current page at least 1), and always reports it to ViewerUI. Example:
     * applyZoom(120) stores and reports 100.
     */
    public void applyZoom(int i)
    {
        selectZoom(i);
        if(settings != null && settings.getCurrentPage() >= 1)
            settings.setZoom(zoomPercent);
        viewerUI.zoomFactorChanged(zoomPercent);
    }

    /**
     * Called when a Choice item is selected; afterwards focus goes to the toolbar panel.
     */
    void readZoomChoiceAndApply()
    {
        applyZoom(readZoomChoice());
        requestFocus();
    }

    /**
     * The dialog opens only when a controller has a page to search.
     */
    void showFindDialog()
    {
        if(settings != null && settings.getCurrentPage() >= 1)
            findDialog.show();
    }

    /**
     * Searches only with a shown page and non-empty text; an empty or null dialog text does
     * nothing.
     */
    void findNext()
    {
        if(settings != null && settings.getCurrentPage() >= 1)
        {
            String s = findDialog.getText();
            if(s != null && s.length() > 0)
                settings.findText(s);
        }
    }

    /**
     * Unlike findNext, passes every change, including empty text, to ViewerUI; only null is
     * skipped.
     */
    void onFindTextChanged()
    {
        String s = findDialog.getText();
        if(s != null)
            viewerUI.searchTextChanged(s);
    }

    /**
     * Without a controller a fixed message is shown through ViewerUI; otherwise the controller
     * shows its own.
     */
    void showAbout()
    {
        if(settings == null)
            viewerUI.showNormalMessage("Crystal Report Viewer 2.0.22 by Alex Sample. Copyright \251 1998-2004, Example Corp. All rights reserved.");
        else
            settings.showAbout();
    }

    /**
     * Matches the hovered component by identity to a localized tip. Optional controls that were
     * not built are null fields, and because a null component is handled first they never match.
     * The page field and page spinner share one tip; the toolbar itself or any unlisted component
     * clears the tip.
     */
    void updateTip(Component component)
    {
        LocaleSource strings = viewerUI.getViewerStrings();
        if(component == null)
            viewerUI.showTip("");
        else
        if(component == firstButton)
            viewerUI.showTip(strings.firstPageTip);
        else
        if(component == prevButton)
            viewerUI.showTip(strings.prevPageTip);
        else
        if(component == pageField)
            viewerUI.showTip(strings.pageFieldTip);
        else
        if(component == pageSpinner)
            viewerUI.showTip(strings.pageFieldTip);
        else
        if(component == nextButton)
            viewerUI.showTip(strings.nextPageTip);
        else
        if(component == lastButton)
            viewerUI.showTip(strings.lastPageTip);
        else
        if(component == stopButton)
            viewerUI.showTip(strings.stopTip);
        else
        if(component == printButton)
            viewerUI.showTip(strings.printTip);
        else
        if(component == exportButton)
            viewerUI.showTip(strings.exportTip);
        else
        if(component == refreshButton)
            viewerUI.showTip(strings.refreshTip);
        else
        if(component == groupTreeButton)
            viewerUI.showTip(strings.groupTreeTip);
        else
        if(component == zoomChoice)
            viewerUI.showTip(strings.zoomTip);
        else
        if(component == findButton)
            viewerUI.showTip(strings.findTip);
        else
            viewerUI.showTip("");
    }

    /**
     * Resyncs every control with the controller. No controller or current page 0 means nothing is
     * shown: page controls and report actions are disabled and the page field hidden. Otherwise
     * first and previous need a page above 1, while next and last stay enabled when the last page
     * is unknown or the current one is below it; for page 5 of a known 5 both are off. Stop
     * follows isBusy in both cases.
     */
    private void updateButtons()
    {
        stopButton.setEnabled(settings != null && settings.isBusy());
        if(settings != null && settings.getCurrentPage() != 0)
        {
            firstButton.setEnabled(settings.getCurrentPage() > 1);
            prevButton.setEnabled(settings.getCurrentPage() > 1);
            // Overwrites whatever the user typed with the controller's page, without touching
            // lastValidText.
            pageField.setText(String.valueOf(settings.getCurrentPage()));
            pageField.setVisible(true);
            pageSpinner.setPageCounts(settings.getCurrentPage(), settings.getLastPageNumber(), settings.isLastPageKnown());
            nextButton.setEnabled(!settings.isLastPageKnown() || settings.getCurrentPage() < settings.getLastPageNumber());
            lastButton.setEnabled(!settings.isLastPageKnown() || settings.getCurrentPage() < settings.getLastPageNumber());
            if(showNew)
                printButton.setEnabled(true);
            if(showExport)
                exportButton.setEnabled(settings.canExport());
            if(showRefresh)
                refreshButton.setEnabled(true);
            if(showZoom)
            {
                // Re-selecting the stored zoom snaps it and aligns the Choice after a rebuild, as
                // configure stores its zoom argument unsnapped.
                selectZoom(zoomPercent);
                zoomChoice.setEnabled(true);
            }
            if(showFind)
                findButton.setEnabled(true);
        } else
        {
            firstButton.setEnabled(false);
            prevButton.setEnabled(false);
            pageField.setVisible(false);
            pageSpinner.setPageCounts(0, 0, false);
            nextButton.setEnabled(false);
            lastButton.setEnabled(false);
            if(showNew)
                printButton.setEnabled(false);
            if(showExport)
                exportButton.setEnabled(false);
            if(showRefresh)
                refreshButton.setEnabled(false);
            if(showZoom)
                zoomChoice.setEnabled(false);
            if(showFind)
                findButton.setEnabled(false);
        }
        // The group tree button is marked selected while a group index above 0 is set.
        if(showGroupTree && groupTreeEnabled)
        {
            groupTreeButton.setEnabled(groupTree != null);
            groupTreeButton.setSelected(groupTree != null && groupTree.getGroupIndex() > 0);
        }
        // The busy indicator is refreshed last, after the enabled states change.
        if(busyIndicator != null)
            busyIndicator.refresh();
    }

    /**
     * Pushes the stored zoom to the controller and ViewerUI again, then refreshes the controls.
     */
    public void reapplyZoom()
    {
        applyZoom(zoomPercent);
        updateButtons();
    }

    /**
     * Refreshes the controls, including the stop button, then reports the busy state to ViewerUI
     * when a controller exists.
     */
    public void onBusyChanged()
    {
        updateButtons();
        if(settings != null)
            viewerUI.busyChanged(settings.isBusy());
    }

    /**
     * Refreshes the page controls, then reports the last page number and whether it is known.
     */
    public void onPageCountChanged()
    {
        updateButtons();
        if(settings != null)
        {
            viewerUI.lastPageNumberChanged(settings.getLastPageNumber());
            viewerUI.lastPageNumberKnownChanged(settings.isLastPageKnown());
        }
    }

    /**
     * Reads settings without a null check, so it expects a controller to be set; the page is
     * reported after the controls are refreshed.
     */
    public void notifyPageUpdated()
    {
        updateButtons();
        viewerUI.currentPageNumberChanged(settings.getCurrentPage());
    }

    /**
     * Changes whether the group tree button may appear. An unchanged value returns at once; with
     * the group tree hidden only the flag is stored for the next configure. Otherwise the toolbar
     * is rebuilt (showGroupTree is true at that point, so passing true keeps it) and the
     * controller learns the tree visibility and whether a group index above 0 is selected.
     */
    public void setNavigationEnabled(boolean flag)
    {
        if(groupTreeEnabled == flag)
            return;
        groupTreeEnabled = flag;
        if(!showGroupTree)
            return;
        configure(showNew, showExport, showRefresh, true, showZoom, zoomPercent, showFind);
        if(settings != null)
        {
            boolean flag1 = showGroupTree && groupTree != null && groupTree.getGroupIndex() > 0;
            settings.setGroupTreeVisible(showGroupTree, flag1);
        }
    }

    /**
     * Treats its argument as a zoom value: it is snapped and applied exactly as in applyZoom.
     */
    public void setPageCount(int i)
    {
        applyZoom(i);
    }

    /**
     * Refreshes the group tree button, then tells ViewerUI whether a group index above 0 is now
     * set.
     */
    public void onGroupTreeChanged()
    {
        updateButtons();
        viewerUI.groupWidthChanged(groupTree != null && groupTree.getGroupIndex() > 0);
    }

    /**
     * Logger instances serve as the clickable buttons; stop and the four page buttons always exist
     * after configure, while print, export, refresh, group tree and find are null when their
     * option is off.
     */
    private Logger firstButton;

    private Logger prevButton;

    private JTextField pageField;

    /**
     * Shows the current and last page counts set in updateButtons, zeros when nothing is shown.
     */
    private PageNumberCanvas pageSpinner;

    private Logger nextButton;

    private Logger lastButton;

    private Logger stopButton;

    private Logger printButton;

    private Logger exportButton;

    private Logger refreshButton;

    private Logger groupTreeButton;

    private Choice zoomChoice;

    private Logger findButton;

    /**
     * Closed and recreated on each configure; a Shift-press on it shows the about information.
     */
    private ReportSession busyIndicator;

    private InputDialog findDialog;

    /**
     * Right edge of the controls from the last configure and leftmost position for the logo; 0
     * during a rebuild, which hides the logo.
     */
    private int x;

    private ViewerUI viewerUI;

    /**
     * Controller that receives the navigation and report actions; null until setController.
     */
    private ViewSettings settings;

    private PanelControl groupTree;

    /**
     * Last non-zero group index, restored when toggling back from 0.
     */
    private int groupSelectionIndex;

    /**
     * Options from the last configure, reused by reconfigure and setNavigationEnabled.
     */
    private boolean showNew;

    private boolean showExport;

    private boolean showRefresh;

    private boolean showGroupTree;

    private boolean showZoom;

    /**
     * -2 for whole page, -1 for page width, otherwise a percentage, snapped to a Choice level
     * whenever selectZoom runs.
     */
    private int zoomPercent;

    private boolean showFind;

    /**
     * Second condition, besides showGroupTree, for building the group tree button; changed only
     * through setNavigationEnabled.
     */
    private boolean groupTreeEnabled;

    /**
     * Owner frame passed to each new InputDialog.
     */
    private Frame frame;

    private static final int toolbarHeight = 28;

    private static final int separatorWidth = 2;

    private static final int buttonSize = 22;

    private static final int zeroOffset = 0;

    private static final int separatorGap = 8;

    private static final int zoomGap = 15;

    private static final int toolButtonSize = 22;

    private static final int iconButtonSize = 22;

    private static final int pageFieldWidth = 50;

    private static final int iconSize = 22;

    private static final int spinnerWidth = 50;

    private static final int spinnerHeight = 20;

    private static final int zoomWidth = 140;

    private static final int busyIconSize = 17;

    /**
     * Icons are loaded once in the static block below and shared by every toolbar instance.
     */
    private static final Image exportIcon;

    private static final Image printIcon;

    private static final Image groupTreeIcon;

    private static final Image stopIcon;

    private static final Image refreshIcon;

    private static final Image firstPageIcon;

    private static final Image prevPageIcon;

    private static final Image nextPageIcon;

    private static final Image lastPageIcon;

    private static final Image findTextIcon;

    /**
     * Drawn by paint at the right end once its size is known.
     */
    private static final Image logoIcon;

    /**
     * Last page field text that was empty or an integer; an empty value makes restorePageField
     * refill it.
     */
    private String lastValidText;

    /**
     * Runs once when the class loads, so the icons exist before any toolbar is configured.
     */
    static 
    {
        exportIcon = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Export.gif").getImage();
        printIcon = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Print.gif").getImage();
        groupTreeIcon = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/GroupTree.gif").getImage();
        stopIcon = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Stop.gif").getImage();
        refreshIcon = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Refresh.gif").getImage();
        firstPageIcon = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/FirstPage.gif").getImage();
        prevPageIcon = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/PrevPage.gif").getImage();
        nextPageIcon = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/NextPage.gif").getImage();
        lastPageIcon = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/LastPage.gif").getImage();
        findTextIcon = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/FindText.gif").getImage();
        logoIcon = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Logo.gif").getImage();
    }
}
