/*
 * Builds and drives a 28-pixel-high report viewer toolbar whose controls are placed by absolute
 * coordinates. configure lays the controls out left to right in this order: optional export, print
 * and group-tree buttons; optional stop, refresh and interact buttons; the page navigation
 * controls, which are always present; then optional find, zoom and a status indicator. It records
 * the total width so the logo painted at the right edge stays clear of them. Clicks and keyboard
 * shortcuts are forwarded to the DrillListener controller. The public callback methods queue their
 * work on the AWT event thread, where updateButtons re-derives every control's state from the
 * controller.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.applet.dialogs.InputDialog;
import com.torvevia.crystalreports.viewer.core.Visitor;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The show flags and the control fields must agree: when a flag is false, configure leaves the
 * matching control null, and addListeners and updateButtons check the flag before touching that
 * control.
 */
public class ViewerHost extends JPanel implements ToolbarControl, Visitor, PageCallback, ViewerCallback {
   ViewerUI viewer;
   private Frame frame;
   /**
    * Flags from the last configure call; setTooltipsEnabled, refreshLayout and
    * setGroupTreeAvailable feed them back into configure to rebuild the toolbar.
    */
   boolean showPrint;
   boolean showExport;
   boolean showStop;
   boolean showRefresh;
   boolean showInteract;
   boolean showGroupTree;
   boolean showZoom;
   /**
    * Zoom in percent, or -2 and -1 for the first two combo entries; applyZoomIndex always leaves
    * it at one of the ten preset values.
    */
   int zoomFactor = 100;
   boolean showFind;
   boolean showStatus;
   boolean showTooltips;
   /**
    * Changed only by setGroupTreeAvailable; the group-tree button exists only when both this and
    * showGroupTree are true.
    */
   boolean hasGroupTree = true;
   private ImageButton firstPageButton;
   private ImageButton prevPageButton;
   JTextField pageNumberField;
   private PageCountLabel pageCountLabel;
   private ImageButton nextPageButton;
   private ImageButton lastPageButton;
   private ImageButton stopButton;
   private ImageButton printButton;
   private ImageButton exportButton;
   private ImageButton refreshButton;
   private ImageButton interactButton;
   private ImageButton groupTreeButton;
   private JComboBox zoomCombo;
   private ImageButton findButton;
   private JobActivityIndicator statusIndicator;
   private InputDialog findDialog;
   /**
    * Right edge of the last placed control plus margin; paintComponent never draws the logo left
    * of it, and skips the logo while it is 0.
    */
   private int contentWidth;
   /**
    * Null until setController is called; the forwarding methods check it and do nothing without
    * it.
    */
   DrillListener controller;
   /**
    * Its only use in this class is that a non-null source enables the group-tree button.
    */
   private TabActions source;
   /**
    * Group count remembered by toggleGroupTree so a later toggle can hand it back to the
    * controller.
    */
   private int savedPageCount;
   private static final int TOOLBAR_HEIGHT = 28;
   private static final int SEPARATOR_WIDTH = 2;
   private static final int BUTTON_SIZE = 22;
   private static final int NO_OFFSET = 0;
   private static final int SEPARATOR_GAP = 8;
   private static final int GROUP_GAP = 15;
   private static final int ICON_SIZE = 22;
   private static final int STOP_BUTTON_SIZE = 22;
   private static final int PAGE_FIELD_WIDTH = 50;
   private static final int NAV_BUTTON_SIZE = 22;
   private static final int PAGE_COUNT_WIDTH = 50;
   private static final int PAGE_COUNT_HEIGHT = 20;
   private static final int ZOOM_COMBO_WIDTH = 140;
   private static final int INDICATOR_SIZE = 16;
   private static final Image exportIcon;
   private static final Image printIcon;
   private static final Image groupTreeIcon;
   private static final Image stopIcon;
   private static final Image refreshIcon;
   private static final Image interactIcon;
   private static final Image firstPageIcon;
   private static final Image prevPageIcon;
   private static final Image nextPageIcon;
   private static final Image lastPageIcon;
   private static final Image findIcon;
   private static final Image logoIcon;

   /**
    * A null layout is used because configure positions every child itself with setBounds.
    */
   public ViewerHost(ViewerUI ui, Frame frame) {
      super();
      this.viewer = ui;
      this.frame = frame;
      this.setMinimumSize(new Dimension(10, 28));
      this.setPreferredSize(new Dimension(10, 28));
      this.setLayout(null);
   }

   /**
    * Rebuilds the toolbar from nothing, starting at x = 5 and advancing x by each control's width
    * and gap. Example with only export and print shown: export sits at 5 and print at 27, and a
    * separator goes at 57. The first page button starts at 67, the next three nav buttons at 89,
    * 111 and 133, the page field at 163 and the count label at 221. A 15-pixel margin then brings
    * contentWidth to 286.
    */
   public void configure(boolean showPrint, boolean showExport, boolean showStop, boolean showRefresh, boolean showInteract, boolean showGroupTree, boolean showZoom, int zoomFactor, boolean showFind, boolean showStatus, boolean showTooltips) {
      ViewerStrings strings = this.viewer.getViewerStrings();
      // The panel stays hidden until every control is placed and its enabled state set, and is
      // shown again at the end of this method.
      this.setVisible(false);
      // While this is 0, paintComponent skips the logo.
      this.contentWidth = 0;
      // Disposes the old status indicator and find dialog and removes every child, so repeated
      // calls don't stack duplicate controls.
      this.reset();
      this.showPrint = showPrint;
      this.showExport = showExport;
      this.showStop = showStop;
      this.showRefresh = showRefresh;
      this.showInteract = showInteract;
      this.showGroupTree = showGroupTree;
      this.showZoom = showZoom;
      this.zoomFactor = zoomFactor;
      this.showFind = showFind;
      this.showStatus = showStatus;
      this.showTooltips = showTooltips;
      // Records whether the current group placed anything, so a separator follows only a non-empty
      // group.
      boolean groupHasButtons = false;
      int x = 5;
      if (this.showExport) {
         this.exportButton = new ImageButton(null, "", 11, 6, exportIcon);
         this.add(this.exportButton);
         this.exportButton.setBounds(x, centerOffset(22), 22, 22);
         if (this.showTooltips) {
            this.exportButton.setToolTipText(strings.exportTip);
         }

         x += 22;
         groupHasButtons = true;
      } else {
         this.exportButton = null;
      }

      if (showPrint) {
         if (groupHasButtons) {
            // Buttons in one group abut each other; each adds only its own 22-pixel width.
            x += 0;
         }

         this.printButton = new ImageButton(null, "", 11, 6, printIcon);
         this.add(this.printButton);
         this.printButton.setBounds(x, centerOffset(22), 22, 22);
         if (this.showTooltips) {
            this.printButton.setToolTipText(strings.printTip);
         }

         x += 22;
         groupHasButtons = true;
      } else {
         this.printButton = null;
      }

      // A requested group-tree button is still left out while setGroupTreeAvailable has marked the
      // tree unavailable.
      if (showGroupTree && this.hasGroupTree) {
         if (groupHasButtons) {
            x += 0;
         }

         this.groupTreeButton = new ImageButton(null, "", 11, 6, groupTreeIcon);
         this.add(this.groupTreeButton);
         this.groupTreeButton.setBounds(x, centerOffset(22), 22, 22);
         if (this.showTooltips) {
            this.groupTreeButton.setToolTipText(strings.groupTreeTip);
         }

         x += 22;
         groupHasButtons = true;
      } else {
         this.groupTreeButton = null;
      }

      if (groupHasButtons) {
         // Adds an 8-pixel gap, a 2-pixel separator, then 8 more pixels before the next group, so
         // x grows by 18 in all.
         x += 8;
         ToolbarSeparator separator = new ToolbarSeparator();
         this.add(separator);
         separator.setBounds(x, centerOffset(22), 2, 22);
         x += 10;
         groupHasButtons = false;
      }

      if (showStop) {
         this.stopButton = new ImageButton(null, "", 11, 6, stopIcon);
         this.add(this.stopButton);
         this.stopButton.setBounds(x, centerOffset(22), 22, 22);
         if (this.showTooltips) {
            this.stopButton.setToolTipText(strings.stopTip);
         }

         x += 22;
         groupHasButtons = true;
      } else {
         this.stopButton = null;
      }

      if (this.showRefresh) {
         if (groupHasButtons) {
            x += 0;
         }

         this.refreshButton = new ImageButton(null, "", 11, 6, refreshIcon);
         this.add(this.refreshButton);
         this.refreshButton.setBounds(x, centerOffset(22), 22, 22);
         if (this.showTooltips) {
            this.refreshButton.setToolTipText(strings.refreshTip);
         }

         x += 22;
         groupHasButtons = true;
      } else {
         this.refreshButton = null;
      }

      if (showInteract) {
         if (groupHasButtons) {
            x += 0;
         }

         this.interactButton = new ImageButton(null, "", 11, 6, interactIcon);
         this.add(this.interactButton);
         this.interactButton.setBounds(x, centerOffset(22), 22, 22);
         if (this.showTooltips) {
            this.interactButton.setToolTipText(strings.interactTip);
         }

         x += 22;
         groupHasButtons = true;
      } else {
         this.interactButton = null;
      }

      if (groupHasButtons) {
         x += 8;
         ToolbarSeparator separator = new ToolbarSeparator();
         this.add(separator);
         separator.setBounds(x, centerOffset(22), 2, 22);
         x += 10;
         groupHasButtons = false;
      }

      // The navigation controls are created unconditionally because addListeners and updateButtons
      // use them without checking any flag.
      this.firstPageButton = new ImageButton(null, "", 11, 6, firstPageIcon);
      this.add(this.firstPageButton);
      this.firstPageButton.setBounds(x, centerOffset(22), 22, 22);
      if (this.showTooltips) {
         this.firstPageButton.setToolTipText(strings.firstPageTip);
      }

      x += 22;
      this.prevPageButton = new ImageButton(null, "", 11, 6, prevPageIcon);
      this.add(this.prevPageButton);
      this.prevPageButton.setBounds(x, centerOffset(22), 22, 22);
      if (this.showTooltips) {
         this.prevPageButton.setToolTipText(strings.prevPageTip);
      }

      x += 22;
      this.nextPageButton = new ImageButton(null, "", 11, 6, nextPageIcon);
      this.add(this.nextPageButton);
      this.nextPageButton.setBounds(x, centerOffset(22), 22, 22);
      if (this.showTooltips) {
         this.nextPageButton.setToolTipText(strings.nextPageTip);
      }

      x += 22;
      this.lastPageButton = new ImageButton(null, "", 11, 6, lastPageIcon);
      this.add(this.lastPageButton);
      this.lastPageButton.setBounds(x, centerOffset(22), 22, 22);
      if (this.showTooltips) {
         this.lastPageButton.setToolTipText(strings.lastPageTip);
      }

      // Covers the last button's 22 pixels plus an 8-pixel gap before the page field.
      x += 30;
      this.pageNumberField = new JTextField();
      this.add(this.pageNumberField);
      this.pageNumberField.setBounds(x, centerOffset(22), 50, 22);
      if (this.showTooltips) {
         this.pageNumberField.setToolTipText(strings.pageNumberTip);
      }

      // Covers the field's 50 pixels plus an 8-pixel gap.
      x += 58;
      this.pageCountLabel = new PageCountLabel();
      this.add(this.pageCountLabel);
      // The label is 20 high, so it sits at y = 4, while the 22-high buttons sit at y = 3.
      this.pageCountLabel.setBounds(x, centerOffset(20), 50, 20);
      if (this.showTooltips) {
         this.pageCountLabel.setToolTipText(strings.pageNumberTip);
      }

      x += 50;
      groupHasButtons = false;
      // Find opens its own group with a leading separator. Zoom then follows it after only a
      // 15-pixel gap; without find, zoom gets the separator instead.
      if (showFind) {
         x += 8;
         ToolbarSeparator separator = new ToolbarSeparator();
         this.add(separator);
         separator.setBounds(x, centerOffset(22), 2, 22);
         x += 10;
         groupHasButtons = true;
         this.findButton = new ImageButton(null, "", 11, 6, findIcon);
         this.add(this.findButton);
         this.findButton.setBounds(x, centerOffset(22), 22, 22);
         if (this.showTooltips) {
            this.findButton.setToolTipText(strings.findTextTip);
         }

         x += 22;
      } else {
         this.findButton = null;
      }

      if (showZoom) {
         if (groupHasButtons) {
            x += 15;
         } else {
            x += 8;
            ToolbarSeparator separator = new ToolbarSeparator();
            this.add(separator);
            separator.setBounds(x, centerOffset(22), 2, 22);
            x += 10;
            groupHasButtons = true;
         }

         this.zoomCombo = new JComboBox();
         this.add(this.zoomCombo);
         // The combo keeps its own preferred height and is centred vertically on it.
         int comboHeight = this.zoomCombo.getPreferredSize().height;
         this.zoomCombo.setBounds(x, centerOffset(comboHeight), 140, comboHeight);
         if (this.showTooltips) {
            this.zoomCombo.setToolTipText(strings.zoomTip);
         }

         // The entry order is fixed: getZoomFromCombo and applyZoomIndex map indexes 0 to 9 onto
         // these entries by position.
         this.zoomCombo.addItem(strings.fitZoomLabel);
         this.zoomCombo.addItem(strings.alternateFitZoomLabel);
         this.zoomCombo.addItem("400%");
         this.zoomCombo.addItem("300%");
         this.zoomCombo.addItem("200%");
         this.zoomCombo.addItem("150%");
         this.zoomCombo.addItem("100%");
         this.zoomCombo.addItem("75%");
         this.zoomCombo.addItem("50%");
         this.zoomCombo.addItem("25%");
         x += 140;
      } else {
         this.zoomCombo = null;
      }

      // A 15-pixel margin is added whether or not the status indicator follows.
      x += 15;
      if (showStatus) {
         this.statusIndicator = new JobActivityIndicator();
         this.add(this.statusIndicator);
         this.statusIndicator.setBounds(x, centerOffset(16), 16, 16);
         // If a controller is already set, the new indicator watches it right away; otherwise
         // setController connects it later.
         if (this.controller != null) {
            this.statusIndicator.setJobMonitor(this.controller);
         }

         x += 16;
         x += 15;
      } else {
         this.statusIndicator = null;
      }

      this.contentWidth = x;
      // Recreated on every rebuild because reset disposed the previous dialog; it is created even
      // when find is hidden.
      this.findDialog = new InputDialog(strings, this.frame);
      // Listeners are attached only after every control exists. updateButtons then sets the
      // initial enabled states before the toolbar is shown.
      this.addListeners();
      this.updateButtons();
      this.setVisible(true);
   }

   // vertical offset that centers a component of the given height in the toolbar
   private static final int centerOffset(int height) {
      // With a 22-pixel button the offset is (28 - 22) / 2 = 3; integer division rounds odd
      // differences down, so height 17 gives 5.
      return (28 - height) / 2;
   }

   /**
    * Must run after configure has created the controls, since the optional ones are guarded only
    * by their show flags.
    */
   private void addListeners() {
      this.firstPageButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            ViewerHost.this.firstPage();
         }
      });
      this.prevPageButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            ViewerHost.this.previousPage();
         }
      });
      this.pageNumberField.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            ViewerHost.this.gotoPage();
         }
      });
      this.pageNumberField.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent event) {
            // Selecting everything on focus lets a typed number replace the shown page number.
            ViewerHost.this.pageNumberField.selectAll();
         }

         public void focusLost(FocusEvent event) {
            // Leaving the field without pressing Enter throws away the typed text and restores the
            // current page number.
            ViewerHost.this.resetPageField();
         }
      });
      this.nextPageButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            ViewerHost.this.nextPage();
         }
      });
      this.lastPageButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            ViewerHost.this.lastPage();
         }
      });
      if (this.showStop) {
         this.stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               ViewerHost.this.stop();
            }
         });
      }

      if (this.showPrint) {
         this.printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               ViewerHost.this.print();
            }
         });
      }

      if (this.showExport) {
         this.exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               ViewerHost.this.exportDocument();
            }
         });
      }

      if (this.showRefresh) {
         this.refreshButton.addActionListener(new ActionListener() {
            // Passes false when Shift is held and true otherwise; refresh adds its own requirement
            // that a page is shown.
            public void actionPerformed(ActionEvent event) {
               // bit 1 of the modifiers is Shift
               ViewerHost.this.refresh((event.getModifiers() & 1) == 0);
            }
         });
      }

      if (this.showInteract) {
         this.interactButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               ViewerHost.this.interact();
            }
         });
      }

      if (this.showGroupTree && this.hasGroupTree) {
         this.groupTreeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               ViewerHost.this.toggleGroupTree();
            }
         });
      }

      if (this.showZoom) {
         this.zoomCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
               // 1 is ItemEvent.SELECTED. Deselect events for the old entry are ignored, so one
               // selection change triggers one zoom update.
               if (event.getStateChange() == 1) {
                  ViewerHost.this.zoomChanged();
               }

            }
         });
      }

      if (this.showFind) {
         this.findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               ViewerHost.this.showFindDialog();
            }
         });
         this.findDialog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               ViewerHost.this.findNext();
            }
         });
         this.findDialog.addTextListener(new TextListener() {
            public void textValueChanged(TextEvent event) {
               ViewerHost.this.searchTextChanged();
            }
         });
      }

      if (this.showStatus) {
         this.statusIndicator.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
               // Plain clicks are ignored; only a Shift-press on the indicator triggers drillDown.
               if (event.isShiftDown()) {
                  ViewerHost.this.drillDown();
               }

            }
         });
      }

      // Condition 1 is WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the shortcuts work while focus is
      // anywhere under the viewer's root pane. Running configure again replaces these entries
      // under the same keys.
      InputMap inputMap = this.viewer.getRootPane().getInputMap(1);
      ActionMap actionMap = this.viewer.getRootPane().getActionMap();
      // Key code 71 is VK_G, combined with the platform's menu shortcut modifier.
      inputMap.put(KeyStroke.getKeyStroke(71, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "goToPageN");
      actionMap.put("goToPageN", new AbstractAction() {
         public void actionPerformed(ActionEvent event) {
            ViewerHost.this.pageNumberField.requestFocus();
         }
      });
      if (this.showFind) {
         // Key code 70 is VK_F, with the same modifier.
         inputMap.put(KeyStroke.getKeyStroke(70, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "findText");
         actionMap.put("findText", new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
               ViewerHost.this.showFindDialog();
            }
         });
      }

   }

   /**
    * Each field is nulled after disposal, so a second reset doesn't dispose the same object twice.
    */
   public void reset() {
      if (this.statusIndicator != null) {
         this.statusIndicator.dispose();
         this.statusIndicator = null;
      }

      if (this.findDialog != null) {
         this.findDialog.dispose();
         this.findDialog = null;
      }

      this.removeAll();
   }

   /**
    * Reports opaque because paintComponent fills its own background.
    */
   public boolean isOpaque() {
      return true;
   }

   /**
    * Fills the background, draws a highlight along row 0 and a shadow along row 27, then
    * right-aligns the logo. Example: width 600 and a 120-pixel logo give logoX = 480; if
    * contentWidth is 500, the logo moves to 500 and its right side is clipped. The logo is skipped
    * while Image.getWidth or getHeight still report a non-positive size.
    */
   public void paintComponent(Graphics graphics) {
      int width = this.getSize().width;
      graphics.setColor(this.getBackground());
      graphics.fillRect(0, 0, width, 28);
      graphics.setColor(ColorUtil.getControlLtHighlightColor());
      graphics.drawLine(0, 0, width - 1, 0);
      graphics.setColor(ColorUtil.getControlShadowColor());
      graphics.drawLine(0, 27, width - 1, 27);
      if (logoIcon != null && logoIcon.getWidth(this) > 0 && logoIcon.getHeight(this) > 0 && this.contentWidth > 0) {
         int logoX = width - logoIcon.getWidth(this);
         if (logoX < this.contentWidth) {
            logoX = this.contentWidth;
         }

         graphics.drawImage(logoIcon, logoX, centerOffset(logoIcon.getHeight(this)), this);
      }

   }

   /**
    * Points the status indicator at the new controller and recomputes every control's state from
    * it.
    */
   public void setController(DrillListener controller) {
      this.controller = controller;
      if (this.statusIndicator != null) {
         this.statusIndicator.setJobMonitor(this.controller);
      }

      this.updateButtons();
   }

   /**
    * Takes a snapshot of the controller's saved page count for toggleGroupTree, then refreshes the
    * controls, which enables the group-tree button once a source is set.
    */
   public void setSource(TabActions source) {
      this.source = source;
      if (this.controller != null) {
         this.savedPageCount = this.controller.getSavedPageCount();
      }

      this.updateButtons();
   }

   /**
    * Tooltips are attached only while configure builds the controls, so changing this setting
    * rebuilds the whole toolbar.
    */
   public void setTooltipsEnabled(boolean showTooltips) {
      this.showTooltips = showTooltips;
      this.configure(this.showPrint, this.showExport, this.showStop, this.showRefresh, this.showInteract, this.showGroupTree, this.showZoom, this.zoomFactor, this.showFind, this.showStatus, this.showTooltips);
   }

   public void refreshLayout() {
      this.configure(this.showPrint, this.showExport, this.showStop, this.showRefresh, this.showInteract, this.showGroupTree, this.showZoom, this.zoomFactor, this.showFind, this.showStatus, this.showTooltips);
   }

   public int getZoomFactor() {
      return this.zoomFactor;
   }

   // the first two combo entries stand for the special zoom modes -2 and -1
   private int getZoomFromCombo() {
      int zoom = this.zoomFactor;
      if (this.showZoom) {
         int selectedIndex = this.zoomCombo.getSelectedIndex();
         zoom = selectedIndex == 0 ? -2 : (selectedIndex == 1 ? -1 : (selectedIndex == 2 ? 400 : (selectedIndex == 3 ? 300 : (selectedIndex == 4 ? 200 : (selectedIndex == 5 ? 150 : (selectedIndex == 6 ? 100 : (selectedIndex == 7 ? 75 : (selectedIndex == 8 ? 50 : 25))))))));
      }

      return zoom;
   }

   /**
    * Snaps any zoom down to the nearest preset, stores it, and selects the matching entry.
    * Example: 120 becomes 100 at index 6. Anything below 50 becomes 25, including negative values
    * other than -2 and -1, so -3 also gives 25.
    */
   private void applyZoomIndex(int zoom) {
      int index;
      if (zoom == -2) {
         this.zoomFactor = -2;
         index = 0;
      } else if (zoom == -1) {
         this.zoomFactor = -1;
         index = 1;
      } else if (zoom >= 400) {
         this.zoomFactor = 400;
         index = 2;
      } else if (zoom >= 300) {
         this.zoomFactor = 300;
         index = 3;
      } else if (zoom >= 200) {
         this.zoomFactor = 200;
         index = 4;
      } else if (zoom >= 150) {
         this.zoomFactor = 150;
         index = 5;
      } else if (zoom >= 100) {
         this.zoomFactor = 100;
         index = 6;
      } else if (zoom >= 75) {
         this.zoomFactor = 75;
         index = 7;
      } else if (zoom >= 50) {
         this.zoomFactor = 50;
         index = 8;
      } else {
         this.zoomFactor = 25;
         index = 9;
      }

      if (this.showZoom) {
         this.zoomCombo.setSelectedIndex(index);
      }

   }

   /**
    * Skipped when find is hidden, even though the dialog still exists.
    */
   public void setSearchText(String text) {
      if (this.showFind) {
         this.findDialog.setInput(text);
      }

   }

   /**
    * Like the forwarding methods below, this does nothing while no controller is set; enabled
    * states are refreshed separately by updateButtons.
    */
   void firstPage() {
      if (this.controller != null) {
         this.controller.firstPage();
      }

   }

   void previousPage() {
      if (this.controller != null) {
         this.controller.previousPage();
      }

   }

   void nextPage() {
      if (this.controller != null) {
         this.controller.nextPage();
      }

   }

   void lastPage() {
      if (this.controller != null) {
         this.controller.lastPage();
      }

   }

   /**
    * Selecting first leaves the text highlighted after Enter, ready for the next entry. Text
    * Integer.parseInt rejects, such as "abc", reverts the field to the current page. Any parsed
    * number, including 0 or a negative one, goes to the controller unchanged.
    */
   void gotoPage() {
      this.pageNumberField.selectAll();

      try {
         int pageNumber = Integer.parseInt(this.pageNumberField.getText());
         if (this.controller != null) {
            this.controller.gotoPage(pageNumber);
         }
      } catch (NumberFormatException e) {
         this.resetPageField();
      }

   }

   /**
    * Without a controller the text is left as it is but still selected.
    */
   void resetPageField() {
      if (this.controller != null) {
         this.pageNumberField.setText(Integer.toString(this.controller.getCurrentPageNumber()));
      }

      this.pageNumberField.selectAll();
   }

   void stop() {
      if (this.controller != null) {
         this.controller.stop();
      }

   }

   void print() {
      if (this.controller != null) {
         this.controller.print();
      }

   }

   void exportDocument() {
      if (this.controller != null) {
         this.controller.exportDocument();
      }

   }

   /**
    * The controller receives true only when Shift was not held and the current page is at least 1.
    * A Shift-click, or a click with no page shown, sends false.
    */
   void refresh(boolean refreshing) {
      if (this.controller != null) {
         this.controller.setRefreshing(refreshing && this.controller.getCurrentPageNumber() >= 1);
      }

   }

   void interact() {
      if (this.controller != null) {
         this.controller.interact();
      }

   }

   /**
    * A nonzero group count is remembered, and 0 is sent to the controller. A zero count instead
    * sends the remembered value. Example: a count of 5 stores 5 and sends 0; if the controller
    * then reports 0, the next call sends 5. With no controller, nothing is sent.
    */
   public void toggleGroupTree() {
      int groupCount = 0;
      if (this.controller != null) {
         groupCount = this.controller.getGroupCount();
      }

      int target;
      if (groupCount == 0) {
         target = this.savedPageCount;
      } else {
         this.savedPageCount = groupCount;
         target = 0;
      }

      if (this.controller != null) {
         this.controller.setSavedPageCount(target);
      }

   }

   /**
    * The snapped zoom reaches the controller only while a page is shown, but the viewer is always
    * told the snapped value. Example: setZoom(120) selects 100%, and the viewer hears 100.
    */
   public void setZoom(int zoom) {
      this.applyZoomIndex(zoom);
      if (this.controller != null && this.controller.getCurrentPageNumber() >= 1) {
         this.controller.setZoomFactor(this.zoomFactor);
      }

      this.viewer.zoomFactorChanged(this.zoomFactor);
   }

   void zoomChanged() {
      this.setZoom(this.getZoomFromCombo());
      // Moves focus from the combo back to this panel after the zoom is applied.
      this.requestFocus();
   }

   /**
    * The dialog opens only while a page is shown, since there is nothing to search before then.
    */
   void showFindDialog() {
      if (this.controller != null && this.controller.getCurrentPageNumber() >= 1) {
         this.findDialog.setVisible(true);
      }

   }

   void findNext() {
      if (this.controller != null && this.controller.getCurrentPageNumber() >= 1) {
         String text = this.findDialog.getInput();
         // Null or empty input is ignored, so pressing Enter in an empty dialog searches for
         // nothing.
         if (text != null && text.length() > 0) {
            this.controller.findText(text);
         }
      }

   }

   /**
    * Every edit, including clearing the text, is passed to the viewer, with or without a
    * controller; only a null input is skipped.
    */
   void searchTextChanged() {
      String text = this.findDialog.getInput();
      if (text != null) {
         this.viewer.searchTextChanged(text);
      }

   }

   void drillDown() {
      if (this.controller == null) {
         // Without a controller, the viewer shows its no-report message instead.
         this.viewer.showNormalMessage(this.viewer.getViewerStrings().noReportMessage);
      } else {
         this.controller.drillDown();
      }

   }

   /**
    * Recomputes every control's state from the controller. Stop is enabled only while busy and
    * refresh only while idle. Everything else requires a controller, a current page other than 0,
    * and an idle controller. Otherwise those controls are disabled, the page field is hidden and
    * the count label is cleared to 0 of 0.
    */
   void updateButtons() {
      if (this.showStop) {
         this.stopButton.setEnabled(this.controller != null && this.controller.isBusy());
      }

      if (this.showRefresh) {
         this.refreshButton.setEnabled(this.controller != null && !this.controller.isBusy());
      }

      if (this.controller != null && this.controller.getCurrentPageNumber() != 0 && !this.controller.isBusy()) {
         // First and previous make sense only past page 1.
         this.firstPageButton.setEnabled(this.controller.getCurrentPageNumber() > 1);
         this.prevPageButton.setEnabled(this.controller.getCurrentPageNumber() > 1);
         this.pageNumberField.setText(Integer.toString(this.controller.getCurrentPageNumber()));
         this.pageNumberField.selectAll();
         this.pageNumberField.setVisible(true);
         this.pageCountLabel.setPageInfo(this.controller.getCurrentPageNumber(), this.controller.getLastPageNumber(), this.controller.isLastPageNumberKnown());
         // Next and last stay enabled while the last page number is unknown. Example: on page 3 of
         // a known 3 they are disabled; on page 3 with the last page unknown they stay enabled.
         this.nextPageButton.setEnabled(!this.controller.isLastPageNumberKnown() || this.controller.getCurrentPageNumber() < this.controller.getLastPageNumber());
         this.lastPageButton.setEnabled(!this.controller.isLastPageNumberKnown() || this.controller.getCurrentPageNumber() < this.controller.getLastPageNumber());
         if (this.showPrint) {
            this.printButton.setEnabled(true);
         }

         if (this.showExport) {
            this.exportButton.setEnabled(this.controller.isExportEnabled());
         }

         if (this.showInteract) {
            this.interactButton.setEnabled(true);
         }

         if (this.showZoom) {
            // Re-selects the combo entry for the stored zoom, so the combo shows the current value
            // when it is re-enabled.
            this.applyZoomIndex(this.zoomFactor);
            this.zoomCombo.setEnabled(true);
         }

         if (this.showFind) {
            this.findButton.setEnabled(true);
         }
      } else {
         this.firstPageButton.setEnabled(false);
         this.prevPageButton.setEnabled(false);
         this.pageNumberField.setVisible(false);
         this.pageCountLabel.setPageInfo(0, 0, false);
         this.nextPageButton.setEnabled(false);
         this.lastPageButton.setEnabled(false);
         if (this.showPrint) {
            this.printButton.setEnabled(false);
         }

         if (this.showExport) {
            this.exportButton.setEnabled(false);
         }

         if (this.showInteract) {
            this.interactButton.setEnabled(false);
         }

         if (this.showZoom) {
            this.zoomCombo.setEnabled(false);
         }

         if (this.showFind) {
            this.findButton.setEnabled(false);
         }
      }

      // The button is enabled once a source is set, and is drawn as on while the controller
      // reports more than zero groups.
      if (this.showGroupTree && this.hasGroupTree) {
         this.groupTreeButton.setEnabled(this.source != null);
         this.groupTreeButton.setOn(this.controller != null && this.controller.getGroupCount() > 0);
      }

      // Runs last so the indicator reflects the controller state read above.
      if (this.statusIndicator != null) {
         this.statusIndicator.updateActivity();
      }

   }

   /**
    * Re-applies the current zoom, which forwards it to the controller and the viewer, then
    * refreshes the controls on the event thread.
    */
   public void refreshView() {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            ViewerHost.this.setZoom(ViewerHost.this.zoomFactor);
            ViewerHost.this.updateButtons();
         }
      });
   }

   /**
    * Refreshes the controls first, then tells the viewer the controller's busy state.
    */
   public void updateBusyState() {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            ViewerHost.this.updateButtons();
            if (ViewerHost.this.controller != null) {
               ViewerHost.this.viewer.busyChanged(ViewerHost.this.controller.isBusy());
            }

         }
      });
   }

   /**
    * Refreshes the controls, then reports both the last page number and whether it is known to the
    * viewer.
    */
   public void updateLastPage() {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            ViewerHost.this.updateButtons();
            if (ViewerHost.this.controller != null) {
               ViewerHost.this.viewer.lastPageNumberChanged(ViewerHost.this.controller.getLastPageNumber());
               ViewerHost.this.viewer.lastPageNumberKnownChanged(ViewerHost.this.controller.isLastPageNumberKnown());
            }

         }
      });
   }

   /**
    * Refreshes the controls, then reports the controller's current page to the viewer.
    */
   public void updatePageNumber() {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            ViewerHost.this.updateButtons();
            ViewerHost.this.viewer.currentPageNumberChanged(ViewerHost.this.controller.getCurrentPageNumber());
         }
      });
   }

   /**
    * Acts only when the availability actually changes, so repeated calls with the same value cost
    * nothing. The toolbar is rebuilt only when a group-tree button was requested, since
    * hasGroupTree decides whether that button exists. The controller is then told the tree is
    * requested, and that it is expanded only when groups exist.
    */
   public void setGroupTreeAvailable(boolean available) {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            if (ViewerHost.this.hasGroupTree != available) {
               ViewerHost.this.hasGroupTree = available;
               if (ViewerHost.this.showGroupTree) {
                  ViewerHost.this.configure(ViewerHost.this.showPrint, ViewerHost.this.showExport, ViewerHost.this.showStop, ViewerHost.this.showRefresh, ViewerHost.this.showInteract, true, ViewerHost.this.showZoom, ViewerHost.this.zoomFactor, ViewerHost.this.showFind, ViewerHost.this.showStatus, ViewerHost.this.showTooltips);
                  if (ViewerHost.this.controller != null) {
                     boolean treeShown = ViewerHost.this.showGroupTree && ViewerHost.this.controller.getGroupCount() > 0;
                     ViewerHost.this.controller.setGroupTreeState(ViewerHost.this.showGroupTree, treeShown);
                  }

               }
            }
         }
      });
   }

   /**
    * Queues setZoom, which snaps the value, selects it in the combo and notifies the controller
    * and viewer.
    */
   public void setZoomFactor(int zoom) {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            ViewerHost.this.setZoom(zoom);
         }
      });
   }

   /**
    * Refreshes the controls, then tells the viewer whether the controller currently reports any
    * groups.
    */
   public void updateGroupWidth() {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            ViewerHost.this.updateButtons();
            ViewerHost.this.viewer.groupWidthChanged(ViewerHost.this.controller != null && ViewerHost.this.controller.getGroupCount() > 0);
         }
      });
   }

   static {
      // Icons are loaded once when the class initializes and shared by every toolbar; each
      // configure rebuild reuses them.
      exportIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Export.gif")).getImage();
      printIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Print.gif")).getImage();
      groupTreeIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/GroupTree.gif")).getImage();
      stopIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Stop.gif")).getImage();
      refreshIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Refresh.gif")).getImage();
      interactIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Interact.gif")).getImage();
      firstPageIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/FirstPage.gif")).getImage();
      prevPageIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/PrevPage.gif")).getImage();
      nextPageIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/NextPage.gif")).getImage();
      lastPageIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/LastPage.gif")).getImage();
      findIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/FindText.gif")).getImage();
      logoIcon = (new ManageImage(null, "com/torvevia/crystalreports/viewer/applet/Logo.gif")).getImage();
   }
}
