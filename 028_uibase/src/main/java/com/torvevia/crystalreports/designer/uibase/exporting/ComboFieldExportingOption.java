package com.torvevia.crystalreports.designer.uibase.exporting;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Abstract base class for all ComboField Exporting Options.
 */
abstract class ComboFieldExportingOption extends AbstractExportingOption
{
  /**
   * An entry of the combobox: its display label and the enum value it stands for.
   */
  protected class ComboFieldItem
  {
    private final String label;
    private final String enumValue;

    public ComboFieldItem ( final String label, final String enumValue)
    {
      super();
      this.label = label;
      this.enumValue = enumValue;
    }

    public String getDisplayLabel ()
    {
      return this.label;
    }

    public String getEnumValue ()
    {
      return this.enumValue;
    }

  }

  /**
   * This selection index is always up-to-date, and corresponds to the most recently selected valid choice.
   */
  private int selectedIndex;

  private Combo comboField;
  private ArrayList<ComboFieldItem> enumItems;

  /**
   * Creates a new instance of this class.
   *
   * @param dialog
   *          The Options Dialog that this option will be contained within
   * @param pb The property bag containing the editable properties for this Exporting Option
   */
  public ComboFieldExportingOption (final IParentToExportingOption dialog, final PropertyBag pb)
  {
    super (dialog, pb);

    this.enumItems = new ArrayList<ComboFieldItem>();
    this.selectedIndex = -1;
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
   * Initialize this combobox option, loading it with the allowed values.
   *
   * @param parent
   *          The composite parent.
   */
  @Override
  protected void init (final Composite parent)
  {
    if (isMutuallyExclusiveOption ())
    {
      addRadioButtonControl (parent).setText (getDisplayLabel ());
    }
    else
    {
      new Label (parent, SWT.NULL).setText (getDisplayLabel ()); // sets the display label;
    }

    this.comboField = new Combo (parent, SWT.DROP_DOWN | SWT.READ_ONLY);
    this.comboField.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true, false));

    // Subclasses must keep enumItems parallel to the combo items, since the listener and
    // saveChanges index enumItems by the combo's selection index.
    setComboValues (this.comboField, this.enumItems);
    assert this.comboField.getItemCount () == this.enumItems.size ();

    // get saved value and set it.
    initTextValue ();

    // Initialize listeners
    initListeners ();

    // set tooltip
    this.comboField.setToolTipText (getDescription ());
    if (isMutuallyExclusiveOption ())
    {
      registerRadioButton ();
    }
  }

  private void initTextValue ()
  {
    final String savedValue = getSavedPropertyValue ();

    if (savedValue != null)
    {
      // the text value is saved with this prop ID, set the text.
      setText(savedValue);
    }
    else
    {
      // if no saved value, get the default value
      setText(getDefaultValue());
    }

  }

  private void setText (final String text)
  {
    // Remove all existing selections, then set the selection to the text
    this.comboField.deselectAll ();
    for (final ComboFieldItem curItem: this.enumItems)
    {
      // Matching is by enum value, not label; a null text throws here, so callers pass the saved
      // value or a default that is never null.
      if (text.equals (curItem.getEnumValue()))
      {
        setSelection (curItem.getDisplayLabel ());
        return;
      }
    }

    // If I reach this point then the 'text' is not in my option list. Tell the combobox that its text is empty (no matter what was there
    // before.)
    setSelection (StringUtil.EMPTY_STRING);
  }

  private void setSelection (final String label)
  {
    this.comboField.setText(label);
    // The index is read back from the combo instead of computed, so a label that is not an item
    // gives -1.
    this.selectedIndex = this.comboField.getSelectionIndex();
  }


  private void initListeners ()
  {
    // Add selection listener
    // when a selection occurs, if the newly selected index isn't valid, revert to the last good index.
    this.comboField.addSelectionListener (new SelectionAdapter ()
    {
      @Override
      public void widgetSelected (final SelectionEvent se)
      {
        final String selectedEnumValue = ComboFieldExportingOption.this.enumItems.get(ComboFieldExportingOption.this.comboField.getSelectionIndex()).getEnumValue();
        if (selectedEnumValue != null)
        {
              // Only an entry with a non-null enum value updates the remembered index; an entry
              // without one reverts to the previous valid choice.
              ComboFieldExportingOption.this.selectedIndex = ComboFieldExportingOption.this.comboField.getSelectionIndex();
              // selection is valid, refresh the error status.
              ComboFieldExportingOption.this.updateErrorStatus(getErrorMessage());
        }
        else
        {
          ComboFieldExportingOption.this.comboField.select(ComboFieldExportingOption.this.selectedIndex); // put the previous valid item back.
        }
      }
    });
  }

  /**
   * Sets this exporting option's value to the default value.
   */
  @Override
  public void setToDefault ()
  {
    setText (getDefaultValue ());
  }


  @Override
  public boolean saveChanges (final PropertyBag settings)
  {
    // If this option should be ignored, abort.
    if (ignore())
    {
      return true;
    }

    // If the data has an error, don't save it.
    if (getErrorMessage() != null)
    {
      return false;
    }

    // getting from the unfiltered save list is valid since I have already validated that this selectedIndex is valid
    settings.putStringValue (getPropertyID (), this.enumItems.get(this.selectedIndex).getEnumValue());


    return true;
  }


  @Override
  public String getErrorMessage()
  {
    // Return an error if there is one.
    if (ignore())
    {
      return null;
    }
    if (this.selectedIndex == -1)
    {
      return UIBaseResources.editor_action_export_options_noComboSelection;
    }
    return null;
  }

  /**
   * Given that this is a ComboField selection, get the default value from the PropertyBag
   *
   * @return The default value for this option, or an empty string if none exists.  The default value is never <code>null</code>.
   */
  private String getDefaultValue ()
  {
    final String defaultValue = this.pb.getStringValue ("DefaultValue");

    if (defaultValue != null)
    {
      return defaultValue;
    }
    return StringUtil.EMPTY_STRING;
  }

  /**
   * Implemented by sub classes to setup the combo field with all its potential values
   *
   * @param comboField
   *          The combo field that needs all its preset values
   * @param enumItems
   *          The items that need to be added to the combo field.  The expectation here is that the <code>enumItems</code> list remains up-to-date with the
   *          actual contents of the <code>comboField</code>.
   */
  protected abstract void setComboValues (Combo comboField, ArrayList<ComboFieldItem> enumItems);

  @Override
  protected void markFieldAsInvalid(String errorMessage)
  {
    // errorMessage == non-null means that we have an invalid value
    if (errorMessage != null)
    {
      this.comboField.setBackground(INVALID_FIELD_COLOR);
      this.comboField.setToolTipText (errorMessage);
    }
    else
    {
      this.comboField.setBackground (null);
      this.comboField.setToolTipText (getDescription ());
    }
  }


  @Override
  protected void setFocus ()
  {
    this.comboField.setFocus ();
  }

  @Override
  protected Control getChildControl()
  {
    return this.comboField;
  }

  @Override
  protected String getDisplayLabel()
  {
    // The colon is appended to the label shown on both the radio button and the plain label.
    return super.getDisplayLabel() + ":";
  }
}
