package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.LocaleSource;
import com.torvevia.crystalreports.viewer.core.ExportFormat;
import com.dranetor.Utilities.BaseDialog;
import com.dranetor.Utilities.DialogModel;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.FrameUtil;
import com.dranetor.Utilities.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.FileDialog;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

/**
 * This class handles the export options dialog.
 * The type of export and the range of pages is chosen.
 */
public class ExportOptionsDialog extends BaseDialog {

    /** The source of the localized texts. */
    private LocaleSource applet;

    /** A vector of com.torvevia.crystalreports.viewer.core.ExportFormat. */
    private Vector formats;

    /** The number of pages in the document we're exporting. */
    private int pageCount;

    /** True if we can export page ranges. */
    private boolean pageRangeSupported;

    /** The number of columns in the page range row. */
    private final static int FIELD_COUNT = 5;


    // The main panel and its controls.
    /** The main panel. */
    private Panel mainPanel;
    /** The layout for the main panel. */
    private GridBagLayout mainLayout;
    /** The options panel. */
    private Panel optionsPanel;
    /** The layout for the options panel. */
    private GridBagLayout optionsLayout;
    /** The export format selector. */
    private Choice formatChoice;
    /** The checkbox group for All Pages and Page Range options. */
    private CheckboxGroup rangeGroup;
    /** The All Pages checkbox. */
    private Checkbox allPagesCheckbox;
    /** The Page Range checkbox. */
    private Checkbox pageRangeCheckbox;
    /** The from page edit control. */
    private TextField fromField;
    /** The to page edit control. */
    private TextField toField;
    /** The From label. */
    private Label fromLabel;
    /** The To label. */
    private Label toLabel;
    /** The export file path. */
    private TextField filePathField;
    /** File browse button. */
    private Button browseButton;

    /** The button panel. */
    private Panel buttonPanel;
    /** The OK button. */
    private Button okButton;
    /** The cancel button. */
    private Button cancelButton;

    /** When a file is chosen, this is the path that was chosen. */
    private String selectedPath = "";
    /** True when the path in the field differs from the one chosen in the file dialog. */
    private boolean extensionAdded;

    /** True if the dialog was confirmed. */
    private boolean confirmed2 = false;


    /**
     * Creates the export options modal dialog.
     * @param applet the source of the localized texts.
     * @param parent the parent frame instance.
     * @param model the dialog model instance.
     * @param formats the list of available formats.
     * @param pageCount the number of pages in the document to export.
     */
    public ExportOptionsDialog(LocaleSource applet, Frame parent, DialogModel model,
                               Vector formats, int pageCount) {
        super(parent, model, true);
        this.applet = applet;
        this.formats = formats;
        this.pageCount = pageCount;

        // The page range row is built only if at least one format supports page ranges; once one
        // is found the rest need not be checked.
        for (int i = 0; i < this.formats.size(); i++) {
            if (getFormat(i).supportsPageRange()) {
                pageRangeSupported = true;
                break;
            }
        }
    }


    /**
     * Centers and displays the dialog.
     */
    public void showCentered() {
        buildLayout();

        // Calculate placement for the dialog to display in the center of the parent.
        Rectangle parentRect = getParent().getBounds();
        Rectangle dialogRect = getBounds();
        // Integer division halves the spare space; a dialog wider than its parent gets a negative
        // offset and may sit partly off the parent's left edge.
        int left = parentRect.x + ((parentRect.width - dialogRect.width) / 2);
        int top  = parentRect.y + ((parentRect.height - dialogRect.height) / 2);
        setLocation(left, top);

        // Listeners are attached after buildLayout, because the buttons and fields they refer to
        // only exist once the layout is built.
        addListeners();

        show();
    }


    /**
     * Builds the layout for the dialog.
     */
    public void buildLayout() {
        // Set up the main dialog.
        setTitle(applet.exportTitle);
        setLayout(new GridLayout(1, 1));
        setResizable(true);

        // Create the main panel.
        mainLayout = new GridBagLayout();
        mainPanel = new Panel();
        mainPanel.setLayout(mainLayout);
        add(mainPanel);

        // Create the options panel.
        buildOptionsPanel();

        // Create the button panel.
        buildButtonPanel();

        // Pack the dialog.
        pack();
    }


    /**
     * Sets up the main options panel.
     */
    private void buildOptionsPanel() {
        // Create the options panel.
        optionsPanel = new Panel();
        optionsLayout = new GridBagLayout();
        optionsPanel.setLayout(optionsLayout);

        // Add some padding around the options panel.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill    = GridBagConstraints.BOTH;
        constraints.anchor  = GridBagConstraints.NORTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets  = new Insets(5, 5, 5, 5);
        mainLayout.setConstraints(optionsPanel, constraints);
        mainPanel.add(optionsPanel);

        // Build the export format chooser.
        int y = 0;
        // Rows are numbered as they are added, so a skipped page range or file path row leaves no
        // gap in the grid.
        addFormatChooser(y++);

        // Add the page range options.
        if (pageRangeSupported) {
            addPageRangeOptions(y++);
        }

        // Add the file name/path row.
        if (Environment.canWriteFile()) {
            // Without this row filePathField and browseButton stay null, and the listeners and
            // getFilePath check for that.
            addFilePathRow(y++);
        }
    }


    /**
     * Adds the row for selecting the export format.
     *
     * @param y the row.
     */
    private void addFormatChooser(int y) {
        // Create the export format chooser panel.
        Panel formatPanel = new Panel();
        formatPanel.setLayout(new BorderLayout(0, 0));
        formatPanel.add("North", new Label(applet.exportFormatText + ":"));

        // Add the choice control.
        formatChoice = new Choice();
        for (int i = 0; i < formats.size(); i++) {
            formatChoice.addItem(getFormat(i).getDisplayName());
        }
        formatPanel.add("Center", formatChoice);

        // Add the format panel to the options panel.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill       = GridBagConstraints.HORIZONTAL;
        constraints.anchor     = GridBagConstraints.NORTH;
        constraints.weightx    = 1.0;
        constraints.weighty    = 0.0;
        constraints.gridy      = y;
        constraints.insets     = new Insets(5, 5, 5, 5);
        optionsLayout.setConstraints(formatPanel, constraints);
        optionsPanel.add(formatPanel);
    }


    /**
     * Adds the page range selection row.
     *
     * @param y the row.
     */
    private void addPageRangeOptions(int y) {
        // Add the checkbox group for the All Pages button.
        Panel rangePanel = new Panel();
        rangePanel.setLayout(new GridLayout(3, 1));
        rangeGroup = new CheckboxGroup();
        allPagesCheckbox  = new Checkbox(applet.allPagesText, rangeGroup, false);
        pageRangeCheckbox = new Checkbox(applet.pageRangeText + ":", rangeGroup, false);
        rangePanel.add(allPagesCheckbox);
        rangePanel.add(pageRangeCheckbox);

        // Add the page range controls panel.
        Panel controlPanel = new Panel();
        // The first of the FIELD_COUNT cells holds an empty label, which indents the From and To
        // controls under the Page Range option.
        controlPanel.setLayout(new GridLayout(1, FIELD_COUNT));

        // Add the from and to fields.
        String totalPagesString = Integer.toString(pageCount);
        // Both fields start at the last page, so picking Page Range with no edits exports only
        // that page.
        fromField = new TextField(totalPagesString);
        toField   = new TextField(totalPagesString);
        fromLabel = new Label(applet.fromText + ":", Label.RIGHT);
        toLabel   = new Label(applet.toText + ":", Label.RIGHT);
        controlPanel.add(new Label());
        controlPanel.add(fromLabel);
        controlPanel.add(fromField);
        controlPanel.add(toLabel);
        controlPanel.add(toField);

        rangePanel.add(controlPanel);

        // Add the page range panel to the options panel.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill       = GridBagConstraints.HORIZONTAL;
        constraints.anchor     = GridBagConstraints.NORTH;
        constraints.weightx    = 1.0;
        constraints.weighty    = 0.0;
        constraints.gridy      = y;
        constraints.insets     = new Insets(5, 5, 5, 5);
        optionsLayout.setConstraints(rangePanel, constraints);
        optionsPanel.add(rangePanel);

        // Everything starts disabled so updateControls sees the range option as newly enabled and
        // selects it when the first format supports ranges.
        allPagesCheckbox .setEnabled(false);
        pageRangeCheckbox.setEnabled(false);
        fromField.setEnabled(false);
        toField  .setEnabled(false);
        fromLabel.setEnabled(false);
        toLabel  .setEnabled(false);

        // The choice shows index 0 first, so the controls are set to match that format; an empty
        // formats vector fails here.
        updateControls(getFormat(0));
    }


    /**
     * Adds the file path row containing a text field
     * and possibly a browse button.
     *
     * @param y the row.
     */
    private void addFilePathRow(int y) {
        // Add the file path row panel.
        Panel filePathPanel = new Panel();
        filePathPanel.setLayout(new BorderLayout(5, 0));
        filePathPanel.add("North", new Label(applet.fileNameText + ":"));
        filePathField = new TextField();
        filePathPanel.add("Center", filePathField);

        // Add a "browse" button if a file dialog can be shown.
        if (Environment.canShowFileDialog(FrameUtil.getFrame(this))) {
            browseButton = new Button(applet.browseText);
            filePathPanel.add("East", browseButton);
        }

        // Add the file path row panel to the options panel.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill       = GridBagConstraints.HORIZONTAL;
        constraints.anchor     = GridBagConstraints.NORTH;
        constraints.weightx    = 1.0;
        constraints.weighty    = 1.0;
        constraints.gridy      = y;
        constraints.insets     = new Insets(5, 5, 5, 5);
        optionsLayout.setConstraints(filePathPanel, constraints);
        optionsPanel.add(filePathPanel);
    }


    /**
     * Sets up the bottom panel with the OK and Cancel buttons.
     */
    private void buildButtonPanel() {
        buttonPanel = new Panel();
        // Two empty labels fill the first two of four columns and push OK and Cancel to the right.
        buttonPanel.setLayout(new GridLayout(1, 4, 5, 0));
        buttonPanel.add(new Label());
        buttonPanel.add(new Label());

        // Add the OK button.
        okButton = new Button(applet.okText);
        buttonPanel.add(okButton);
        // Add the Cancel button.
        cancelButton = new Button(applet.cancelText);
        buttonPanel.add(cancelButton);

        // Add the button panel to the main panel.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill    = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        // Row 1 puts the buttons under the options panel, which is row 0 of the main layout.
        constraints.gridy   = 1;
        constraints.insets  = new Insets(5, 5, 5, 10);
        mainLayout.setConstraints(buttonPanel, constraints);
        mainPanel.add(buttonPanel);
    }


    /**
     * Handles user interaction.
     */
    private void addListeners() {
        // Validate the input and close the dialog for the OK button.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (validateInput()) {
                    closeDialog(true);
                }
            }
        };
        okButton.addActionListener(listener);

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog(false);
            }
        });

        if (browseButton != null) {
            browseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    browseFile();
                }
            });
        }

        if (filePathField != null) {
            filePathField.addTextListener(new TextListener() {
                public void textValueChanged(TextEvent e) {
                    if (e.getID() == TextEvent.TEXT_VALUE_CHANGED) {
                        onPathEdited();
                    }
                }
            });
            // Enter in the path field runs the same validate-and-close listener as the OK button.
            filePathField.addActionListener(listener);
        }

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeDialog(false);
            }
        });

        // Add a listener to the export format choice.
        formatChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    onFormatChanged();
                }
            }
        });

        formatChoice.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Return key triggers the OK button.
                if (e.getKeyChar() == KeyEvent.VK_ENTER && validateInput()) {
                    closeDialog(true);
                }
            }
        });

        // Add listeners to the page range input fields.
        if (fromField != null && toField != null) {
            TextListener textListener = new TextListener() {
                public void textValueChanged(TextEvent e) {
                    if (e.getID() == TextEvent.TEXT_VALUE_CHANGED) {
                        onPageFieldChanged();
                    }
                }
            };
            fromField.addTextListener(textListener);
            fromField.addActionListener(listener);
            toField  .addTextListener(textListener);
            toField  .addActionListener(listener);
        }
    }


    /**
     * Handles when the format selection changes.
     */
    void onFormatChanged() {
        updateControls(getFormat(formatChoice.getSelectedIndex()));
    }


    /**
     * Updates the page range controls according to the given format.
     *
     * @param format the selected export format.
     */
    private void updateControls(ExportFormat format) {
        if (pageRangeSupported) {
            // Active or disable the page range controls depending on the format.
            if (format.supportsPageRange()) {
                // This is read before the controls are enabled, so Page Range is selected only on
                // the change from disabled to enabled and a choice the user made is kept
                // otherwise.
                boolean wasDisabled = !pageRangeCheckbox.isEnabled();
                allPagesCheckbox .setEnabled(true);
                pageRangeCheckbox.setEnabled(true);
                fromField.setEnabled(true);
                toField  .setEnabled(true);
                fromLabel.setEnabled(true);
                toLabel  .setEnabled(true);
                if (wasDisabled) {
                    // Page range was re-enabled. Select it.
                    rangeGroup.setSelectedCheckbox(pageRangeCheckbox);
                }
            } else {
                allPagesCheckbox .setEnabled(false);
                pageRangeCheckbox.setEnabled(false);
                fromField.setEnabled(false);
                toField  .setEnabled(false);
                fromLabel.setEnabled(false);
                toLabel  .setEnabled(false);
                // Switch back to All Pages.
                rangeGroup.setSelectedCheckbox(allPagesCheckbox);
            }
        }
    }


    /**
     * Handles when an edit is made to a page range control.
     */
    void onPageFieldChanged() {
        // Typing in a From or To field selects Page Range, but not while range controls are
        // disabled.
        if (pageRangeCheckbox.isEnabled()) {
            // Select the Page Range option.
            rangeGroup.setSelectedCheckbox(pageRangeCheckbox);
        }
    }


    /**
     * Displays a file chooser dialog.
     */
    void browseFile() {
        // Create a save file dialog for browsing.
        FileDialog dialog = new FileDialog(FrameUtil.getFrame(this), applet.saveAsTitle, FileDialog.SAVE);
        // The path controls are disabled while the file dialog is open so the field cannot change
        // under it.
        browseButton. setEnabled(false);
        filePathField.setEnabled(false);
        dialog.show();
        browseButton. setEnabled(true);
        filePathField.setEnabled(true);

        // A null directory means the file dialog was cancelled and the field is left as it was.
        if (dialog.getDirectory() == null) {
            return;
        }

        // Dismiss the file dialog and set the browsed path into the control.
        String fullPath = dialog.getDirectory() + dialog.getFile();
        if (fullPath.length() > 0) {
            selectedPath = fullPath;
            String formattedPath = withExtension(fullPath);
            filePathField.setText(formattedPath);
            // When the extension had to be added the chosen file differs from the one in the
            // field, so the overwrite check in validateInput must still run; clearing selectedPath
            // makes later edits keep that flag set.
            extensionAdded = !formattedPath.equalsIgnoreCase(fullPath);
            if (extensionAdded) {
                // Clear our selected path since the extension has been added.
                selectedPath = "";
            }
        }
    }


    /**
     * Called when an edit was made to the file path text field.
     */
    void onPathEdited() {
        // Any text that differs from the path picked in the file dialog, ignoring case, needs the
        // overwrite check on OK.
        extensionAdded = !filePathField.getText().equalsIgnoreCase(selectedPath);
    }


    /**
     * Checks the user input when OK is clicked.
     *
     * @return true if the input is valid.
     */
    boolean validateInput() {
        // Check the page range.
        if (pageRangeCheckbox != null && pageRangeCheckbox.getState()) {
            // Both from and to fields must be empty or positive integers.
            if (!isValidPageField(fromField)) {
                fromField.requestFocus();
                fromField.selectAll();
                return false;
            }
            // A To page of 0 (empty) means no upper bound, so the order check runs only when To is
            // set; for example From 5 and To 3 fails.
            if (!isValidPageField(toField)   ||
                 getToPage()   > 0 &&
                 getFromPage() > getToPage()) {
                toField.requestFocus();
                toField.selectAll();
                return false;
            } else if (getFromPage() == 0 && getToPage() == 0) {
                fromField.setText(Integer.toString(pageCount));
                fromField.requestFocus();
                fromField.selectAll();
                return false;
            }
        }

        // Check the file path.
        if (Environment.canWriteFile()) {
            String fileName = getFilePath();
            File f = new File(fileName);
            String parentPath = f.getParent();
            if (parentPath == null)
                parentPath = System.getProperty("user.dir");
            File parentDir = new File(parentPath);
            if (fileName.length() == 0  || // Valid name?
                f.isDirectory()         || // Directory name?
                !parentDir.exists()     || // Directory exist.
                parentDir.isFile())        // Valid directory name?
            {
                MessageDialog d = new MessageDialog(FrameUtil.getFrame(this),
                                           applet.errorTitle,
                                           applet.invalidPathText,
                                           applet.okText);
                d.showModal();
                return false;
            }

            if (!parentDir.canWrite()) {
                MessageDialog d = new MessageDialog(FrameUtil.getFrame(this),
                                           applet.errorTitle,
                                           applet.cannotWriteText,
                                           applet.okText);
                d.showModal();
                return false;
            }

            // Overwrite is asked only when the path was typed or got an extension; a file picked
            // as is in the save dialog needs no second prompt.
            if (f.exists() && extensionAdded) {
                MessageDialog d = new MessageDialog(FrameUtil.getFrame(this),
                                           applet.overwriteTitle,
                                           applet.fileExistsText,
                                           applet.okText, applet.cancelText);
                d.showModal();
                int option = d.getOption();
                // Option 1 is taken as the first, confirming button; any other answer keeps the
                // dialog open.
                if (option != 1) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Checks if a field is empty or contains a positive integer.
     *
     * @param field the field to check.
     * @return true if the field has valid input.
     */
    private boolean isValidPageField(TextField field) {
        if (field.getText().length() == 0) {
            // Empty strings are valid.
            return true;
        }
        try {
            int value = Integer.parseInt(field.getText());
            // Zero and negative numbers are rejected, as are values Integer.parseInt cannot read,
            // including those too large for an int.
            return value > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    /**
     * Closes the dialog.
     *
     * @param confirmed2 true if the dialog was confirmed.
     */
    void closeDialog(boolean confirmed2) {
        this.confirmed2 = confirmed2;
        // The base dialog is always marked done; whether OK was used is kept separately in
        // confirmed2.
        setConfirmed(true);
        InputDialog.cancel();
        hide();
    }


    /**
     * Returns true if the dialog was confirmed.
     *
     * @return true if the dialog was confirmed.
     */
    public boolean isConfirmed2() {
        return confirmed2;
    }


    /**
     * Returns the export format selected.
     *
     * @return the export format selected.
     */
    public int getSelectedFormatCode() {
        return getFormat(formatChoice.getSelectedIndex()).getFormatCode();
    }


    /**
     * Returns the export file path.
     *
     * @return the export file path, or the empty string if there is no file path field.
     */
    public String getFilePath() {
        if (filePathField == null) {
            return "";
        }
        // The returned path always carries the current format's extension, so it can differ from
        // the field text.
        return withExtension(filePathField.getText());
    }


    /**
     * Returns a file path with a proper extension.
     *
     * @param controlValue the original file path entered.
     * @return a file path with a proper extension.
     */
    private String withExtension(String controlValue) {
        if (controlValue.length() == 0) {
            return "";
        }
        String extension = getFormat(formatChoice.getSelectedIndex())
                                                 .getExtension().toLowerCase();
        // The comparison ignores case, so for an extension ".pdf" a name ending in ".PDF" is kept
        // unchanged.
        if (controlValue.toLowerCase().endsWith(extension)) {
            return controlValue;
        }
        return controlValue + extension;
    }


    /**
     * Returns the export from page.
     *
     * @return the export from page.
     */
    public int getFromPage() {
        return parsePage(fromField);
    }


    /**
     * Returns the export to page.
     *
     * @return the export to page.
     */
    public int getToPage() {
        return parsePage(toField);
    }


    /**
     * Parses the value in a page number field.
     *
     * @param field the field to parse.
     * @return the parsed page number.
     */
    private int parsePage(TextField field) {
        // 0 stands for no page: range not selected, no range row, or text that does not parse.
        if (pageRangeCheckbox == null  ||
            !pageRangeCheckbox.getState()      ||
            field == null) {
            return 0;
        }
        try {
            int page = Integer.parseInt(field.getText());
            return page;
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    /**
     * Returns the <code>index</code>'th ExportFormat instance.
     *
     * @param index the format to return.
     * @return the <code>index</code>'th ExportFormat instance.
     */
    private ExportFormat getFormat(int index) {
        return (ExportFormat)formats.elementAt(index);
    }
} // ExportOptionsDialog
