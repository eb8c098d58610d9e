package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerStrings;
import com.torvevia.crystalreports.viewer.core.ExportFormat;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.FrameUtil;
import com.dranetor.Utilities.MessageBox;

import java.awt.BorderLayout;
import java.awt.Container;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.SwingConstants;

/**
 * Modal dialog that picks an export format, an optional page range and an optional destination
 * file. The caller shows it, then reads isConfirmed and the getters. Page range controls exist
 * only if some format supports ranges, and file controls only if Environment.canWriteFile(). Those
 * fields may therefore be null.
 */
public class ExportDialog
extends JDialog
{

	// ViewerStrings
	private ViewerStrings viewer;

	// Export formats
	private Vector formats;

	// Total page count of the report.
	private int pageCount;

	// Whether any of the export formats supports page range.
	private boolean hasPageRange;

	// Selected extension
	private String extension = null;

	// Layout constants
	private static final int SPACING = 5; // spacing between items
	private static final int MARGIN = 10; // margin between the dialog border and
	                                      // the sub panels (buttons, main panel).

	// Components
	private JPanel mainPanel;
	private JPanel optionsPanel;
	private JComboBox formatCombo;
	private ButtonGroup buttonGroup;
	private JRadioButton allPagesRadio;
	private JRadioButton pageRangeRadio;
	private JTextField startPageField;
	private JTextField endPageField;
	private JLabel startPageLabel;
	private JLabel endPageLabel;
	private JTextField fileField;
	private JButton browseButton;
	private JButton okButton;
	private JButton cancelButton;

	// The last browsed file. This string is compared with the file name text
	// field to determine whether the file name is changed since the last
	// "browse" action, and thus to decide whether to prompt the user about the
	// file overwritting.
	private String lastBrowsedFile = "";

	// Whether the file name entered in the text field is changed, if there
	// is any.
	private boolean fileNameChanged;

	// Whether the dialog has been confirmed by the user (by clicking the OK
	// button). This state is different from dialog being visible.
	private boolean confirmed = false;

	/**
	 * Constructs an ExportDialog with the specified export formats.
	 *
	 * @param viewer The ViewerStrings used by the current report viewer.
	 * @param parent The parent frame of the dialog.
	 * @param formats The possible export formats.
	 * @param pageCount The total number of pages of the report.
	 */
	public ExportDialog(ViewerStrings viewer, Frame parent,
	                    Vector formats, int pageCount)
	{
		super(parent, true);

		this.viewer = viewer;
		this.formats = formats;
		this.pageCount = pageCount;

		// Check whether there is any export format supports page range.
		for( int i = 0; i < this.formats.size(); i++ )
		{
			// formats must hold ExportFormat elements, because getFormat casts them. When no
			// format supports page ranges, the range row is never built and its controls stay
			// null.
			if( getFormat(i).supportsPageRange() )
			{
				this.hasPageRange = true;
				break;
			}
		}

		// Construct the UI.
		this.buildUi();

		// Pack the dialog and locate it on the parent frame.
		this.pack();
		// Center on the parent frame, but keep at least 20 pixels from the left and top edges. A
		// 400-wide dialog over a 300-wide frame at x 0 gives -50, which is clamped to 20.
		Rectangle frameRect = this.getParent().getBounds();
		Rectangle dialogRect = this.getBounds();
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

		// Attach the event listeners to the UI components.
		this.attachListeners();
	}

	/**
	 * Builds the dialog's UI.
	 */
	public void buildUi()
	{
		// Set the title.
		this.setTitle( viewer.exportFormatDialogTitle );

		// Make the dialog resizable.
		this.setResizable(true);

		// Get the content pane.
		Container contentPane = this.getContentPane();

		// Set the border layout.
		contentPane.setLayout( new BorderLayout() );

		// The main panel holds the option panel. Put the main panel in the CENTER
		// of the border layout.
		this.mainPanel = new JPanel();
		contentPane.add( this.mainPanel, BorderLayout.CENTER );

		// Set the layout for the main panel.
		this.mainPanel.setLayout( new GridBagLayout() );

		// Build the options panel and add it to the main panel.
		this.buildOptionsPanel();

		// Build the button panel and add it to the content pane.
		this.buildButtons();
	}

	/**
	 * Builds the options panel.
	 */
	private void buildOptionsPanel()
	{
		// Create the options panel.
		this.optionsPanel = new JPanel();
		this.optionsPanel.setLayout( new GridBagLayout() );

		// Constraints for the options panel in its parent container.
		GridBagConstraints constraints = new GridBagConstraints();

		// Set the constraints.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(SPACING, SPACING, SPACING, SPACING);

		// Add the options panel.
		this.mainPanel.add(this.optionsPanel, constraints); 

		// Add the Format combo row.
		int group = 0;
		// Rows are numbered consecutively, so skipped optional rows leave no gaps in the grid.
		this.addFormatRow(group++);

		// Add the Page Range panel.
		if( this.hasPageRange)
		{
			this.addPageRangeRow(group++);
		}

		// Add the file name row.
		if( Environment.canWriteFile() )
		{
			// Without file writing, fileField stays null and getFileName returns an empty string.
			this.addFileRow(group++);
		}
	}

	/**
	 * Adds the Export Format panel at the given row of the options
	 * panel.
	 *
	 * @param group The vertical location in the grid (top = 0). 
	 */
	private void addFormatRow(int group)
	{
		// Create the format panel.
		JPanel formatPanel = new JPanel();
		formatPanel.setLayout( new BorderLayout() );

		// Add a label to the panel.
		JLabel label = new JLabel(this.viewer.exportFormatLabel + ":");
		formatPanel.add(label, BorderLayout.NORTH);

		// Add the export formats combo...
		this.formatCombo = new JComboBox();
		for(int i = 0; i < this.formats.size(); i++)
		{
			// Combo index i maps to formats index i, and every getFormat(getSelectedIndex()) call
			// relies on this order.
			this.formatCombo.addItem( getFormat(i).getDisplayName() );
		}
		formatPanel.add(this.formatCombo, BorderLayout.CENTER);

		// Constraints for the format panel in its parent container.
		GridBagConstraints constraints = new GridBagConstraints();

		// Set the constraints.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weightx = 1.0;
		// Rows keep their natural height; the file row (weighty 1) takes any extra height, and
		// NORTH keeps each row at the top of its cell.
		constraints.weighty = 0.0;
		constraints.gridy = group;
		constraints.insets = new Insets(SPACING, SPACING, SPACING, SPACING);

		// Add the format panel.
		this.optionsPanel.add(formatPanel, constraints);

		// Accessibility
		label.setLabelFor(formatCombo);
	}

	/**
	 * Adds the Page Range panel at the given row of the options panel.
	 *
	 * @param group The vertical location in the grid (top = 0).
	 */
	private void addPageRangeRow(int group)
	{
		JPanel rangePanel = new JPanel();

		// Set the panel's layout.
		rangePanel.setLayout( new GridLayout(3, 1) );

		// Create the radio buttons.
		this.buttonGroup = new ButtonGroup();
		this.allPagesRadio = new JRadioButton(this.viewer.allPages, false);
		this.pageRangeRadio = new JRadioButton(this.viewer.pageRange + ":",
		                                       false);

		// Add the radio buttons in the button group. 
		buttonGroup.add(this.allPagesRadio);
		buttonGroup.add(this.pageRangeRadio);

		// Add the radio buttons to the panel.
		rangePanel.add(this.allPagesRadio);
		rangePanel.add(this.pageRangeRadio);

		JPanel pageRangePanel = new JPanel();
		// Five equal-width cells: blank, From label, start field, To label, end field.
		pageRangePanel.setLayout( new GridLayout(1, 5) );

		// Create the page ranges text fields.
		String count = Integer.toString(this.pageCount);
		// The fields start at page 1 and the page count, so an untouched range covers the whole
		// report: a 12-page report starts as 1 to 12.
		this.startPageField = new JTextField("1");
		this.endPageField = new JTextField(count);

		// Create the page ranges labels.
		this.startPageLabel = new JLabel(this.viewer.from + ": ",
		                                 SwingConstants.RIGHT);
		this.endPageLabel = new JLabel(this.viewer.to + ": ",
		                               SwingConstants.RIGHT);

		// Accessibility
		this.startPageLabel.setLabelFor(this.startPageField);
		this.endPageLabel.setLabelFor(this.endPageField);

		// Add the page range components.
		// Note that the first element must be empty to allow
		// the page range panel to be indented.
		pageRangePanel.add(new JLabel());
		pageRangePanel.add(this.startPageLabel);
		pageRangePanel.add(this.startPageField);
		pageRangePanel.add(this.endPageLabel);
		pageRangePanel.add(this.endPageField);

		// Add the page range panel.
		rangePanel.add(pageRangePanel);

		// Constraints for the page range panel in its container.
		GridBagConstraints constraints = new GridBagConstraints();

		// Set the constraints.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridy = group;
		constraints.insets = new Insets(SPACING, SPACING, SPACING, SPACING);

		// Add the page range panel.
		this.optionsPanel.add(rangePanel, constraints);

		// Disable the page ranges by default. They will be enabled when an
		// export format that supports page range is chosen.
		this.allPagesRadio.setEnabled(false);
		// The page range radio must be disabled before the updateControls call below.
		// updateControls selects Page range only when it finds that radio disabled, so the first
		// range-capable format starts with Page range selected.
		this.pageRangeRadio.setEnabled(false);
		this.startPageField.setEnabled(false);
		this.endPageField.setEnabled(false);
		this.startPageLabel.setEnabled(false);
		this.endPageLabel.setEnabled(false);

		// Update the panel.
		this.updateControls( getFormat(0) );
	}

	/**
	 * Adds the file name controls at the current row.
	 *
	 * @param group The vertical location in the grid (top = 0).
	 */
	private void addFileRow(int group)
	{
		// Create the text panel.
		JPanel textPanel = new JPanel();
		textPanel.setLayout( new BorderLayout(SPACING, 0) );

		// Create the text label.
		JLabel label = new JLabel(this.viewer.exportSaveTo + ":");
		textPanel.add(label, BorderLayout.NORTH);

		// Create the file text field.
		this.fileField = new JTextField();
		textPanel.add(this.fileField, BorderLayout.CENTER);

		// Accessibility
		label.setLabelFor(fileField);

		// Browse appears only when a file dialog can be shown. Otherwise browseButton stays null,
		// which attachListeners checks.
		if ( Environment.canShowFileDialog( FrameUtil.getFrame(this) ) )
		{
			// Create the browse button.
			this.browseButton = new JButton( this.viewer.browse );
			textPanel.add(this.browseButton, BorderLayout.EAST);
		}

		// Constraints for the text panel in its parent container.
		GridBagConstraints constraints = new GridBagConstraints();

		// Set the constraints.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridy = group;
		constraints.insets = new Insets(SPACING, SPACING, SPACING, SPACING);

		// Add the group.
		this.optionsPanel.add(textPanel, constraints);
	}

	/**
	 * Builds the buttons (OK and Cancel) for the dialog.
	 */
	private void buildButtons()
	{
		// Create a horizontal box
		Box buttonPanel = Box.createHorizontalBox();
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Add an empty border around the buttons.
		buttonPanel.setBorder( BorderFactory.createEmptyBorder(MARGIN,
		                                                MARGIN,
		                                                MARGIN,
		                                                MARGIN) );

		// Push the buttons to the right.
		buttonPanel.add( Box.createHorizontalGlue() );

		// Create the ok and cancel buttons.
		this.okButton = new JButton(this.viewer.ok);
		this.cancelButton = new JButton(this.viewer.cancel);

		// Puts the cancel button before the ok button on Mac OSX.
		if( Environment.isMacOSX() )
		{
			buttonPanel.add(this.cancelButton);
			buttonPanel.add( Box.createHorizontalStrut(SPACING) );
			buttonPanel.add(this.okButton);
		}
		else
		{
			buttonPanel.add(this.okButton);
			buttonPanel.add( Box.createHorizontalStrut(SPACING) );
			buttonPanel.add(this.cancelButton);
		}
	}

	/**
	 * Attaches the event listeners to the UI components.
	 */
	private void attachListeners()
	{
		// OK button listener.
		ActionListener okListener = new ActionListener() {
			// OK closes only after validateInput passes. Validation may show message boxes or
			// rewrite the start field and return false.
			public void actionPerformed(ActionEvent e) {
				// Checks for valid options.
				if( validateInput() == true )
				{
					// Input ok: executes the export.
					close(true);
				}
			}
		};
		this.okButton.addActionListener(okListener);

		// Cancel button listener.
		ActionListener cancelListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(false);
			}
		};
		this.cancelButton.addActionListener(cancelListener);

		// ESCAPE key listener
		this.getRootPane().registerKeyboardAction(
				cancelListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Browse button listener.
		if( this.browseButton != null )
		{
			this.browseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					browseFile();
				}
			});
		}
		// File field listeners.
		if( this.fileField != null )
		{
			// Remembers when the content is changed.
			this.fileField.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					onFileNameEdited();
				}
			});

			// OK button listener.
			this.fileField.addActionListener(okListener);
		}

		// Dialog window listener.
		this.addWindowListener(new WindowAdapter() {
			// Closing the window counts as Cancel.
			public void windowClosing(WindowEvent e) {
				// The dialog is closed without confirmation.
				close(false);
			}
		});

		// Updates the page range options when the export format is changed.
		this.formatCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The listener also receives DESELECTED for the previous item. Reacting only to
				// SELECTED updates the controls once per change.
				if( e.getStateChange() == ItemEvent.SELECTED )
				{
					onFormatChanged();
				}
			}
		});

		// Default button.
		this.formatCombo.addKeyListener(new KeyAdapter() {
			// Enter in the format combo confirms through this key check, since the combo is not
			// wired to the OK listener.
			public void keyPressed(KeyEvent e) {
				if( (e.getKeyChar() == '\n' ) &&                 
				    (validateInput() == true) )
				{
					close(true);
				}
			}
		});

		// When page ranges are changed, automatically select the Page Range option.
		if( (this.startPageField != null) &&
		    (this.endPageField != null) )
		{
			// Typing in either page field switches to Page range when it is enabled, and Enter in
			// either field acts as OK.
			KeyAdapter pageKeyListener = new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					selectPageRange();
				}
			};
			this.startPageField.addKeyListener(pageKeyListener);
			this.startPageField.addActionListener(okListener);

			this.endPageField.addKeyListener(pageKeyListener);
			this.endPageField.addActionListener(okListener);
		}
	}

	/*
	 * Called when a new export format is selected.
	 */
	void onFormatChanged()
	{
		// Updates the Page Range panel if it is present.
		this.updateControls( this.getFormat( this.formatCombo.getSelectedIndex() ) );
	}

	/**
	 * Updates the Page Range panel according to the current export format.
	 *
	 * @param format The export format.
	 */
	private void updateControls(ExportFormat format)
	{
		// Without the range row its controls are null, so there is nothing to update.
		if( this.hasPageRange )
		{
			// Update the Page Range group.
			if( format.supportsPageRange() == true )
			{
				// Page range is selected only on the switch from disabled to enabled. Moving
				// between two formats that both support ranges keeps whichever radio the user
				// picked.
				if( !this.pageRangeRadio.isEnabled() )
				{
					// Select page range the radio option.
					this.pageRangeRadio.setSelected(true);
				}

				// Enable the page ranges.
				this.allPagesRadio.setEnabled(true);
				this.pageRangeRadio.setEnabled(true);
				this.startPageField.setEnabled(true);
				this.endPageField.setEnabled(true);
				this.startPageLabel.setEnabled(true);
				this.endPageLabel.setEnabled(true);
			}
			else
			{
				// Disable the page ranges
				this.allPagesRadio.setEnabled(false);
				// Formats without page ranges force All pages below, so parsePageField returns 0
				// and validateInput skips the range checks.
				this.pageRangeRadio.setEnabled(false);
				this.startPageField.setEnabled(false);
				this.endPageField.setEnabled(false);
				this.startPageLabel.setEnabled(false);
				this.endPageLabel.setEnabled(false);

				// Select the all pages option.
				this.allPagesRadio.setSelected(true);
			}
		}
	}

	/**
	 * Selects the page range option.
	 */
	void selectPageRange()
	{
		// Selected the page range radio button when page ranges are
		// updated (only if the page ranges are enabled).
		if( this.pageRangeRadio.isEnabled() )
		{
			this.pageRangeRadio.setSelected(true);
		}
	}

	/**
	 * Prompts the user with a File Save dialog and update the file text
	 * filed.
	 */
	void browseFile()
	{
		// Shows the File Save dialog.
		FileDialog dialog = new FileDialog( FrameUtil.getFrame(this),
		                                    this.viewer.exportToDialogTitle,
		                                    FileDialog.SAVE );

		// Disable the Browse button and the file field while the
		// file dialog is shown.
		this.browseButton.setEnabled(false);
		this.fileField.setEnabled(false);

		// Shows the dialog as modal.
		dialog.setVisible(true);

		// Re-enable the controls that have been disabled.
		this.browseButton.setEnabled(true);
		this.fileField.setEnabled(true);

		// Updates the file name control.

		// The directory is null in case of cancel.
		// No need to perform any updates.
		if( dialog.getDirectory() == null )
		{
			// A cancelled Save dialog leaves the directory null, so the field keeps its current
			// text.
			return;
		}

		// Gets the file name entered in the dialog.
		String file = dialog.getDirectory() + dialog.getFile();

		// Updates the control only if the file name has not 0 length.
		if( file.length() > 0 )
		{
			// The last selected file..
			this.lastBrowsedFile = file;

			// Updates the text field with the correct extension.
			String fileField = this.withExtension(file);

			// Updates the text field.
			this.fileField.setText(fileField);

			// The file name has changed, if the edited extension is
			// different from the chosen extension.
			this.fileNameChanged = !fileField.equalsIgnoreCase(file);

			// Resets the last selected file if the current file is changed.
			if( this.fileNameChanged )
			{
				// fileNameChanged is true only when withExtension altered the picked name. For
				// example, "report" with runtime extension "xyz" under format type 8 becomes
				// "report.xyz", a file the Save dialog never showed. Clearing the last browsed
				// name makes any later edit count as changed too.
				this.lastBrowsedFile = "";
			}
		}
	}

	/**
	 * Called when the file name is changed.
	 */
	void onFileNameEdited()
	{
		// The file name is changed if the current file is different from
		// the last browsed file.
		this.fileNameChanged = !this.fileField.getText().equalsIgnoreCase(this.lastBrowsedFile);
	}

	/**
	 * Validates input when the export is executed.
	 */
	boolean validateInput()
	{
		// Checks that range is filled if "Pages" is set
		// and that end page has not a lower value than start page.
		if( (this.pageRangeRadio != null) &&
		    (this.pageRangeRadio.isSelected() == true) )
		{
			// Fields are checked in order: start, then end, then the both-empty case. The first
			// failure takes the focus, with its text selected for retyping.
			if( this.isValidPageField(this.startPageField) == false )
			{
				// Detects the invalid page range.
				this.startPageField.requestFocus();
				this.startPageField.selectAll();
				return false;
			}

			// A blank or non-numeric end parses to 0 and means no upper bound, so start > end is
			// checked only for a positive end. Start 5 with end 3 is rejected and the end field
			// gets the focus.
			if( (this.isValidPageField(this.endPageField) == false) ||
			    ((this.getEndPage() > 0) &&
			     (this.getStartPage() > this.getEndPage()) ) )
			{
				// Detects the invalid page range.
				this.endPageField.requestFocus();
				this.endPageField.selectAll();
				return false;
			}

			// Both fields blank gives 0 and 0. The start field is refilled with the page count and
			// OK is refused, so the user must confirm the filled-in range with a second OK.
			if( (this.getStartPage() == 0) && (this.getEndPage() == 0) )
			{
				// Fills the page range with the current page count.
				int pageCount = this.pageCount;

				this.startPageField.setText( Integer.toString(pageCount) );
				this.startPageField.requestFocus();
				this.startPageField.selectAll();
				return false;
			}
		}

		// Checks the entered file name.
		if( Environment.canWriteFile() )
		{
			// Gets the file name from the text field.
			String file = this.getFileName();
			// The checks use the name with the format extension appended, which can differ from
			// the text shown in the field.
			File fileObj = new File(file);

			// Gets the folder name from the file name.
			String folder = fileObj.getParent();

			// A bare file name has no parent, so the folder checks run against the working
			// directory.
			if( folder == null )
			{
				// No folder in the file name. Uses the current directory for
				// checking.
				folder = System.getProperty("user.dir");
			}

			// Gets the folder object.
			File folderObj = new File(folder);

			// Checks that file and path names are correct.
			if( (file.length() == 0) || 
			    (fileObj.isDirectory() == true) ||
			    (folderObj.exists() == false) ||
			    (folderObj.isFile() == true) )
			{
				// Bad file name.
				MessageBox messageBox =                            
					new MessageBox( FrameUtil.getFrame(this),
					                this.viewer.errorMessageTitle,
					                this.viewer.invalidFilename,
					                this.viewer.ok );

				// Let the user understand that the wrong file name
				// is entered in the text field.
				messageBox.setVisible(true);

				return false;
			}

			// Checks that the user can write at the given path.
			if( folderObj.canWrite() == false )
			{
				// Only the folder's write access is checked here, not the file's.
				MessageBox messageBox =                            
					new MessageBox( FrameUtil.getFrame(this),
					                this.viewer.errorMessageTitle,
					                this.viewer.noWriteAccess,
					                this.viewer.ok );

				// Let the user understand that the folder cannot
				// be written to.
				messageBox.setVisible(true);

				return false;
			}

			// An existing file is questioned only when the name differs from the last one picked
			// in the Save dialog.
			if( (fileObj.exists() == true) &&
			    (this.fileNameChanged == true) )
			{
				// The selected file exists and the file name has
				// been changed since the last browse.
				MessageBox messageBox =
					new MessageBox( FrameUtil.getFrame(this),
					                this.viewer.exportWarningTitle,
					                this.viewer.exportQuestion,
					                this.viewer.ok,
					                this.viewer.cancel );

				// Shows the message box.
				messageBox.setVisible(true);

				// Checks the outcome of the dialog.
				if( messageBox.getResult() != 1 )
				{
					// Any message box result other than 1 keeps this dialog open, so nothing is
					// exported.
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Returns true if the text field contains a valid page number, false
	 * otherwise.
	 */
	private boolean isValidPageField(JTextField pageField)
	{
		// Blank is valid; otherwise only a positive int counts. "0", "-3", "abc" and values beyond
		// the int range are invalid.
		boolean valid = false;

		if( pageField.getText().length() == 0 )
		{
			// A blank value is valid: it means that the corresponding
			// page is omitted.
			valid = true;
		}
		else
		{
			try
			{
				// A value is valid if it is 1 or greater.
				valid = Integer.parseInt( pageField.getText() ) > 0;
			}
			catch(NumberFormatException e)
			{
				// The page field does not contain a valid value, so
				// the result is false.
			}
		}

		return valid;
	}

	/**
	 * Method called when closing the dialog.
	 *
	 * @param confirmed Whether the dialog is confirmed (i.e. user clicked
	 * the OK button).
	 */
	void close(boolean confirmed)
	{
		// Records whether the dialog is closed with confirmation (by clicking
		// the OK button).
		this.confirmed = confirmed;

		// Hide and dispose the frame.
		this.dispose();
	}

	/**
	 * Returns whether the dialog is confirmed (i.e. by clicking the OK button).
	 * 
	 * @return boolean True if confirmed, false otherwise.
	 */
	public boolean isConfirmed()
	{
		// Stays false when the dialog is closed by Cancel, Escape or the window's close box.
		return this.confirmed;
	}

	/**
	 * Returns the export format.
	 *
	 * @return The export format.
	 */
	public int getFormatType()
	{
		// Returns the selected export format.
		return this.getFormat( this.formatCombo.getSelectedIndex() ).getType();
	}

	/**
	 * Returns the name of the destination file, if any, or an empty
	 * string.
	 *
	 * @return The name of the destination file, if any, or an empty
	 * string.
	 */
	public String getFileName()
	{
		// No file row means an empty name. Otherwise the result carries the extension even if the
		// field text does not.
		if (this.fileField == null)
		{
			return "";
		}

		// Gets the file name from the text field.
		String file = this.withExtension( this.fileField.getText() );

		return file;
	}

	/**
	 * Updates filename text field to contain extension if it was not there
	 * already.
	 */
	private String withExtension(String file)
	{
		// Empty text stays empty, so validateInput rejects it instead of seeing a bare extension.
		if(file.length() == 0)
		{
			return "";
		}

		// The format selected at call time decides the extension, so changing the format changes
		// what getFileName appends.
		int format = getFormat( this.formatCombo.getSelectedIndex() ).getType();

		// For export format type 8, the extension defined at runtime is
		// used, if any. Otherwise the format's default extension is used.
		String extension = null;
		// Type 8 uses the runtime extension with a dot added, turning "report" into "report.xyz"
		// for "xyz". A null or empty runtime extension falls back to the format's default.
		if( (format == 8) && 
			(this.extension != null) &&
			(this.extension.length() > 0) )
		{
			extension = "." + this.extension;
		}
		else
		{
			extension = this.getFormat( this.formatCombo.getSelectedIndex() ).getDefaultExtension().toLowerCase();
		}

		// The match ignores case, so "report.XYZ" is kept as typed.
		if( file.toLowerCase().endsWith( extension.toLowerCase() ) == true )
		{
			return file;
		}

		return file + extension;
	}

	/**
	 * Returns the extension defined at runtime.
	 *
	 * @return The extension defined at runtime.
	 */
	public String getExtension()
	{
		return this.extension;
	}

	/**
	 * Sets the extension defined at runtime.
	 */
	public void setExtension(String extension)
	{
		// Read only by withExtension for format type 8. Set it before showing the dialog, since
		// validateInput already builds the file name.
		this.extension = extension;
	}

	/**
	 * Returns the start page number in the the page range for export
	 * or zero, if an empty range is selected.
	 *
	 * @return The start page number or 0.
	 */
	public int getStartPage()
	{
		return this.parsePageField(this.startPageField);
	}

	/**
	 * Returns the end page number in the the page range for export
	 * or zero, if an empty range is selected.
	 *
	 * @return The end page number or 0.
	 */
	public int getEndPage()
	{
		return this.parsePageField(this.endPageField);
	}

	/**
	 * Helper method that parses the value contained in a text field,
	 * if the export must be done within a specific range of pages.
	 * In all others case, zero is returned.
	 *
	 * @param pageField A text field that should contain a page number.
	 * @return The value corresponding to pageField, or zero.
	 */
	private int parsePageField(JTextField pageField)
	{
		// The default result is 0, which means all pages.
		int page = 0;

		// Returns 0 unless the range row exists with Page range selected. Blank or non-numeric
		// text also gives 0, so "" yields 0 and "7" yields 7.
		if( (this.pageRangeRadio != null) &&
		    (this.pageRangeRadio.isSelected() == true) &&
		    (pageField != null) )
		{
			try
			{
				// Gets the parameters as integers.
				page = Integer.parseInt( pageField.getText() );
			}
			catch(NumberFormatException e)
			{
				// The text field's content is not a valid page
				// number, so the default of 0 is used.
				page = 0;
			}
		}

		return page;
	}

	/**
	 * Returns the ExportFormat object of the given index in the
	 * export formats combo box.
	 *
	 * @param formatIndex The export format combo box index.
	 * 
	 * @return The ExportFormat object of the given index in the
	 * export formats combo box.
	 */
	private ExportFormat getFormat(int formatIndex)
	{
		return ((ExportFormat)this.formats.elementAt(formatIndex));
	}
}
