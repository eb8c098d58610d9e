package com.dranetor.ReportViewer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.BeanInfo;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * An AWT Frame class that embeds and manages the ReportViewer component.
 */
class ReportViewerFrame extends Frame implements ActionListener, ViewerActions
{
   /**
    * The ReportViewerBean this frame manages.
    */
   private ReportViewerBean viewerBean;

   /**
    * Platform-specific adapter, loaded on Mac only.
    */
   private PlatformAdapter platformAdapter;

   /**
    * Are we running on a Mac?
    */
   static boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac os x");

   /**
    * The about dialog.
    */
   private JDialog aboutDialog = new AboutDialog(this);

   /**
    * Create an instance of the viewer frame.
    */
   ReportViewerFrame()
   {
      // Mac setup must come before the menu bar is built, because it may reset isMac, which
      // decides which menu items are added.
      super("Crystal Report Viewer");

      // Platform-specific setup.
      initMacPlatform();

      MenuBar menuBar = new MenuBar();
      Menu fileMenu = new Menu("File");
      menuBar.add(fileMenu);
      fileMenu.add(createMenuItem("Open URL...", "open"));
      
      // On Mac, Exit and About come from the application menu through the platform adapter
      // instead.
      if (isMac == false)
      {
         fileMenu.addSeparator();
         fileMenu.add(createMenuItem("Exit", "exit"));
         Menu helpMenu = new Menu("Help");
         menuBar.add(helpMenu);
         helpMenu.add(createMenuItem("About Crystal Report Viewer", "about"));
      }
      setMenuBar(menuBar);

      // Exit when the window is closed.
      addWindowListener(new WindowAdapter()
         {
            public void windowClosing(WindowEvent evt)
            {
               // Closing the window always ends the process.
               exitViewer();
            }
         });

      viewerBean = new ReportViewerBean();
      this.add(viewerBean, "Center");

      Insets insets = this.getInsets();
      // Gives a 600 x 400 client area, though insets may still be zero before the frame is shown.
      setSize(insets.left + 600 + insets.right,
              insets.top + 400 + insets.bottom);
      setVisible(true);
   }

   /**
    * Mac platform setup.
    */
   private void initMacPlatform()
   {
      // These system properties only take effect if set before the first AWT window appears, which
      // is why the constructor calls this first.
      if (!isMac)
         return;

      // Name of the about item in the application menu.
      System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Crystal Report Viewer");

      // Place the menu at the top of the screen, instead of at the top of the frame.
      System.setProperty("apple.laf.useScreenMenuBar", "true");

      // Draw the 'grow box' in the bottom-right corner of the window.
      System.setProperty("apple.awt.showGrowBox", "true");

      // The platform adapter is loaded by reflection; if it can't be loaded, Mac handling is turned off.
      try
      {
         Class c = Class.forName("com.dranetor.ReportViewer.OSXPlatformAdapter");
         platformAdapter = (PlatformAdapter)c.newInstance();
      }
      catch (Exception x)
      {
         // Falling back to non-Mac also restores Exit and About in the frame's own menus.
         isMac = false;
         return;
      }

      platformAdapter.setClient(this);
      platformAdapter.enablePreferences(false);
   }

   /**
    * Create a menu item for this frame's menu bar.
    */
   private MenuItem createMenuItem(String text, String actionCommand)
   {
      MenuItem item = new MenuItem(text);
      item.addActionListener(this);
      item.setActionCommand(actionCommand);
      return item;
   }

   /**
    * Load an initial report into the viewer.
    */
   void startViewer(String[] args)
   {
      // Assumes getReportName() returns an empty string, not null, when no report was given.
      viewerBean.init(args, null, null, null);
      viewerBean.start();

      // If no report was directly specified, show the URL dialog so they can enter one.
      if (viewerBean.getReportName().length() == 0)
         promptForReportUrl();
   }

   /**
    * Prompt to enter a report URL.
    */
   void promptForReportUrl()
   {
      if (viewerBean == null)
         return;

      String reportName = viewerBean.getReportName();

      UrlDialog urlDialog = new UrlDialog(this, reportName);
      // The dialog is modal, so this blocks until OK, Cancel or the window's close button hides
      // it.
      urlDialog.show();

      String url = urlDialog.getUrl();
      // Null means cancelled; an empty URL cannot reach here because OK ignores empty text.
      if (url == null)
         return;

      try {
         // A vetoed name is ignored and the previous report stays loaded.
         viewerBean.setReportName(url);
      }
      catch (PropertyVetoException x) {
         // Nothing reasonable to do here.
      }
   }

   /**
    * Handle menu actions.
    */
   public void actionPerformed(ActionEvent evt)
   {
      if (evt.getActionCommand().equals("exit")) {
         exitViewer();
      }
      else
      if (evt.getActionCommand().equals("open")) {
         promptForReportUrl();
      }
      else
      if (evt.getActionCommand().equals("about")) {
         showAbout();
      }
   }

   /**
    * Implementation of ViewerActions.showAbout().
    */
   public void showAbout()
   {
      // Position the about dialog slightly below and right of the viewer's top-left corner.
      Point loc = getLocation();
      // The 25-pixel offset puts the dialog below and right of the frame's top-left corner.
      aboutDialog.setLocation(loc.x + 25, loc.y + 25);
      aboutDialog.setVisible(true);
   }

   /**
    * Implementation of ViewerActions.reset(); does nothing.
    */
   public void reset()
   {
   }

   /**
    * Implementation of ViewerActions.exitViewer().
    */
   public boolean exitViewer()
   {
      // The bean is stopped before being destroyed; destroy is never called without stop.
      if (viewerBean != null) {
         viewerBean.stop();
         viewerBean.destroy();
      }
      removeAll();
      dispose();
      // Never returns normally, so the true result is never seen by a caller.
      System.exit(0);
      return true;
   }

   /**
    * A simple input dialog for accepting a user-entered URL for the report to view.
    */
   static class UrlDialog extends Dialog
   {
      private static final int SPACING = 10;

      private GridBagLayout layout;
      private TextField urlField;
      private Button okButton;
      private Button cancelButton;
      /**
       * Set by Cancel or the close button; once set, getUrl() returns null for good.
       */
      boolean cancelled = false;

      public UrlDialog(Frame owner, String reportName)
      {
         // Modal, so show() blocks the caller until hide().
         super(owner, true);

         buildDialog();
         urlField.setText(reportName);
         // The OK button must exist before this, so buildDialog runs first.
         updateOkButton();

         // pack() must come before centring, since the dialog's size is not known until then.
         pack();

         // Center over the parent.
         Rectangle parentBounds = getParent().getBounds();
         Rectangle dlgBounds = getBounds();
         // A negative offset is possible if the dialog is bigger than the parent.
         setLocation(parentBounds.x + (parentBounds.width - dlgBounds.width) / 2,
                     parentBounds.y + (parentBounds.height - dlgBounds.height) / 2);
      }

      /**
       * Set up all the UI.
       */
      private void buildDialog()
      {
         setTitle("Enter a report URL");
         setResizable(true);

         layout = new GridBagLayout();
         setLayout(layout);

         addTextRow();
         addButtonRow();
         addListeners();
      }

      /**
       * Add the URL text field.
       */
      private void addTextRow()
      {
         Panel textPanel = new Panel();
         textPanel.setLayout(new BorderLayout(SPACING, SPACING));

         urlField = new TextField();
         textPanel.add("Center", urlField);

         GridBagConstraints c = new GridBagConstraints();
         c.fill = GridBagConstraints.BOTH;
         c.anchor = GridBagConstraints.NORTH;
         c.weightx = 1.0;
         c.weighty = 1.0;
         c.gridx = 0;
         c.gridy = 0;
         c.insets = new Insets(SPACING, SPACING, SPACING, SPACING);
         layout.setConstraints(textPanel, c);
         add(textPanel);
      }

      /**
       * Add the OK/Cancel buttons.
       */
      private void addButtonRow()
      {
         Panel buttonPanel = new Panel();
         // Four equal columns with two blank labels push OK and Cancel to the right half.
         buttonPanel.setLayout(new GridLayout(1, 4, SPACING, 0));
         buttonPanel.add(new Label());
         buttonPanel.add(new Label());

         okButton = new Button("OK");
         buttonPanel.add(okButton);

         cancelButton = new Button("Cancel");
         buttonPanel.add(cancelButton);

         GridBagConstraints c = new GridBagConstraints();
         c.fill = GridBagConstraints.HORIZONTAL;
         c.weightx = 1.0;
         c.weighty = 0.0;
         c.gridx = 0;
         c.gridy = 1;
         // No top inset, so the gap above the buttons is only the text row's bottom inset.
         c.insets = new Insets(0, SPACING, SPACING, SPACING);
         layout.setConstraints(buttonPanel, c);
         add(buttonPanel);
      }

      /**
       * Hook up event listeners.
       */
      private void addListeners()
      {
         ActionListener okListener = new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  // Enter in an empty field does nothing, matching the disabled OK button.
                  if (getUrl().length() > 0)
                     hide();
               }
            };

         okButton.addActionListener(okListener);

         cancelButton.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  cancelled = true;
                  hide();
               }
            });

         // Listen for changes of text in the URL text field.
         urlField.addTextListener(
            new TextListener()
            {
               public void textValueChanged(TextEvent e)
               {
                  if (e.getID() == TextEvent.TEXT_VALUE_CHANGED)
                     updateOkButton();
               }
            });

         // Enter in the text field acts like OK.
         urlField.addActionListener(okListener);

         // Close when the user clicks the X.
         addWindowListener(
            new WindowAdapter()
            {
               public void windowClosing(WindowEvent e)
               {
                  cancelled = true;
                  hide();
               }
            });
      }

      /**
       * Update the enabled state of the OK button based on the content of the text field.
       */
      void updateOkButton()
      {
         // Also reads false once cancelled, because getUrl() then returns null and would throw
         // here.
         okButton.setEnabled(getUrl().length() > 0);
      }

      /**
       * Get the URL that was entered, or null if the dialog was cancelled.
       */
      public String getUrl()
      {
         if (cancelled)
            return null;

         return urlField.getText();
      }
   }

   /**
    * The about dialog.
    */
   static class AboutDialog extends JDialog
   {
      static final Insets PADDING = new Insets(20, 20, 20, 20);

      /**
       * Create the dialog.
       */
      public AboutDialog(Frame owner)
      {
         // On Mac the title is left empty.
         super(owner, isMac ? "" : "About Crystal Report Viewer");
         getContentPane().setLayout(new BorderLayout());

         Container content = new Container()
            {
               // Fixed 20-pixel padding on all sides of the content.
               public Insets getInsets()
               {
                  return PADDING;
               }
            };

         getContentPane().add(content, BorderLayout.CENTER);
         content.setLayout(new BorderLayout(20, 20));

         ReportViewerBeanBeanInfo beanInfo = new ReportViewerBeanBeanInfo();
         ImageIcon icon = new ImageIcon(beanInfo.getIcon(BeanInfo.ICON_COLOR_32x32));
         content.add(new JLabel(icon), BorderLayout.NORTH);

         content.add(new JLabel("<html><center><b>Crystal Report Viewer</b><br>2.0.22</html>",
            JLabel.CENTER), BorderLayout.CENTER);

         content.add(new JLabel("<html><center>Copyright \u00A9 1998-2004, Example Vendor Inc.<br>All rights reserved.</html>",
            JLabel.CENTER), BorderLayout.SOUTH);

         setResizable(false);
         pack();
      }
   }
}
