package com.torvevia.crystalreports.designer.uibase.exporting;

import com.dranetor.sdk.occa.report.lib.PropertyBag;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Derived class from ExportingOption for creating, initialising and maintaining specific ExportingOption types.
 */
public class BooleanValueType extends AbstractExportingOption
{
	private Button booleanButton;
	/**
	 * Mirrors the button state so saveChanges does not have to query the widget.
	 */
	private boolean selected; // holds the last saved or entered status

  public BooleanValueType (final IParentToExportingOption page, final PropertyBag pb)
  {
    super(page, pb);
  }

  /**
   * This Exporting Option has no group title.
   *
   * @return <code>null</code>
   */
  @Override
  protected String getGroupTitle ()
  {
    return null;
  }

  /**
   * Initialize a BooleanValueType item.
   *
   * @param parent The composite parent
   */
  @Override
  protected void init (final Composite parent)
  {
    if (this.isMutuallyExclusiveOption())
    {
      // In a mutually exclusive group the option's own button is the group's radio button, so the
      // selection stands for the value.
      this.booleanButton = this.addRadioButtonControl(parent);
    }
    else
    {
      this.booleanButton = new Button (parent, SWT.CHECK);
    }

    this.booleanButton.setText (getDisplayLabel ()); // sets the display label as text for the button;
    setCheckState ();
    initListeners ();

    // set tooltip
    this.booleanButton.setToolTipText (getDescription ());
    if (this.isMutuallyExclusiveOption())
    {
      // Registration must come after setCheckState, because the group then sets the radio
      // selection and overrides the saved check state.
      this.registerRadioButton();
    }
  }


  private void setCheckState ()
  {
    final String savedValue = getSavedPropertyValue ();

    if (savedValue != null)
    {
      // Any saved text other than "true" (case-insensitive) reads as false.
      setSelected2 (Boolean.parseBoolean (savedValue));
    }
    else
    {
      // if no saved value, get the default value
      setToDefault ();
    }
  }


  private void initListeners ()
  {
    this.booleanButton.addSelectionListener (new SelectionAdapter ()
    {
      @Override
      public void widgetSelected (final SelectionEvent se)
      {
        BooleanValueType.this.selected = BooleanValueType.this.booleanButton.getSelection ();
      }
    });
  }


	/**
	 * Sets this exporting option's value to the default value.
	 */
  @Override
  public void setToDefault()
  {
    setSelected2(getDefaultValue());
  }


  /**
   * Saves the current state of this BooleanValueType option to the property bag.
   *
   * @param settings The property bag to save the property to.
   */
  @Override
  public boolean saveChanges (final PropertyBag settings)
  {
    // An unselected option of a mutually exclusive group writes nothing and still counts as saved
    // successfully.
    if (ignore())
    {
      return true;
    }
    settings.putStringValue (getPropertyID (), Boolean.toString (this.selected));

    return true;
  }

  @Override
  protected void markFieldAsInvalid(String errorMessage)
  {
    // because all boolean values are considered valid, nothing is needed here
  }

  private boolean getDefaultValue ()
  {
    return Boolean.parseBoolean (this.pb.getStringValue ("DefaultValue"));
  }


  /**
   * For a BooleanValueType, this method will always return <code>null</code> since an "invalid value" is not possible for checkbox button options.
   * @return <code>null</code> Always
   */
  @Override
  public String getErrorMessage()
  {
    return null;
  }


  @Override
  protected void setFocus ()
  {
    this.booleanButton.setFocus ();
  }


  private void setSelected2 (final boolean selected)
  {
    this.booleanButton.setSelection (selected);
    this.selected = selected;
  }


  /**
   * Returning null means MutuallyExclusiveGroup will not enable or disable any control for this
   * option.
   */
  @Override
  protected Composite getChildControl()
  {
    return null;
  }
}
