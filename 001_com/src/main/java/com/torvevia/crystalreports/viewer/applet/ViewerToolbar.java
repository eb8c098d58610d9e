package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.applet.dialogs.FindTextDialog;
import com.dranetor.Utilities.ColorUtil;
import com.dranetor.Utilities.ImageButton;
import com.dranetor.Utilities.ManageImage;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * A JPanel containing UI for controlling the report viewer.
 */
public class ViewerToolbar extends JPanel implements ViewerStateListener, PageListener, ZoomChangeListener
{
    /** Owning UI object. */
    ViewerUI viewerUi;

    private Frame parentFrame;

    /** True to include print toolbar button. */
    boolean printEnabled;

    /** True to include export toolbar button. */
    boolean exportEnabled;

    /** True to include refresh toolbar button. */
    boolean refreshEnabled;

    /** True to enable interact with database toolbar button. */
    boolean interactEnabled;

    /** True to enable group tree toolbar button. */
    boolean groupTreeEnabled;

    /** True to enable zoom factor toolbar control. */
    boolean zoomEnabled;

    /** The current zoom factor as shown to the user. */
    int zoomFactor = 100;

    /** True to enable Find button. */
    boolean findEnabled;

    /** True to enable tool tips. */
    boolean tooltipsEnabled;

    /** True if the current report has a group tree. */
    boolean reportHasGroupTree = true;

    /** Button in report navigation group. */
    private ImageButton firstButton;

    /** Button in report navigation group. */
    private ImageButton prevButton;

    /** Text field for page number. */
    JTextField pageField;

    private PageNumberCanvas pageNumberCanvas;

    /** Button in report navigation group. */
    private ImageButton nextButton;

    /** Button in report navigation group. */
    private ImageButton lastButton;

    /** Button in report editing group. */
    private ImageButton stopButton;

    /** Button in report editing group. */
    private ImageButton printButton;

    /** Button in report editing group. */
    private ImageButton exportButton;

    /** Button in report editing group. */
    private ImageButton refreshButton;

    /** Button in report editing group. */
    private ImageButton interactButton;

    /** Button in report editing group. */
    private ImageButton groupTreeButton;

    /** Zoom factor combo box. */
    private JComboBox zoomCombo;

    /** Find text button. */
    private ImageButton findButton;

    /** Group tree toggle button. */
    private GroupTreeToggleButton groupTreeToggle;

    /** Find text dialog. */
    private FindTextDialog findDialog;

    /** The start x component of the right-hand side extra panel displayed on the toolbar (for branding and other information). */
    private int contentEnd;

    /** Controller of viewer logic. */
    ViewerController controller;

    /** Group panel that is showing the group tree for the current report. */
    private GroupPanelListener groupPanelListener;

    /** Saved value restored when the group tree is toggled back on. */
    private int savedZoom;

    /** Height of the toolbar. */
    private static final int TOOLBAR_HEIGHT = 28;

    /** Width of toolbar separator bar. */
    private static final int SEPARATOR_WIDTH = 2;

    /** Height and width of icon buttons. */
    private static final int BUTTON_SIZE = 22;

    /** No gap between buttons. */
    private static final int NO_GAP = 0;

    /** Gap to left of toolbar separator, between buttons. */
    private static final int SEPARATOR_GAP = 8;

    /** Gap to left of zoom report combo. */
    private static final int COMBO_GAP = 15;

    /** Alternative button size. */
    private static final int ALT_BUTTON_SIZE = 22;

    /** Spare button size. */
    private static final int SPARE_BUTTON_SIZE = 22;

    /** Width of go-to-page field. */
    private static final int GOTO_FIELD_WIDTH = 50;

    /** Unused button size. */
    private static final int UNUSED_BUTTON_SIZE = 22;

    /** Width of page number text field. */
    private static final int PAGE_FIELD_WIDTH = 50;

    /** Height of page number text field. */
    private static final int PAGE_FIELD_HEIGHT = 20;

    /** Width of zoom factor combo box. */
    private static final int ZOOM_COMBO_WIDTH = 140;

    /** Height (and width) of group tree toggle button. */
    private static final int GROUP_TREE_ICON_SIZE = 16;

    /** The export report button icon. */
    private static final Image EXPORT_ICON = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Export.gif").getImage();

    /** The print button icon. */
    private static final Image PRINT_ICON = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Print.gif").getImage();

    /** The group tree button icon. */
    private static final Image GROUP_TREE_ICON = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/GroupTree.gif").getImage();

    /** The stop button icon. */
    private static final Image STOP_ICON = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Stop.gif").getImage();

    /** The refresh report button icon. */
    private static final Image REFRESH_ICON = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Refresh.gif").getImage();

    /** The interact with db button icon. */
    private static final Image INTERACT_ICON = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Interact.gif").getImage();

    /** The first page button icon. */
    private static final Image FIRST_PAGE_ICON = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/FirstPage.gif").getImage();

    /** The prev page button icon. */
    private static final Image PREV_PAGE_ICON = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/PrevPage.gif").getImage();

    /** The next page button icon. */
    private static final Image NEXT_PAGE_ICON = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/NextPage.gif").getImage();

    /** The last page button icon. */
    private static final Image LAST_PAGE_ICON = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/LastPage.gif").getImage();

    /** The Find Text button icon. */
    private static final Image FIND_TEXT_ICON = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/FindText.gif").getImage();

    /** The branding image, drawn at the right end of the toolbar. */
    private static final Image LOGO_IMAGE = new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Logo.gif").getImage();

    /**
     * Constructs a new viewer toolbar. The toolbar must be initialised
     * with {@link #buildToolbar} before use.
     * @param viewer Viewer that owns this toolbar.
     */
    public ViewerToolbar(ViewerUI viewer, Frame parentFrame)
    {
        this.viewerUi = viewer;
        this.parentFrame = parentFrame;

        setMinimumSize(new Dimension(10, TOOLBAR_HEIGHT));
        setPreferredSize(new Dimension(10, TOOLBAR_HEIGHT));
        setLayout(null);
    }

    /**
     * Builds the toolbar (including all components).
     * @param printEnabled  do we show print toolbar button?
     * @param exportEnabled  do we show export toolbar button?
     * @param refreshEnabled  do we show the refresh toolbar button?
     * @param groupTreeEnabled  do we show the group tree button?
     * @param zoomEnabled  do we show the zoom factor controls?
     * @param zoomFactor  viewing zoom factor
     * @param findTextEnabled  do we enable the Find button?
     */
    public void buildToolbar(boolean printEnabled,
                             boolean exportEnabled,
                             boolean refreshEnabled,
                             boolean interactEnabled,
                             boolean groupTreeEnabled,
                             boolean zoomEnabled,
                             int zoomFactor,
                             boolean findTextEnabled,
                             boolean tooltipsEnabled)
    {
        ViewerApplet va = viewerUi.getViewerStrings();

        // The panel is hidden while children are removed and re-added, and shown again only after
        // listeners and button states are set.
        setVisible(false);

        int itemX = 0;

        // contentEnd stays 0 during the rebuild, which stops paintComponent from drawing the logo
        // until the final width is known.
        contentEnd = itemX;

        // Release the old toggle and dialog before removeAll, because a rebuild replaces them and
        // the old dialog would otherwise stay undisposed.
        disposeComponents();

        removeAll();

        this.printEnabled  = printEnabled;
        this.exportEnabled = exportEnabled;
        this.refreshEnabled = refreshEnabled;
        this.interactEnabled = interactEnabled;
        this.groupTreeEnabled = groupTreeEnabled;
        this.zoomEnabled = zoomEnabled;
        this.zoomFactor = zoomFactor;
        this.findEnabled = findTextEnabled;
        this.tooltipsEnabled = tooltipsEnabled;

        boolean leftAligningForPrintExportGroup = false;

        // Layout is absolute (null layout): itemX is the running left edge, and each control
        // advances it by its own width plus any gap.
        itemX += 5;

        // export button
        if (this.exportEnabled)
        {
            // This flag is false on the first button, so only later buttons in a group add NO_GAP;
            // with NO_GAP at 0 the buttons in a group touch.
            if (leftAligningForPrintExportGroup)
            {
                itemX += NO_GAP;
            }
            exportButton = new ImageButton(null, "", 11, 6, EXPORT_ICON);
            add(exportButton);
            exportButton.setBounds(itemX, verticalOffset(BUTTON_SIZE), BUTTON_SIZE, BUTTON_SIZE);
            if (this.tooltipsEnabled)
            {
                exportButton.setToolTipText(va.exportButtonTip);
            }
            itemX += BUTTON_SIZE;
            leftAligningForPrintExportGroup = true;
        }
        else
        {
            exportButton = null;
        }

        // print button
        if (printEnabled)
        {
            if (leftAligningForPrintExportGroup)
            {
                itemX += NO_GAP;
            }
            printButton = new ImageButton(null, "", 11, 6, PRINT_ICON);
            add(printButton);
            printButton.setBounds(itemX, verticalOffset(BUTTON_SIZE), BUTTON_SIZE, BUTTON_SIZE);
            if (this.tooltipsEnabled)
            {
                printButton.setToolTipText(va.printButtonTip);
            }
            itemX += BUTTON_SIZE;
            leftAligningForPrintExportGroup = true;
        }
        else
        {
            printButton = null;
        }

        // group tree button
        if (groupTreeEnabled && reportHasGroupTree)
        {
            if (leftAligningForPrintExportGroup)
            {
                itemX += NO_GAP;
            }
            groupTreeButton = new ImageButton(null, "", 11, 6, GROUP_TREE_ICON);
            add(groupTreeButton);
            groupTreeButton.setBounds(itemX, verticalOffset(BUTTON_SIZE), BUTTON_SIZE, BUTTON_SIZE);
            if (this.tooltipsEnabled)
            {
                groupTreeButton.setToolTipText(va.groupTreeButtonTip);
            }
            itemX += BUTTON_SIZE;
            leftAligningForPrintExportGroup = true;
        }
        else
        {
            groupTreeButton = null;
        }

        // toolbar separator
        if (leftAligningForPrintExportGroup)
        {
            itemX += SEPARATOR_GAP;
            ToolbarSeparator toolbarSeparator = new ToolbarSeparator();
            add(toolbarSeparator);
            toolbarSeparator.setBounds(itemX, verticalOffset(BUTTON_SIZE), SEPARATOR_WIDTH, BUTTON_SIZE);
            // After a separator the cursor advances BUTTON_SIZE - 12 = 10 pixels from the
            // separator's left edge, leaving 8 pixels beyond its 2-pixel width.
            itemX += BUTTON_SIZE - 12;
            // Reset so the stop, refresh and interact group starts fresh after the separator.
            leftAligningForPrintExportGroup = false;
        }

        // stop button
        stopButton = new ImageButton(null, "", 11, 6, STOP_ICON);
        add(stopButton);
        stopButton.setBounds(itemX, verticalOffset(BUTTON_SIZE), BUTTON_SIZE, BUTTON_SIZE);
        if (this.tooltipsEnabled)
        {
            stopButton.setToolTipText(va.stopButtonTip);
        }
        itemX += BUTTON_SIZE;

        // refresh report button
        if (this.refreshEnabled)
        {
            if (leftAligningForPrintExportGroup)
            {
                itemX += NO_GAP;
            }
            refreshButton = new ImageButton(null, "", 11, 6, REFRESH_ICON);
            add(refreshButton);
            refreshButton.setBounds(itemX, verticalOffset(BUTTON_SIZE), BUTTON_SIZE, BUTTON_SIZE);
            if (this.tooltipsEnabled)
            {
                refreshButton.setToolTipText(va.refreshButtonTip);
            }
            itemX += BUTTON_SIZE;
            leftAligningForPrintExportGroup = true;
        }
        else
        {
            refreshButton = null;
        }

        // interact with db button
        if (this.interactEnabled)
        {
            if (leftAligningForPrintExportGroup)
            {
                itemX += NO_GAP;
            }
            interactButton = new ImageButton(null, "", 11, 6, INTERACT_ICON);
            add(interactButton);
            interactButton.setBounds(itemX, verticalOffset(BUTTON_SIZE), BUTTON_SIZE, BUTTON_SIZE);
            if (this.tooltipsEnabled)
            {
                interactButton.setToolTipText(va.interactButtonTip);
            }
            itemX += BUTTON_SIZE;
            leftAligningForPrintExportGroup = true;
        }
        else
        {
            interactButton = null;
        }

        // toolbar separator
        itemX += SEPARATOR_GAP;
        ToolbarSeparator toolbarSeparator = new ToolbarSeparator();
        add(toolbarSeparator);
        toolbarSeparator.setBounds(itemX, verticalOffset(BUTTON_SIZE), SEPARATOR_WIDTH, BUTTON_SIZE);
        itemX += BUTTON_SIZE - 12;

        // first page button
        firstButton = new ImageButton(null, "", 11, 6, FIRST_PAGE_ICON);
        add(firstButton);
        firstButton.setBounds(itemX, verticalOffset(BUTTON_SIZE), BUTTON_SIZE, BUTTON_SIZE);
        if (this.tooltipsEnabled)
        {
            firstButton.setToolTipText(va.firstPageButtonTip);
        }
        itemX += BUTTON_SIZE;

        // prev page button
        prevButton = new ImageButton(null, "", 11, 6, PREV_PAGE_ICON);
        add(prevButton);
        prevButton.setBounds(itemX, verticalOffset(BUTTON_SIZE), BUTTON_SIZE, BUTTON_SIZE);
        if (this.tooltipsEnabled)
        {
            prevButton.setToolTipText(va.previousPageButtonTip);
        }
        itemX += BUTTON_SIZE;

        // next page button
        nextButton = new ImageButton(null, "", 11, 6, NEXT_PAGE_ICON);
        add(nextButton);
        nextButton.setBounds(itemX, verticalOffset(BUTTON_SIZE), BUTTON_SIZE, BUTTON_SIZE);
        if (this.tooltipsEnabled)
        {
            nextButton.setToolTipText(va.nextPageButtonTip);
        }
        itemX += BUTTON_SIZE;

        // last page button
        lastButton = new ImageButton(null, "", 11, 6, LAST_PAGE_ICON);
        add(lastButton);
        lastButton.setBounds(itemX, verticalOffset(BUTTON_SIZE), BUTTON_SIZE, BUTTON_SIZE);
        if (this.tooltipsEnabled)
        {
            lastButton.setToolTipText(va.lastPageButtonTip);
        }
        itemX += BUTTON_SIZE;

        // page field
        itemX += SEPARATOR_GAP;
        pageField = new JTextField();
        add(pageField);
        pageField.setBounds(itemX, verticalOffset(BUTTON_SIZE), PAGE_FIELD_WIDTH, BUTTON_SIZE);
        if (this.tooltipsEnabled)
        {
            pageField.setToolTipText(va.pageNumberTip);
        }
        // The field is placed SEPARATOR_GAP past the last page button, and the cursor then moves
        // one more SEPARATOR_GAP so the page number canvas sits 8 pixels to its right.
        itemX += SEPARATOR_GAP + PAGE_FIELD_WIDTH;

        // page number canvas
        pageNumberCanvas = new PageNumberCanvas();
        add(pageNumberCanvas);
        pageNumberCanvas.setBounds(itemX, verticalOffset(PAGE_FIELD_HEIGHT), PAGE_FIELD_WIDTH, PAGE_FIELD_HEIGHT);
        if (this.tooltipsEnabled)
        {
            pageNumberCanvas.setToolTipText(va.pageNumberTip);
        }
        itemX += PAGE_FIELD_WIDTH;

        boolean hasPreviousGroup = false;

        if (this.findEnabled)
        {
            // toolbar separator
            itemX += SEPARATOR_GAP;
            ToolbarSeparator toolbarSeparator2 = new ToolbarSeparator();
            add(toolbarSeparator2);
            toolbarSeparator2.setBounds(itemX, verticalOffset(BUTTON_SIZE), SEPARATOR_WIDTH, BUTTON_SIZE);
            itemX += BUTTON_SIZE - 12;
            hasPreviousGroup = true;
            // find button
            findButton = new ImageButton(null, "", 11, 6, FIND_TEXT_ICON);
            add(findButton);
            findButton.setBounds(itemX, verticalOffset(BUTTON_SIZE), BUTTON_SIZE, BUTTON_SIZE);
            if (this.tooltipsEnabled)
            {
                findButton.setToolTipText(va.findTextButtonTip);
            }
            itemX += BUTTON_SIZE;
        }
        else
        {
            findButton = null;
        }

        // zoom factor controls
        if (this.zoomEnabled)
        {
            // A find group already ended in a separator, so the combo only needs COMBO_GAP;
            // otherwise a separator is drawn first so zoom is still set apart from the page
            // controls.
            if (hasPreviousGroup)
            {
                itemX += COMBO_GAP;
            }
            else
            {
                itemX += SEPARATOR_GAP;
                ToolbarSeparator toolbarSeparator2 = new ToolbarSeparator();
                add(toolbarSeparator2);
                toolbarSeparator2.setBounds(itemX, verticalOffset(BUTTON_SIZE), SEPARATOR_WIDTH, BUTTON_SIZE);
                itemX += BUTTON_SIZE - 12;
                hasPreviousGroup = true;
            }

            zoomCombo = new JComboBox();
            add(zoomCombo);
            // The combo keeps its preferred height and is centred vertically from it instead of
            // being forced to BUTTON_SIZE.
            final int comboHeight = zoomCombo.getPreferredSize().height;
            zoomCombo.setBounds(itemX, verticalOffset(comboHeight), ZOOM_COMBO_WIDTH, comboHeight);
            if (this.tooltipsEnabled)
            {
                zoomCombo.setToolTipText(va.zoomComboBoxTip);
            }

            // Entry order fixes the index mapping used by zoomFromCombo and updateZoomFromValue;
            // reordering or adding entries must update both.
            zoomCombo.addItem(va.pageWidth);
            zoomCombo.addItem(va.wholePage);
            zoomCombo.addItem("400%");
            zoomCombo.addItem("300%");
            zoomCombo.addItem("200%");
            zoomCombo.addItem("150%");
            zoomCombo.addItem("100%");
            zoomCombo.addItem("75%");
            zoomCombo.addItem("50%");
            zoomCombo.addItem("25%");

            itemX += ZOOM_COMBO_WIDTH;
        }
        else
        {
            zoomCombo = null;
        }

        itemX += COMBO_GAP;
        groupTreeToggle = new GroupTreeToggleButton();
        add(groupTreeToggle);
        groupTreeToggle.setBounds(itemX, verticalOffset(GROUP_TREE_ICON_SIZE), GROUP_TREE_ICON_SIZE, GROUP_TREE_ICON_SIZE);
        // A controller set before this rebuild is handed to the new toggle; setController covers
        // the case where it arrives later.
        if (controller != null)
        {
            groupTreeToggle.setJob(controller);
        }
        // The 15 pixels after the toggle form the margin that is kept before the logo.
        itemX += GROUP_TREE_ICON_SIZE + 15;

        // contentEnd marks where the logo may begin; paintComponent never draws the logo left of
        // it.
        contentEnd = itemX;

        // create the Find dialog, but don't show it just yet
        findDialog = new FindTextDialog(va, parentFrame);

        // listeners
        addListeners();
        updateButtons();
        setVisible(true);
    }

    /**
     * Returns the gap at the top of the toolbar for a component of the given
     * height so that it appears vertically centred.
     *
     * @param componentHeight height of the component.
     *
     * @return the gap to place at the top of the element.
     */
    private static final int verticalOffset(final int componentHeight)
    {
        // For example a 22-pixel button gets (28 - 22) / 2 = 3 pixels and a 16-pixel toggle gets
        // 6; integer division rounds an odd difference down.
        return (TOOLBAR_HEIGHT - componentHeight) / 2;
    }

    /**
     * Attaches listeners to the toolbar components.
     */
    private void addListeners()
    {
        // Each listener is attached only when its control was built, so these tests must mirror
        // the conditions in buildToolbar or a null button will be dereferenced.
        firstButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showFirstPage();
            }
        });

        prevButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showPreviousPage();
            }
        });

        pageField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                goToPage();
            }
        });

        pageField.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
                pageField.selectAll();
            }

            public void focusLost(FocusEvent e)
            {
                // Leaving the field discards partial input by rewriting it from the controller.
                resetPageField();
            }
        });

        nextButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showNextPage();
            }
        });

        lastButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showLastPage();
            }
        });

        stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                reset();
            }
        });

        if (printEnabled)
        {
            printButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    printView();
                }
            });
        }

        if (exportEnabled)
        {
            exportButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    exportView();
                }
            });
        }

        if (refreshEnabled)
        {
            refreshButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    refreshReport();
                }
            });
        }

        if (interactEnabled)
        {
            interactButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    firstPage();
                }
            });
        }

        if (groupTreeEnabled && reportHasGroupTree)
        {
            groupTreeButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    toggleGroupTree();
                }
            });
        }

        if (zoomEnabled)
        {
            zoomCombo.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // Only SELECTED is handled because a combo change also fires DESELECTED for
                    // the old entry, which would otherwise apply the zoom twice.
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                        onZoomComboChanged();
                    }
                }
            });
        }

        if (findEnabled)
        {
            findButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    showFindDialog();
                }
            });
            findDialog.addOkListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    findNext();
                }
            });
            findDialog.addTextListener(new TextListener()
            {
                public void textValueChanged(TextEvent e)
                {
                    onSearchTextChanged();
                }
            });
        }

        groupTreeToggle.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                if (evt.isShiftDown())
                {
                    showNormalMessage();
                }
            }
        });

        // The bindings live on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the
        // shortcuts work while focus is anywhere inside the viewer; the key names are reused on
        // each rebuild, so a new binding replaces the old one.
        InputMap im = viewerUi.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap am = viewerUi.getRootPane().getActionMap();

        // The menu shortcut mask makes this Ctrl+G or Cmd+G depending on the platform.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
               "goToPageN");
        am.put("goToPageN", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                pageField.requestFocus();
            }
        });

        // The find shortcut is bound only with the find feature, yet a binding left from an
        // earlier build with find enabled stays in the maps after a rebuild without it.
        if (findEnabled)
        {
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                   "findText");
            am.put("findText", new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    showFindDialog();
                }
            });
        }
    }

    /**
     * Releases the group tree toggle and disposes of the find dialog.
     */
    public void disposeComponents()
    {
        if (groupTreeToggle != null)
        {
            groupTreeToggle.stop();
            groupTreeToggle = null;
        }

        if (findDialog != null)
        {
            findDialog.dispose();
            findDialog = null;
        }
    }

    /**
     * Returns true (this is an opaque component).
     */
    public boolean isOpaque()
    {
        return true;
    }

    /**
     * Renders the component.
     */
    public void paintComponent(Graphics g)
    {
        final int w = getSize().width;

        g.setColor(getBackground());
        // Only the fixed toolbar height is filled; isOpaque returns true, so the whole area must
        // be painted here.
        g.fillRect(0, 0, w, TOOLBAR_HEIGHT);

        g.setColor(ColorUtil.getControlLtHighlightColor());
        g.drawLine(0, 0, w - 1, 0);

        g.setColor(ColorUtil.getControlShadowColor());
        g.drawLine(0, TOOLBAR_HEIGHT - 1, w - 1, TOOLBAR_HEIGHT - 1);

        // draw the branding image
        if (LOGO_IMAGE != null)
        {
            // An image still loading reports a width or height of -1, and contentEnd is 0 during a
            // rebuild; drawing waits for both, and repaints from the image observer finish it.
            if (LOGO_IMAGE.getWidth(this) > 0   &&
                LOGO_IMAGE.getHeight(this) > 0  &&
                contentEnd > 0)
            {
                int logoStartX = w - LOGO_IMAGE.getWidth(this);
                // On a narrow toolbar the logo is pushed right to contentEnd and clipped at the
                // edge rather than overlapping the controls.
                if (logoStartX < contentEnd)
                {
                    logoStartX = contentEnd;
                }
                g.drawImage(LOGO_IMAGE,
                            logoStartX,
                            verticalOffset(LOGO_IMAGE.getHeight(this)),
                            this);
            }
        }
    }

    // ------------------------------------------------------------------------
    // END INITIALISATION
    // ------------------------------------------------------------------------

    /**
     * Sets the viewer controller.
     */
    public void setController(ViewerController controller)
    {
        this.controller = controller;
        if (groupTreeToggle != null)
        {
            groupTreeToggle.setJob(this.controller);
        }
        updateButtons();
    }

    /**
     * Sets the group panel listener; the group tree button is only enabled
     * while one is set.
     */
    public void setGroupPanelListener(GroupPanelListener groupPanelListener)
    {
        this.groupPanelListener = groupPanelListener;
        if (controller != null)
        {
            // savedZoom is refreshed from the controller only when a controller is already set;
            // otherwise it keeps its previous value, which starts at 0.
            savedZoom = controller.getThumbnailWidth();
        }
        updateButtons();
    }

    public void setTooltipsEnabled(boolean en)
    {
        tooltipsEnabled = en;
        // The field is set before rebuilding because buildToolbar reassigns every flag from its
        // arguments; tooltips are applied only when controls are created.
        buildToolbar(printEnabled, exportEnabled, refreshEnabled,
                     interactEnabled, groupTreeEnabled, zoomEnabled,
                     zoomFactor, findEnabled, tooltipsEnabled);
    }

    /**
     * Rebuilds the toolbar with the last parameters used.
     */
    public void rebuildToolbar()
    {
        buildToolbar(printEnabled, exportEnabled, refreshEnabled,
                     interactEnabled, groupTreeEnabled, zoomEnabled,
                     zoomFactor, findEnabled, tooltipsEnabled);
    }

    /**
     * Gets the current zoom factor shown by the toolbar.
     */
    public int getZoomFactor()
    {
        return zoomFactor;
    }

    /**
     * Gets the current zoom factor, based on the zoom factor combo.
     */
    private int zoomFromCombo()
    {
        int zoom = zoomFactor;
        // Without zoom controls the last stored zoomFactor is returned unchanged.
        if (zoomEnabled)
        {
            int comboSelection = zoomCombo.getSelectedIndex();
            // The index order must match the addItem order in buildToolbar: 0 and 1 are the
            // page-width and whole-page entries, mapped to -2 and -1, then 400 down to 25; any
            // index past 8, including -1 for no selection, yields 25.
            zoom = comboSelection == 0 ? -2  :
                   comboSelection == 1 ? -1  :
                   comboSelection == 2 ? 400 :
                   comboSelection == 3 ? 300 :
                   comboSelection == 4 ? 200 :
                   comboSelection == 5 ? 150 :
                   comboSelection == 6 ? 100 :
                   comboSelection == 7 ? 75  :
                   comboSelection == 8 ? 50  : 25;
        }
        return zoom;
    }

    /**
     * Updates the zoom factor, based on the specified zoom factor
     * information. This merely updates the toolbar controls; it does not
     * touch the status bar or viewer.
     * @param zoomFactor  new zoom factor
     */
    private void updateZoomFromValue(int zoomFactor)
    {
        int comboSelectionIndex;
        // The input is snapped down to the nearest combo entry: 120 becomes 100 (index 6), 399
        // becomes 300 (index 3), and anything under 50, including 0 and negatives other than -1
        // and -2, becomes 25 (index 9).
        if (zoomFactor == -2)
        {
            this.zoomFactor = -2;
            comboSelectionIndex = 0;
        }
        else if (zoomFactor == -1)
        {
            this.zoomFactor = -1;
            comboSelectionIndex = 1;
        }
        else if (zoomFactor >= 400)
        {
            this.zoomFactor = 400;
            comboSelectionIndex = 2;
        }
        else if (zoomFactor >= 300)
        {
            this.zoomFactor = 300;
            comboSelectionIndex = 3;
        }
        else if (zoomFactor >= 200)
        {
            this.zoomFactor = 200;
            comboSelectionIndex = 4;
        }
        else if (zoomFactor >= 150)
        {
            this.zoomFactor = 150;
            comboSelectionIndex = 5;
        }
        else if (zoomFactor >= 100)
        {
            this.zoomFactor = 100;
            comboSelectionIndex = 6;
        }
        else if (zoomFactor >= 75)
        {
            this.zoomFactor = 75;
            comboSelectionIndex = 7;
        }
        else if (zoomFactor >= 50)
        {
            this.zoomFactor = 50;
            comboSelectionIndex = 8;
        }
        else
        {
            this.zoomFactor = 25;
            comboSelectionIndex = 9;
        }

        // The snapped value is stored even when the combo is absent, so getZoomFactor reports the
        // same rounding whether or not zoom controls are shown.
        if (zoomEnabled)
        {
            // setSelectedIndex can fire an ItemEvent SELECTED when the index changes, which
            // re-enters onZoomComboChanged and setZoomFactor; snapping to an exact entry makes the
            // second pass pick the same index, which fires no further event and ends the chain.
            zoomCombo.setSelectedIndex(comboSelectionIndex);
        }
    }

    /**
     * Sets the "find" text; only has an effect if the Find button is enabled.
     * @param  findText  text to find; it will be displayed in the dialog
     */
    public void setFindText(String findText)
    {
        if (findEnabled)
        {
            findDialog.setText(findText);
        }
    }

    /* VIEWER ACTION METHODS (buttons) ****************************************/

    void showFirstPage()
    {
        if (controller != null)
        {
            controller.showFirstPage();
        }
    }

    void showPreviousPage()
    {
        if (controller != null)
        {
            controller.showPreviousPage();
        }
    }

    void showNextPage()
    {
        if (controller != null)
        {
            controller.showNextPage();
        }
    }

    void showLastPage()
    {
        if (controller != null)
        {
            controller.showLastPage();
        }
    }

    void goToPage()
    {
        pageField.selectAll();
        try
        {
            // Non-numeric or empty text throws NumberFormatException and restores the field
            // instead of navigating; any integer, including zero or negatives, is passed on
            // unchanged.
            int page = Integer.parseInt(pageField.getText());
            if (controller != null)
            {
                controller.showPage(page);
            }
        }
        catch (NumberFormatException ex)
        {
            resetPageField();
        }
    }

    void resetPageField()
    {
        if (controller != null)
        {
            // Without a controller the text is left as typed and only selected.
            pageField.setText(Integer.toString(controller.getCurrentPageNumber()));
        }
        pageField.selectAll();
    }

    void reset()
    {
        if (controller != null)
        {
            controller.reset();
        }
    }

    void printView()
    {
        if (controller != null)
        {
            controller.printView();
        }
    }

    void exportView()
    {
        if (controller != null)
        {
            controller.exportView();
        }
    }

    void refreshReport()
    {
        if (controller != null)
        {
            controller.refreshReport();
        }
    }

    void firstPage()
    {
        if (controller != null)
        {
            controller.firstPage();
        }
    }

    /**
     * Toggles the group tree, remembering the previous value so it can be
     * restored.
     */
    public void toggleGroupTree()
    {
        int nextWidth;
        int treeWidth = 0;
        if (controller != null)
        {
            treeWidth = controller.getGroupTreeWidth();
        }
        if (treeWidth == 0)
        {
            nextWidth = savedZoom;
        }
        else
        {
            // When the tree width is non-zero it is saved in savedZoom and width 0 is applied; when
            // the width is 0 the saved value is applied instead, so two presses alternate between
            // 0 and the remembered value.
            savedZoom = treeWidth;
            nextWidth = 0;
        }
        if (controller != null)
        {
            controller.setGroupTreeWidth(nextWidth);
        }
    }

    /**
     * Sets the new zoom factor.
     * @param zoomFactor  new zoom factor, expressed as a percentage; -1 and
     *         -2 select the first two combo entries
     */
    public void setZoomFactor(int zoomFactor)
    {
        updateZoomFromValue(zoomFactor);

        // only pass the zoom on once the report has a page
        if (controller != null && controller.getCurrentPageNumber() >= 1)
        {
            // The value passed to setZoomFactor is the snapped zoom held in this.zoomFactor, not the
            // argument, so a request of 120 sends 100 and a request of -2 sends -2.
            controller.setZoomFactor(this.zoomFactor);
        }

        viewerUi.zoomFactorChanged(this.zoomFactor);
    }

    /**
     * Called when a new zoom combo entry is selected.
     */
    void onZoomComboChanged()
    {
        setZoomFactor(zoomFromCombo());
        requestFocus();
    }

    /**
     * Shows the Find dialog.
     */
    void showFindDialog()
    {
        // The dialog opens only when a controller exists and reports at least one page.
        if (controller != null && controller.getCurrentPageNumber() >= 1)
        {
            findDialog.setVisible(true);
        }
    }

    /**
     * Passes the text entered in the Find dialog on to the controller.
     */
    void findNext()
    {
        if (controller != null && controller.getCurrentPageNumber() >= 1)
        {
            String findString = findDialog.getText();
            // Null or empty search text is ignored.
            if (findString != null && findString.length() > 0)
            {
                controller.searchForText(findString);
            }
        }
    }

    /**
     * Called when the find text changes; notifies the viewer UI.
     */
    void onSearchTextChanged()
    {
        String searchText = findDialog.getText();
        if (searchText != null)
        {
            viewerUi.searchTextChanged(searchText);
        }
    }

    /**
     * Handles a shift-click on the group tree toggle; shows a message if
     * there is no controller.
     */
    void showNormalMessage()
    {
        if (controller == null)
        {
            viewerUi.showNormalMessage(viewerUi.getViewerStrings().noReportMessage);
        }
        else
        {
            controller.showNormalMessage();
        }
    }

    /**
     * Updates the toolbar buttons. This call should only be made on the
     * event thread.
     */
    void updateButtons()
    {
        // updateButtons dereferences stopButton, firstButton, prevButton, pageField and
        // pageNumberCanvas without null checks, so it must not run before buildToolbar has created
        // them; setController and setGroupPanelListener call it directly.
        // The viewer's command thread calls it too: the controls are then set on the event thread.
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    updateButtons();
                }
            });
            return;
        }
        stopButton.setEnabled(controller != null && controller.isBusy());

        // Zero total pages is treated the same as no controller: everything that acts on a report
        // is disabled and the page field is hidden.
        if (controller == null || controller.getCurrentPageNumber() == 0)
        {
            firstButton.setEnabled(false);
            prevButton.setEnabled(false);
            pageField.setVisible(false);
            pageNumberCanvas.setPageState(0, 0, false);
            nextButton.setEnabled(false);
            lastButton.setEnabled(false);

            if (printEnabled)
            {
                printButton.setEnabled(false);
            }

            if (exportEnabled)
            {
                exportButton.setEnabled(false);
            }

            if (refreshEnabled)
            {
                refreshButton.setEnabled(false);
            }

            if (interactEnabled)
            {
                interactButton.setEnabled(false);
            }

            if (zoomEnabled)
            {
                zoomCombo.setEnabled(false);
            }

            if (findEnabled)
            {
                findButton.setEnabled(false);
            }
        }
        else
        {
            // First and previous are enabled only when more than one page is reported.
            firstButton.setEnabled(controller.getCurrentPageNumber() > 1);
            prevButton.setEnabled(controller.getCurrentPageNumber() > 1);
            pageField.setText(Integer.toString(controller.getCurrentPageNumber()));
            pageField.selectAll();
            pageField.setVisible(true);
            pageNumberCanvas.setPageState(controller.getCurrentPageNumber(),
                                          controller.getLastPageNumber(),
                                          controller.isLastPageNumberKnown());
            // Next and last stay available unless exporting with the total already at the maximum
            // page.
            nextButton.setEnabled(!controller.isLastPageNumberKnown() ||
                                  controller.getCurrentPageNumber() < controller.getLastPageNumber());
            lastButton.setEnabled(!controller.isLastPageNumberKnown() ||
                                  controller.getCurrentPageNumber() < controller.getLastPageNumber());

            if (printEnabled)
            {
                printButton.setEnabled(true);
            }
            if (exportEnabled)
            {
                exportButton.setEnabled(controller.isLoaded());
            }
            if (refreshEnabled)
            {
                refreshButton.setEnabled(true);
            }
            if (interactEnabled)
            {
                interactButton.setEnabled(true);
            }
            if (zoomEnabled)
            {
                // Re-selecting the combo from the stored zoom keeps it matched with zoomFactor;
                // through the combo listener this also re-applies setZoomFactor.
                updateZoomFromValue(zoomFactor);
                zoomCombo.setEnabled(true);
            }
            if (findEnabled)
            {
                findButton.setEnabled(true);
            }
        }

        if (groupTreeEnabled && reportHasGroupTree)
        {
            groupTreeButton.setEnabled(groupPanelListener != null);
            // The button shows as on while the controller reports a current page above 0, the same
            // test toggleGroupTree uses.
            groupTreeButton.setOn(controller != null && controller.getGroupTreeWidth() > 0);
        }

        if (groupTreeToggle != null)
        {
            groupTreeToggle.updateActivity();
        }
    }

    /**
     * Called when the viewer starts a report.
     */
    public void onStart()
    {
        // Listener callbacks can arrive off the event thread, and updateButtons must run on it, so
        // every state change below is queued with invokeLater.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                setZoomFactor(zoomFactor);
                updateButtons();
            }
        });
    }

    /**
     * Called when the viewer stops a report.
     */
    public void onStop()
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                updateButtons();
                if (controller != null)
                {
                    viewerUi.busyChanged(controller.isBusy());
                }
            }
        });
    }

    /**
     * Called when the viewer's total pages changes.
     */
    public void onPageCountChanged(int pageCount)
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                updateButtons();
                if (controller != null)
                {
                    viewerUi.lastPageNumberChanged(controller.getLastPageNumber());
                    viewerUi.lastPageNumberKnownChanged(controller.isLastPageNumberKnown());
                }
            }
        });
    }

    /**
     * Called when the viewer's viewable page changes.
     */
    public void onViewChanged()
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                updateButtons();
                // Unlike the other callbacks this one uses controller without a null check, so it
                // assumes a controller is set when view changes are reported.
                viewerUi.currentPageNumberChanged(controller.getCurrentPageNumber());
            }
        });
    }

    /**
     * Called when it changes whether the report has a group tree; rebuilds
     * the toolbar if the group tree button is enabled.
     *
     * @param hasGroupTree true if the report has a group tree.
     */
    public void onBusyChanged(final boolean hasGroupTree)
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                // An unchanged flag returns early so repeated notifications do not rebuild the
                // toolbar.
                if (reportHasGroupTree == hasGroupTree)
                {
                    return;
                }
                reportHasGroupTree = hasGroupTree;
                // if the toolbar group tree button is not enabled
                // then we do not rebuild the toolbar
                if (!groupTreeEnabled)
                {
                    return;
                }
                // true is passed for groupTreeEnabled because the early return above already
                // proved it is set; reportHasGroupTree, updated just before, decides whether the
                // button is actually built.
                buildToolbar(printEnabled, exportEnabled, refreshEnabled,
                             interactEnabled, true, zoomEnabled,
                             zoomFactor, findEnabled, tooltipsEnabled);
                if (controller != null)
                {
                    // groupTreeEnabled is always true here because of the early return, so
                    // visibility depends only on the current page.
                    final boolean groupTreeVisible = groupTreeEnabled &&
                                                     controller.getGroupTreeWidth() > 0;
                    controller.setGroupTreeEnabled(groupTreeEnabled, groupTreeVisible);
                }
            }
        });
    }

    /**
     * Applies a new zoom factor on the event thread.
     */
    public void onZoomChanged(final int zoomFactor)
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                setZoomFactor(zoomFactor);
            }
        });
    }

    public void onGroupWidthChanged()
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                updateButtons();
                // A null controller reports false.
                viewerUi.groupWidthChanged(controller != null &&
                                        controller.getGroupTreeWidth() > 0);
            }
        });
    }
}
