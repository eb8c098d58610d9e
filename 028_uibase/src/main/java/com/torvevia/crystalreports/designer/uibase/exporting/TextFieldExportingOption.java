package com.torvevia.crystalreports.designer.uibase.exporting;

import com.dranetor.sdk.occa.report.lib.PropertyBag;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * An abstract base class for parts of the Export Options dialog which are subclasses of {@link AbstractExportingOption}
 * which contain text fields.  The field's content is kept internally in the member variable textFieldValue and only
 * gets saved to the options upon successful validation.
 */
public abstract class TextFieldExportingOption extends AbstractExportingOption
{
	/**
	 * the component for user input
	 */
	private Text 	textField;

	/**
	 * the latest user-input string
	 */
	private String textFieldValue;


	public TextFieldExportingOption(IParentToExportingOption parentToExportingOptionDialog, PropertyBag pb)
	{
		super(parentToExportingOptionDialog, pb);
	}

	@Override
	protected String getGroupTitle()
	{
		return null;
	}

	@Override
	public String getErrorMessage()
	{
		if(ignore())
		{
			return null;
		}

		// Checks the cached textFieldValue rather than the widget. The cache is only refreshed on
		// key release or setTextValue, so text changed any other way is not validated.
		return getErrorMessage(textFieldValue);
	}

	abstract protected String getErrorMessage(String text);

	public Text getTextField()
	{
		return textField;
	}


	protected void init(Composite parent)
	{
		// This calls super.getDisplayLabel() because the overridden getDisplayLabel() always
		// appends ":" and so is never empty.
		if (super.getDisplayLabel().length() > 0) //if the label is not an empty string, then display the label
		{
			if(isMutuallyExclusiveOption())
			{
				addRadioButtonControl(parent).setText(getDisplayLabel());
			}
			else
			{
				new Label(parent, SWT.NONE).setText(getDisplayLabel());
			}
		}
		textField = new Text(parent, SWT.SINGLE | SWT.BORDER);
		textField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		// Has to run after textField is created, because setTextValue writes to the widget and
		// reads it back.
		initTextValue();

		initTextListeners();
		textField.setToolTipText(getDescription());
		
		// register our text widget with the radio button in the super class
		if(isMutuallyExclusiveOption())
		{
			registerRadioButton();
		}
	}


	private void initTextValue()
	{
		// A saved value, even an empty string, takes priority over the default; the default is
		// only used when none is stored.
		String savedValue = getSavedPropertyValue();	
		if(savedValue != null)
		{
			setTextValue(savedValue);
		}
		else
		{
			setToDefault();
		}
	}


	private void initTextListeners()
	{
		textField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
										{
											// Takes the text on key release, so the error status
											// updates with each keystroke.
											textFieldValue = textField.getText();
											updateErrorStatus(getErrorMessage());
										}
								}
								);

	}


	public void setToDefault()
	{
		setTextValue(getDefaultValue());
	}


	/**
	 * Returns false and stores nothing while the field is invalid. An ignored option counts as
	 * saved without writing anything.
	 */
	public boolean saveChanges(PropertyBag settings)
	{
		if(ignore())
		{
			return true;
		}

		if(getErrorMessage() != null)
		{
			return false;
		}

		settings.putStringValue(getPropertyID(), textFieldValue);

		return true;
	}


	protected void markFieldAsInvalid(String message)
	{
		if (null != message)
		{
			textField.setBackground(INVALID_FIELD_COLOR);
			textField.setToolTipText(message);
		}
		else
		{
			// Setting the background to null restores the platform default colour.
			textField.setBackground(null);
			textField.setToolTipText(getDescription());			
		}
	}

	/**
	 * @return the maximum Value for this field
	 */
	protected String getMaximumValue()
	{
		return pb.getStringValue("MaximumValue");
	}

	/**
	 * @return the minimum Value for this field
	 */

	protected String getMinimumValue()
	{
		return pb.getStringValue("MinimumValue");
	}


	private String getDefaultValue()
	{
		return pb.getStringValue("DefaultValue");
	}


	protected void setFocus()
	{
		textField.setFocus();
	}


	protected String getDisplayLabel()
	{
		return (super.getDisplayLabel() + ":");
	}


	private void setTextValue(String newTextValue)
	{
		textField.setText(newTextValue);
		// Reads the value back from the widget so the cache holds exactly what the Text control
		// accepted.
		textFieldValue = textField.getText();
	}

	protected Control getChildControl()
	{
		return textField;
	}
}
