package com.torvevia.crystalreports.designer.formatting;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.GroupNameFieldElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.filter.FormattingRules;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.filter.DataFilterSite;
import com.torvevia.crystalreports.designer.formatting.propertytable.FormattingPropertiesInput;
import com.torvevia.crystalreports.designer.formatting.propertytable.FormattingPropertiesTableCellModifier;
import com.torvevia.crystalreports.designer.formatting.propertytable.FormattingPropertiesTableViewer;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.dialogs.DialogCopyPasteActions;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.status.SimpleStatusLine;
import com.torvevia.crystalreports.rcputilities.status.StatusChangeListener;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * The Formatting Expert dialog
 * 
 */
public class FormattingExpertDialog extends TrayDialog
{
	/** Minimum width of the Formatting Expert dialog **/
	private static final int DIALOG_MINIMUM_WIDTH = 400;

	/** Minimum height of the Formatting Expert dialog **/
	private static final int DIALOG_MINIMUM_HEIGHT = 600;

	/** Percentage of dialog used by the conditions section **/
	private static final int SASH_CONDITIONS_WEIGHT = 65;

	/** Percentage of dialog used by the properties table **/
	private static final int SASH_PROPERTIES_WEIGHT = 100 - SASH_CONDITIONS_WEIGHT;

	/** Report Document **/
	private ReportDocument reportDocument;

	/** Editor site **/
	private IEditorSite site;

	/** Formatting Editor **/
	private FormattingEditor formattingEditor;

	/** Properties table viewer **/
	private FormattingPropertiesTableViewer tableViewer;

	/** Collection of Properties to be displayed **/
	private List<PropertyIdentifier> properties;

	/**
	 * Element whose format is being edited. Never <code>null</code>.
	 */
	private ConditionallyFormattable element;

	/**
	 * Collection of formatting statements
	 */
	private FormattingRules formattingRules;

	/** Copy/Paste actions **/
	private DialogCopyPasteActions copyPasteActions;

	/** Simple status line **/
	private SimpleStatusLine statusLine;

	/**
	 * Construct a Formatting Expert Dialog
	 * 
	 * @param parentShell
	 *            The parent shell
	 * @param doc
	 *            The Report Document
	 * @param site
	 *            The editor site
	 * @param element
	 *            The element to be edited
	 * @param properties
	 *            The collection of properties to be displayed
	 * @param formattingRules
	 *            The collection of formatting statements
	 */
	public FormattingExpertDialog(Shell parentShell, ReportDocument doc,
			IEditorSite site, ConditionallyFormattable element,
			List<PropertyIdentifier> properties, FormattingRules formattingRules)
	{
		super(parentShell);
		this.site = site;
		this.reportDocument = doc;
		this.formattingRules = formattingRules;
		this.properties = properties;
		this.element = element;
		// Resizable so the sash split can be enlarged; application modal so the report cannot
		// change while its rules are being edited here.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 * @param parent
	 *            the parent composite
	 * @return the created composite
	 */
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
		if (helpSystem != null)
		{
			helpSystem.setHelp(composite,
					"com.torvevia.crystalreports.designer.uibase.formatting_expert_dialog");
		}

		// Create and configure the section containing the conditions and the
		// section containing the properties table
		SashForm sashForm = new SashForm(composite, SWT.VERTICAL);
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// One layout object is shared by both sash children; both use one column with no margins
		// so the sections line up with the sash edges.
		GridLayout layout = new GridLayout(1, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		Composite topComposite = new Composite(sashForm, SWT.NONE);
		topComposite.setLayout(layout);
		topComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite bottomComposite = new Composite(sashForm, SWT.NONE);
		bottomComposite.setLayout(layout);
		bottomComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));

		// Weights are relative, so 65 and 35 give the conditions section about two thirds of the
		// height.
		sashForm.setWeights(new int[] { SASH_CONDITIONS_WEIGHT,
				SASH_PROPERTIES_WEIGHT });

		// Create the content of the conditions section
		createConditionsEditor(topComposite);

		// Create the content of the properties table section
		createPropertiesTable(bottomComposite);

		statusLine = new SimpleStatusLine(composite);

		// Must run after createConditionsEditor, because formattingEditor is assigned there and
		// supplies the copy/paste proxy.
		copyPasteActions = new DialogCopyPasteActions(getShell(),
				formattingEditor.getCopyPasteProxy());

		return composite;
	}

	/**
	 * Create the properties table
	 * 
	 * @param parent
	 *            Parent composite
	 */
	private void createPropertiesTable(Composite parent)
	{
		// Create table label
		Label label = new Label(parent, SWT.NONE);
		label
				.setText(EditorResources.editor_dialogs_formatting_expert_formatting_settings);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Create the Formatting Properties table
		tableViewer = new FormattingPropertiesTableViewer(parent);

		// Fills the table once at creation; after that, selectedStatementChangedListener refreshes
		// it whenever the selected statement changes.
		updatePropertyTableInput();

		tableViewer.getViewer().getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	/**
	 * Create the viewer representing the condition being edited
	 * 
	 * @param parent
	 *            Parent composite
	 */
	private void createConditionsEditor(Composite parent)
	{
		// Create the toolbar
		ToolBar toolbar = createToolbar(parent);

		// Create the container
		Composite topComposite = new Composite(parent, SWT.BORDER);
		topComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		topComposite.setLayout(new FillLayout());

		// Create the editor part
		formattingEditor = new FormattingEditor(formattingRules, reportDocument);
		try
		{
			// The report editor's input, as the filter dialog gives its editor: the workbench refuses a null one.
			formattingEditor.init(new DataFilterSite(site), Utilities.getActiveEditor().getEditorInput());
			formattingEditor.createPartControl(topComposite);
		}
		catch (PartInitException ex)
		{
			// A failed init is reported but does not stop dialog creation, so the listener and
			// toolbar wiring below still run against formattingEditor.
			ErrorService.handleError(ex);
		}

		// Connect the status line to the status service
		formattingEditor.getStatusService().addStatusChangedListener(
				new StatusChangeListener()
				{
					public void updateStatus(IStatus newStatus)
					{
						showStatus(newStatus);
					}
				});

		// Add toolbar actions into this toolbar
		formattingEditor.addToolbarActions(toolbar);

		// Add listeners to the selection manager so we know which
		// FormattingStatement is selected.
		formattingEditor.getSelectedStatementService()
				.addSelectedStatementChangedListener(
						selectedStatementChangedListener);
	}

	/**
	 * Create the toolbar
	 * 
	 * @param parent
	 *            Parent composite
	 * @return A new instance of ToolBar
	 */
	protected ToolBar createToolbar(Composite parent)
	{
		ToolBar toolbar = new ToolBar(parent, SWT.FLAT | SWT.HORIZONTAL | SWT.RIGHT);
		toolbar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		ToolItem button = new ToolItem(toolbar, SWT.NONE);
		button
				.setText(EditorResources.editor_dialogs_formatting_expert_add_condition);
		button.setImage(Images.EditorImageID.add.getImage());
		button.addSelectionListener(addConditionSelectionListener);

		return toolbar;
	}

	/**
	 * Selection listener for the 'Add a new condition to this field' button
	 */
	private SelectionListener addConditionSelectionListener = new SelectionAdapter()
	{
		public void widgetSelected(SelectionEvent e)
		{
			// Stays null when the element is not a field object, so the new condition then starts
			// with no default field.
			FieldElement defaultElement = null;
			if (element instanceof IFieldObjectElement)
			{
				FieldElement fieldElement = ((IFieldObjectElement) element)
						.getFieldElement();
				// For a group name field, the new condition defaults to the field the group is
				// built on rather than the group name field itself.
				if (fieldElement instanceof GroupNameFieldElement)
				{
					defaultElement = ((GroupNameFieldElement) fieldElement)
							.getGroupField();
				}
				else
				{
					defaultElement = fieldElement;
				}
			}

			formattingEditor.addNewCondition(defaultElement);
		}
	};

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(Shell)
	 * @param newShell
	 *            The newly created shell to be configured
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);

		// Format the formatting expert dialog title (i.e. : Formatting Expert -
		// {0})
		Object[] messageArguments =
		{ element.getName() };
		newShell.setText(MessageFormat.format(
				EditorResources.editor_formatting_expert_title,
				messageArguments));

		// Set the minimum size of the shell
		newShell.setMinimumSize(DIALOG_MINIMUM_WIDTH, DIALOG_MINIMUM_HEIGHT);

		// Set Image on Formatting Expert Dialog
		newShell.setImage(Images.EditorImageID.formattingExpert.getImage());
	}

	/**
	 * Reimplementation of Dialog.okPressed() in order to validate the
	 * formatting statements before the dialog closes
	 */
	protected void okPressed()
	{
		// Keep the dialog open while any statement is invalid
		for (FormattingStatement statement : formattingRules
				.getFormattingStatements())
		{
			// One invalid statement is enough to keep the dialog open; the remaining statements
			// are not checked.
			if (!statement.isValid())
			{
				// Display error message
				MessageDialog
						.openError(
								getShell(),
								getShell().getText(),
								EditorResources.editor_dialogs_formatting_expert_error_invalid_statement);
				// Returning without calling super.okPressed leaves the dialog open so the user can
				// correct the statement.
				return;
			}
		}

		super.okPressed();
	}

	/**
	 * @see org.eclipse.jface.window.Window#close()
	 * @return <code>true</code>if this window is closed, and
	 *         <code>false</code> if it is still open
	 */
	public boolean close()
	{
		// Remove the selected statement listener
		if (selectedStatementChangedListener != null)
		{
			// The listener is removed before formattingEditor is disposed, so no selection event
			// can reach a disposed table viewer.
			formattingEditor.getSelectedStatementService()
					.removeSelectedStatementChangedListener(
							selectedStatementChangedListener);
		}

		formattingEditor.dispose();
		tableViewer.dispose();

		// Null checked and cleared so a second call to close does not dispose the actions twice.
		if (copyPasteActions != null)
		{
			copyPasteActions.dispose();
			copyPasteActions = null;
		}

		// Call super
		return super.close();
	}

	/**
	 * Selected Statement Changed Listener
	 */
	private SelectedStatementChangedListener selectedStatementChangedListener = new SelectedStatementChangedListener()
	{
		/**
		 * Event sent to the listeners when a formatting statement is selected
		 */
		public void selectedStatementChanged()
		{
			updatePropertyTableInput();
		}
	};

	/**
	 * Updates the table input (object of type FormattingPropertiesInput) and
	 * the modifier
	 */
	private void updatePropertyTableInput()
	{
		// The selected statement may be null when nothing, or something outside any statement, is
		// selected; the input is still rebuilt with that null.
		FormattingStatement formattingStatement = formattingEditor
				.getSelectedStatementService().getSelectedStatement();
		FormattingPropertiesInput tableInput = new FormattingPropertiesInput(
				element, properties, formattingStatement, tableViewer
						.getViewer().getTable());
		tableViewer.setTableInput(tableInput);
		// A new cell modifier is set on every update because each one is bound to a single input
		// instance.
		tableViewer.getViewer().setCellModifier(
				new FormattingPropertiesTableCellModifier(tableViewer,
						tableInput));
	}

	/**
	 * Update the status line
	 * 
	 * @param status
	 */
	private void showStatus(final IStatus status)
	{
		statusLine.updateStatus(status);
	}
}
