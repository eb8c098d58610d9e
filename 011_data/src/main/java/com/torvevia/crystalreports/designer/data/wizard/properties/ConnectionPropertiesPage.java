/*
 * Shows the connection properties page of the connection wizard: a connection name field, a
 * scrollable area filled by the current IConnectionPropertiesUI, and a Test Connection button. The
 * page registers with the wizard data when it gets its wizard, and each updatePage call passes the
 * data's properties UI to setUI. When the UI differs, setUI updates the title and image and
 * disposes the existing control so the widgets can be built again for the new provider. Name edits
 * are checked with the ConnectionNameValidator and written to the data's connection explorer.
 * setVisible replaces an invalid or taken name with a unique one.
 */
package com.torvevia.crystalreports.designer.data.wizard.properties;

import com.torvevia.crystalreports.designer.core.data.ConnectionNameValidator;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnectionExplorer;
import com.torvevia.crystalreports.designer.data.wizard.AbstractWizardPage;
import com.torvevia.crystalreports.designer.data.wizard.ConnectionWizardConstants;
import com.torvevia.crystalreports.designer.data.wizard.ConnectionWizardData;
import com.torvevia.crystalreports.designer.data.wizard.IWizardListener;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.dialogs.LogonHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ConnectionPropertiesPage extends AbstractWizardPage implements IWizardListener
{
	private IConnectionPropertiesUI					uiProvider;
	private Text									connectionNameText;

	private static final String						CONNECTION_NAME_LABEL	= EditorResources.editor_data_wizard_properties_connection_name;

	private static final String						TEST_CONNECTION_LABEL	= EditorResources.editor_data_wizard_properties_test_connection;

	private final ConnectionNameValidator			nameValidator;

	public ConnectionPropertiesPage(final ConnectionNameValidator nameValidator)
	{
		// The title and image are passed as null here; setUI fills them from the properties UI
		// later.
		super(ConnectionWizardConstants.Pages.CONNECTION_PROPERTIES.toString(), null, null);
		setDescription(EditorResources.editor_data_wizard_properties_page_description);
		this.nameValidator = nameValidator;
	}

	@Override
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		// The page registers only after super.setWizard has attached the wizard, so getWizardData
		// is reached with the wizard in place.
		getWizardData().addListener(this);
	}

	@Override
	public void createControl(Composite parent)
	{
		super.createControl(parent);
		// With no provider, only the base control exists and connectionNameText stays null. The
		// later methods check for this.
		if (uiProvider == null)
			return;
		Composite control = (Composite) getControl();

		// Connection name widget.
		Composite connectionNameArea = new Composite(control, SWT.NONE);
		connectionNameArea.setLayout(new GridLayout(2, false));
		connectionNameArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label connectionNameLabel = new Label(connectionNameArea, SWT.NONE);
		connectionNameLabel.setText(CONNECTION_NAME_LABEL);

		connectionNameText = new Text(connectionNameArea, SWT.BORDER);
		connectionNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The listener is added before updateConnectionNameWidget sets the text. SWT's setText
		// fires a Modify event, so the initial name is validated at once and page completion is
		// set from it.
		connectionNameText.addModifyListener(this.connectionNameListener);
		updateConnectionNameWidget();

		ScrolledComposite scrollArea = new ScrolledComposite(control, SWT.H_SCROLL | SWT.V_SCROLL);
		scrollArea.setLayout(new GridLayout());
		{
			scrollArea.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));

			Composite uiArea = new Composite(scrollArea, SWT.NONE);
			uiArea.setLayout(new GridLayout());
			{
				uiArea.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
				// Properties table.
				uiProvider.createPropertiesControl(uiArea);
			}
			scrollArea.setContent(uiArea);
			// The minimum size is the provider control's preferred size. Scroll bars appear when
			// the page is smaller than that, and the expand flags stretch the content when the
			// page is larger.
			scrollArea.setMinSize(uiArea.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			scrollArea.setExpandHorizontal(true);
			scrollArea.setExpandVertical(true);
		}

		// Test Connection button.
		Composite testButtonArea = new Composite(control, SWT.NONE);
		testButtonArea.setLayout(new RowLayout());
		{
			Button testConnectionButton = new Button(testButtonArea, SWT.PUSH);
			testConnectionButton.setText(TEST_CONNECTION_LABEL);
			testConnectionButton.addSelectionListener(this.testConnectionButtonListener);
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Validation runs first so that the text field shows any repaired name. Both calls also
		// run when the page is hidden.
		validateConnectionName();
		updateConnectionNameWidget();
	}

	/**
	 * @see com.torvevia.crystalreports.designer.data.wizard.IWizardListener#updatePage(com.torvevia.crystalreports.designer.data.wizard.ConnectionWizardData)
	 */
	public void updatePage(ConnectionWizardData wizardProperties)
	{
		setUI(wizardProperties.getPropertiesUI());
	}

	/**
	 * Sets the UI to a given IConnectionPropertiesUI. Any existing control is
	 * disposed so that the page is rebuilt with the new UI.
	 * 
	 * @param ui the UI to use.
	 */
	private void setUI(final IConnectionPropertiesUI ui)
	{
		// The identity check keeps an existing control when the same UI object is supplied again.
		if (uiProvider == ui)
			return;
		this.uiProvider = ui;

		// Set the title and image.
		if (uiProvider != null)
		{
			setTitle(uiProvider.getPageTitle());
			setImageDescriptor(uiProvider.getTitleImage());
		}
		updateConnectionNameWidget();

		// Disposing the control also disposes connectionNameText. This is why
		// updateConnectionNameWidget checks isDisposed before writing to the field.
		if (getControl() != null)
		{
			getControl().dispose();
			setControl(null);
		}
	}

	private void validateConnectionName()
	{
		DatabaseConnectionExplorer explorer = getWizardData().getConnectionExplorer();
		if (explorer == null)
			return;
		String name = explorer.getName();

		// There are three cases. An invalid name is replaced by a unique name from a null seed. A
		// valid name already in use is passed to getUniqueName to derive a free name. A valid,
		// free name returns without change.
		if (nameValidator.isValidName(name) == false)
		{
			name = nameValidator.getUniqueName(null);
		}
		else if (nameValidator.isNameAvailable(name) == false)
		{
			name = nameValidator.getUniqueName(name);
		}
		else
			return;

		try
		{
			explorer.setName(name);
		}
		catch (ReportSDKException ex)
		{
			// An SDK failure is reported without interrupting the user, and the explorer keeps its
			// previous name.
			ErrorService.handleErrorDiscreet(ex);
		}
	}

	/**
	 * Updates the connection name widget with the current attached connection
	 * explorer.
	 */
	private void updateConnectionNameWidget()
	{
		DatabaseConnectionExplorer explorer = getWizardData().getConnectionExplorer();
		// Nothing is written when there is no explorer, when the field has not been created (no
		// provider yet), or when setUI has disposed it.
		if (explorer != null && connectionNameText != null && !connectionNameText.isDisposed())
			connectionNameText.setText(explorer.getName());
	}

	/**
	 * Listener for the Test Connection button.
	 */
	private final SelectionAdapter	testConnectionButtonListener	= new SelectionAdapter()
																	{
																		@Override
																		public void widgetSelected(SelectionEvent e)
																		{
																			DatabaseConnectionExplorer explorer = getWizardData().getConnectionExplorer();
																			if (explorer != null)
																			{
																				// Ensure the connection is open.
																				try
																				{
																					// If opening fails, the user is asked to log on
																					// through the explorer's logon adapter. The success
																					// dialog appears when either the open or the logon
																					// succeeds; a failed logon returns without a
																					// message.
																					explorer.openConnection();
																				}
																				catch (ReportSDKException exc)
																				{
																					if (!LogonHelper.logon(explorer.getLogonAdapter()))
																					{
																						// Failed.
																						return;
																					}
																				}
																				MessageDialog.openInformation(getShell(), explorer.getName(),
																						EditorResources.editor_data_wizard_properties_test_connection_success);
																			}
																		}
																	};

	/**
	 * Listener for the Connection Name widget.
	 */
	private final ModifyListener	connectionNameListener	= new ModifyListener()
															{
																public void modifyText(ModifyEvent e)
																{
																	DatabaseConnectionExplorer explorer = getWizardData().getConnectionExplorer();
																	if (explorer != null)
																	{
																		String connectionName = connectionNameText.getText();
																		String errorMessage = null;
																		if (nameValidator != null)
																		{
																			// The availability check runs only for a name that
																			// passed the validity check. The explorer is renamed
																			// only when both checks pass, and an SDK rejection
																			// of setName counts as an invalid name. When
																			// nameValidator is null, the name goes straight to
																			// setName.
																			if (nameValidator.isValidName(connectionName) == false)
																				errorMessage = EditorResources.editor_data_wizard_properties_invalid_name;
																			if (errorMessage == null && nameValidator.isNameAvailable(connectionName) == false)
																				errorMessage = EditorResources.editor_data_wizard_properties_name_exists;
																		}
																		if (errorMessage == null)
																		{
																			try
																			{
																				explorer.setName(connectionName);
																			}
																			catch (ReportSDKException exc)
																			{
																				errorMessage = EditorResources.editor_data_wizard_properties_invalid_name;
																			}
																		}
																		// Page completion and the error text both come from
																		// the single errorMessage. A null message marks the
																		// page complete and clears the error.
																		setPageComplete(errorMessage == null);
																		setErrorMessage(errorMessage);
																	}
																}
															};
}
