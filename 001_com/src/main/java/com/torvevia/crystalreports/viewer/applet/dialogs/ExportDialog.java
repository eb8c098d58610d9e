/*
 * Modal dialog where the user picks an export format, optionally a page range, and a target file,
 * then confirms or cancels. The constructor builds the rows, packs, centres on the parent and only
 * then attaches listeners. Format changes flow through onFormatChanged into applyFormatState,
 * which turns the range controls on or off. The OK button and Enter in the text fields and in the
 * combo all run validateInput before close(true). Once the modal call returns, the caller reads
 * isConfirmed and the getters, which derive page numbers and the file name from the live widget
 * state.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;
import com.torvevia.crystalreports.viewer.core.ExportFormat;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.FrameUtil;
import com.dranetor.Utilities.MessageBox;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class ExportDialog extends JDialog
{
    /**
     * Source of every label, title and message text shown in the dialog.
     */
    private ViewerApplet viewerContext;
    /**
     * ExportFormat entries in combo order, so combo index i maps to formats.elementAt(i).
     */
    private Vector formats;
    /**
     * Page number used to prefill the To field, and to refill From when both range fields evaluate
     * to 0.
     */
    private int currentPage;
    /**
     * True when at least one format's isVisible() is true; only then is the range row built and
     * rangeRadio non-null.
     */
    private boolean hasRangeOptions;
    private static final int GAP = 5;
    private static final int PADDING = 10;
    private JPanel contentPanel;
    private GridBagLayout contentLayout;
    private JPanel optionsPanel;
    private GridBagLayout optionsLayout;
    private JComboBox formatCombo;
    private ButtonGroup rangeGroup;
    private JRadioButton allPagesRadio;
    private JRadioButton rangeRadio;
    private JTextField fromPageField;
    private JTextField toPageField;
    private JLabel fromLabel;
    private JLabel toLabel;
    private JTextField fileNameField;
    private JButton browseButton;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Path last taken from the file dialog; the typed text is compared to it case-insensitively to
     * decide fileNameChanged.
     */
    private String lastBrowsedPath;
    /**
     * When true and the target file already exists, validateInput asks before overwriting; starts
     * false.
     */
    private boolean fileNameChanged;
    /**
     * Set by close() and read through isConfirmed() after the modal dialog returns.
     */
    private boolean confirmed;
    
    public ExportDialog(final ViewerApplet viewerContext, final Frame frame, final Vector formats, final int currentPage) {
        // Modal: showing the dialog blocks the caller until close() disposes it.
        super(frame, true);
        this.lastBrowsedPath = "";
        this.confirmed = false;
        this.viewerContext = viewerContext;
        this.formats = formats;
        this.currentPage = currentPage;
        // Stops at the first format whose isVisible() is true. With an empty or all-false list,
        // hasRangeOptions keeps its default false, which also keeps addRangeRow from reading
        // format 0.
        for (int i = 0; i < this.formats.size(); ++i) {
            if (this.getFormat(i).isVisible()) {
                this.hasRangeOptions = true;
                break;
            }
        }
        this.buildContent();
        // pack must come before the bounds are read, so that the centring uses the real size.
        this.pack();
        final Rectangle bounds = this.getParent().getBounds();
        final Rectangle bounds2 = this.getBounds();
        // Centres on the parent, for example a parent at x 100 with width 800 and a dialog of
        // width 300 give x = 100 + 250 = 350; y is worked out the same way.
        this.setLocation(bounds.x + (bounds.width - bounds2.width) / 2, bounds.y + (bounds.height - bounds2.height) / 2);
        // Listeners go on last because addListeners dereferences okButton, cancelButton and
        // formatCombo, which buildContent creates.
        this.addListeners();
    }
    
    public void buildContent() {
        this.setTitle(this.viewerContext.exportFormatDlgTitle);
        this.setResizable(true);
        this.getContentPane().setLayout(new BorderLayout());
        this.contentPanel = new JPanel();
        this.getContentPane().add(this.contentPanel, "Center");
        this.contentPanel.setLayout(this.contentLayout = new GridBagLayout());
        this.buildOptionsPanel();
        this.buildButtons();
    }
    
    private void buildOptionsPanel() {
        this.optionsPanel = new JPanel();
        this.optionsPanel.setLayout(this.optionsLayout = new GridBagLayout());
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // fill 1 is BOTH, so the options panel takes up all spare space in the dialog.
        gridBagConstraints.fill = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.contentLayout.setConstraints(this.optionsPanel, gridBagConstraints);
        this.contentPanel.add(this.optionsPanel);
        // The row index advances only for rows actually added, so a skipped row leaves no gap in
        // gridy.
        int n = 0;
        this.addFormatRow(n++);
        if (this.hasRangeOptions) {
            this.addRangeRow(n++);
        }
        // Without file write permission there is no file row, fileNameField stays null and
        // getFileName returns an empty string. validateInput tests the same condition, so the two
        // must stay in step.
        if (Environment.canWriteFile()) {
            this.addFileRow(n++);
        }
    }
    
    private void addFormatRow(final int gridy) {
        final JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(new JLabel(this.viewerContext.exportFormatLabel + ":"), "North");
        this.formatCombo = new JComboBox();
        // Items are added in formats order, which is what lets getFormat(getSelectedIndex()) find
        // the matching ExportFormat.
        for (int i = 0; i < this.formats.size(); ++i) {
            this.formatCombo.addItem(this.getFormat(i).getName());
        }
        panel.add(this.formatCombo, "Center");
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        // Weight 0 keeps this row at its preferred height; the file row, with weighty 1, takes the
        // extra space.
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridy = gridy;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.optionsLayout.setConstraints(panel, gridBagConstraints);
        this.optionsPanel.add(panel);
    }
    
    private void addRangeRow(final int gridy) {
        final JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(3, 1));
        this.rangeGroup = new ButtonGroup();
        // Neither radio starts selected; applyFormatState at the end of this method picks one.
        this.allPagesRadio = new JRadioButton(this.viewerContext.allPages, false);
        this.rangeRadio = new JRadioButton(this.viewerContext.pageRange + ":", false);
        this.rangeGroup.add(this.allPagesRadio);
        this.rangeGroup.add(this.rangeRadio);
        panel.add(this.allPagesRadio);
        panel.add(this.rangeRadio);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayout(1, 5));
        // The page fields start at page 1 and at the page count the caller passes, so an untouched
        // range covers the whole report.
        final String string = Integer.toString(this.currentPage);
        this.fromPageField = new JTextField("1");
        this.toPageField = new JTextField(string);
        // Alignment 4 is SwingConstants.RIGHT, so each label sits against its field.
        this.fromLabel = new JLabel(this.viewerContext.from + ":", 4);
        this.toLabel = new JLabel(this.viewerContext.to + ":", 4);
        // The empty label fills the first of the five grid cells, indenting the from/to fields
        // under the radios.
        panel2.add(new JLabel());
        panel2.add(this.fromLabel);
        panel2.add(this.fromPageField);
        panel2.add(this.toLabel);
        panel2.add(this.toPageField);
        panel.add(panel2);
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridy = gridy;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.optionsLayout.setConstraints(panel, gridBagConstraints);
        this.optionsPanel.add(panel);
        // Everything starts disabled. applyFormatState then sees rangeRadio disabled and selects
        // the range radio if format 0 has isVisible() true, or All Pages otherwise.
        this.allPagesRadio.setEnabled(false);
        this.rangeRadio.setEnabled(false);
        this.fromPageField.setEnabled(false);
        this.toPageField.setEnabled(false);
        this.fromLabel.setEnabled(false);
        this.toLabel.setEnabled(false);
        this.applyFormatState(this.getFormat(0));
    }
    
    private void addFileRow(final int gridy) {
        final JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(5, 0));
        panel.add(new JLabel(this.viewerContext.exportSaveTo + ":"), "North");
        panel.add(this.fileNameField = new JTextField(), "Center");
        // The browse button exists only when a file dialog can be shown; otherwise browseButton
        // stays null and addListeners skips it.
        if (Environment.canShowFileDialog(FrameUtil.getFrame(this))) {
            panel.add(this.browseButton = new JButton(this.viewerContext.browse), "East");
        }
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridy = gridy;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.optionsLayout.setConstraints(panel, gridBagConstraints);
        this.optionsPanel.add(panel);
    }
    
    private void buildButtons() {
        final Box horizontalBox = Box.createHorizontalBox();
        this.getContentPane().add(horizontalBox, "South");
        horizontalBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        horizontalBox.add(Box.createHorizontalGlue());
        this.okButton = new JButton(this.viewerContext.ok);
        this.cancelButton = new JButton(this.viewerContext.cancel);
        // On macOS Cancel comes before OK; elsewhere OK comes first.
        if (Environment.isMacOSX()) {
            horizontalBox.add(this.cancelButton);
            horizontalBox.add(Box.createHorizontalStrut(5));
            horizontalBox.add(this.okButton);
        }
        else {
            horizontalBox.add(this.okButton);
            horizontalBox.add(Box.createHorizontalStrut(5));
            horizontalBox.add(this.cancelButton);
        }
    }
    
    private void addListeners() {
        // Shared by the OK button and the Enter action of every text field. It closes only after
        // validateInput passes, so a failure leaves the dialog open with focus on the bad field or
        // with an error box shown.
        final ActionListener actionListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                if (ExportDialog.this.validateInput()) {
                    ExportDialog.this.close(true);
                }
            }
        };
        this.okButton.addActionListener(actionListener);
        final ActionListener actionListener2 = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                ExportDialog.this.close(false);
            }
        };
        this.cancelButton.addActionListener(actionListener2);
        // Escape cancels whenever any component in the window has focus.
        this.getRootPane().registerKeyboardAction(actionListener2, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        if (this.browseButton != null) {
            this.browseButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent actionEvent) {
                    ExportDialog.this.browseFile();
                }
            });
        }
        // Enter in the file field takes the same OK path, and each key release updates
        // fileNameChanged.
        if (this.fileNameField != null) {
            this.fileNameField.addKeyListener(new FileNameKeyListener(this));
            this.fileNameField.addActionListener(actionListener);
        }
        this.addWindowListener(new DialogCloseListener(this));
        this.formatCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent itemEvent) {
                // 1 is ItemEvent.SELECTED. Ignoring the DESELECTED event that comes with each
                // change makes applyFormatState run once per change.
                if (itemEvent.getStateChange() == 1) {
                    ExportDialog.this.onFormatChanged();
                }
            }
        });
        this.formatCombo.addKeyListener(new EnterKeyListener(this));
        // The page fields exist only when the range row was built.
        if (this.fromPageField != null && this.toPageField != null) {
            final RangeKeyListener rangeKeyListener = new RangeKeyListener(this);
            this.fromPageField.addKeyListener(rangeKeyListener);
            this.fromPageField.addActionListener(actionListener);
            this.toPageField.addKeyListener(rangeKeyListener);
            this.toPageField.addActionListener(actionListener);
        }
    }
    
    /**
     * Called from the combo's item listener to re-apply the range state for the newly selected
     * format.
     */
    void onFormatChanged() {
        this.applyFormatState(this.getFormat(this.formatCombo.getSelectedIndex()));
    }
    
    /**
     * Does nothing when there is no range row. Enabling selects the range radio only if it was
     * disabled, which happens when coming from a format without range options or from the initial
     * all-disabled state. Switching between two formats that both have range options keeps the
     * user's radio choice.
     */
    private void applyFormatState(final ExportFormat exportFormat) {
        if (this.hasRangeOptions) {
            if (exportFormat.isVisible()) {
                if (!this.rangeRadio.isEnabled()) {
                    this.rangeRadio.setSelected(true);
                }
                this.allPagesRadio.setEnabled(true);
                this.rangeRadio.setEnabled(true);
                this.fromPageField.setEnabled(true);
                this.toPageField.setEnabled(true);
                this.fromLabel.setEnabled(true);
                this.toLabel.setEnabled(true);
            }
            else {
                this.allPagesRadio.setEnabled(false);
                this.rangeRadio.setEnabled(false);
                this.fromPageField.setEnabled(false);
                this.toPageField.setEnabled(false);
                this.fromLabel.setEnabled(false);
                this.toLabel.setEnabled(false);
                // With All Pages selected, parsePage returns 0 and validateInput skips the range
                // checks.
                this.allPagesRadio.setSelected(true);
            }
        }
    }
    
    void selectRangeRadio() {
        if (this.rangeRadio.isEnabled()) {
            this.rangeRadio.setSelected(true);
        }
    }
    
    void browseFile() {
        // Mode 1 is FileDialog.SAVE. The browse button and name field are disabled while the file
        // dialog is up and re-enabled once it returns.
        final FileDialog fileDialog = new FileDialog(FrameUtil.getFrame(this), this.viewerContext.exportToDialogTitle, 1);
        this.browseButton.setEnabled(false);
        this.fileNameField.setEnabled(false);
        fileDialog.setVisible(true);
        this.browseButton.setEnabled(true);
        this.fileNameField.setEnabled(true);
        // A null directory means the user cancelled, and the field keeps its text.
        if (fileDialog.getDirectory() == null) {
            return;
        }
        final String string = fileDialog.getDirectory() + fileDialog.getFile();
        if (string.length() > 0) {
            this.lastBrowsedPath = string;
            final String withExtension = this.withExtension(string);
            this.fileNameField.setText(withExtension);
            // A path taken unchanged from the file dialog needs no further overwrite prompt
            this.fileNameChanged = !withExtension.equalsIgnoreCase(string);
            // When an extension was appended, the stored path is cleared, so the field text no
            // longer matches it and later keystrokes keep fileNameChanged true.
            if (this.fileNameChanged) {
                this.lastBrowsedPath = "";
            }
        }
    }
    
    /**
     * The comparison ignores case, so retyping the browsed path in another case still counts as
     * unchanged.
     */
    void checkFileNameChanged() {
        this.fileNameChanged = !this.fileNameField.getText().equalsIgnoreCase(this.lastBrowsedPath);
    }
    
    /**
     * Returns false at the first failing check, leaving the dialog open. Range checks run only
     * when the range radio is selected: a non-numeric or non-positive entry is rejected, but an
     * empty field passes and counts as 0.
     */
    boolean validateInput() {
        if (this.rangeRadio != null && this.rangeRadio.isSelected()) {
            if (!this.isValidPage(this.fromPageField)) {
                this.fromPageField.requestFocus();
                this.fromPageField.selectAll();
                return false;
            }
            // The order check is skipped when To is 0 (empty). From 5 with To 3 fails on the To
            // field, while From 5 with To empty passes.
            if (!this.isValidPage(this.toPageField) || (this.getToPage() > 0 && this.getFromPage() > this.getToPage())) {
                this.toPageField.requestFocus();
                this.toPageField.selectAll();
                return false;
            }
            // When both fields are empty, From is refilled with currentPage and the dialog stays
            // open for the user to confirm.
            if (this.getFromPage() == 0 && this.getToPage() == 0) {
                this.fromPageField.setText(Integer.toString(this.currentPage));
                this.fromPageField.requestFocus();
                this.fromPageField.selectAll();
                return false;
            }
        }
        if (Environment.canWriteFile()) {
            final String fileName = this.getFileName();
            final File file = new File(fileName);
            // A bare name such as "out.csv" has no parent, so the current working directory is
            // checked instead.
            String parentPath = file.getParent();
            if (parentPath == null) {
                parentPath = System.getProperty("user.dir");
            }
            final File parentDir = new File(parentPath);
            // getFileName returns an empty string for an empty field, so that case is rejected
            // here by the length test.
            if (fileName.length() == 0 || file.isDirectory() || !parentDir.exists() || parentDir.isFile()) {
                new MessageBox(FrameUtil.getFrame(this), this.viewerContext.errorMessageTitle, this.viewerContext.invalidFilename, this.viewerContext.ok).setVisible(true);
                return false;
            }
            if (!parentDir.canWrite()) {
                new MessageBox(FrameUtil.getFrame(this), this.viewerContext.errorMessageTitle, this.viewerContext.noWriteAccess, this.viewerContext.ok).setVisible(true);
                return false;
            }
            // The overwrite prompt appears only for a name typed or changed away from the browsed
            // path; any result other than 1 from the OK/Cancel box aborts.
            if (file.exists() && this.fileNameChanged) {
                final MessageBox messageBox = new MessageBox(FrameUtil.getFrame(this), this.viewerContext.exportWarningTitle, this.viewerContext.exportQuestion, this.viewerContext.ok, this.viewerContext.cancel);
                messageBox.setVisible(true);
                if (messageBox.getResult() != 1) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Empty text is accepted here because parsePage turns it into 0 and validateInput handles that
     * case; "0", "-2" and "abc" are rejected.
     */
    private boolean isValidPage(final JTextField textField) {
        if (textField.getText().length() == 0) {
            return true;
        }
        try {
            return Integer.parseInt(textField.getText()) > 0;
        }
        catch (NumberFormatException ex) {
            return false;
        }
    }
    
    /**
     * Records the outcome, then disposes, which ends the modal wait so the caller can read
     * isConfirmed().
     */
    void close(final boolean confirmed) {
        this.confirmed = confirmed;
        this.dispose();
    }
    
    public boolean isConfirmed() {
        return this.confirmed;
    }
    
    /**
     * Returns the selected format's getSortIndex(), not the combo index.
     */
    public int getSelectedFormatCode() {
        return this.getFormat(this.formatCombo.getSelectedIndex()).getSortIndex();
    }
    
    public String getFileName() {
        if (this.fileNameField == null) {
            return "";
        }
        return this.withExtension(this.fileNameField.getText());
    }
    
    /**
     * If the name does not already end with the selected format's lowercased title (compared
     * case-insensitively), that title is appended. With a title ".csv", "out" becomes "out.csv"
     * and "OUT.CSV" is kept; an empty name stays empty.
     */
    private String withExtension(final String name) {
        if (name.length() == 0) {
            return "";
        }
        final String lowerCase = this.getFormat(this.formatCombo.getSelectedIndex()).getTitle().toLowerCase();
        if (name.toLowerCase().endsWith(lowerCase)) {
            return name;
        }
        return name + lowerCase;
    }
    
    public int getFromPage() {
        return this.parsePage(this.fromPageField);
    }
    
    public int getToPage() {
        return this.parsePage(this.toPageField);
    }
    
    /**
     * Returns 0 when no range applies (no range row, or All Pages selected) or when the text is
     * empty or not a number; validateInput reads 0 as an empty field.
     */
    private int parsePage(final JTextField textField) {
        if (this.rangeRadio != null && this.rangeRadio.isSelected() && textField != null) {
            try {
                return Integer.parseInt(textField.getText());
            }
            catch (NumberFormatException ex) {
                return 0;
            }
        }
        return 0;
    }
    
    /**
     * The cast assumes every element of formats is an ExportFormat; an index out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    private ExportFormat getFormat(final int n) {
        return (ExportFormat) this.formats.elementAt(n);
    }
}
