package com.torvevia.crystalreports.designer.uibase.exporting;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Abstract base class for all externally-exportable parameters.
 */
public abstract class AbstractExportingOption
{
  private Button muButton;
	private boolean muSelected;
  private MutuallyExclusiveGroup meGroup;
	private IParentToExportingOption dialog;
  protected static final Color INVALID_FIELD_COLOR = DesignerColorConstants.INVALID_FIELD_BACKGROUND;

	/**
	 * The property bag containing the editable properties for this Exporting Option
	 */
	public final PropertyBag pb;

	/**
	 * Creates a new instance of this class.
	 *
	 * @param dialog The Options Dialog that this option will be contained within
	 * @param bag The PropertyBag containing the editable properties for this Exporting Option
	 */
	public AbstractExportingOption (final IParentToExportingOption dialog, final PropertyBag bag)
	{
		super();

		assert dialog != null && bag != null;
    
		this.dialog = dialog;
		this.pb = bag;

		// Registration happens inside the constructor, so the parent learns of the option before
		// any subclass field initializers or constructor bodies have run; the parent must not call
		// back into the option from add().
		dialog.add (this);
	}

	/**
	 * Performs common initialization of an exporting option.
	 *
	 * @param parent The composite parent
	 */
	protected abstract void init (Composite parent);

	/**
	 * Initialize one individual Exporting Option.
	 *
	 * @param parent The composite parent
   * @param muOptions A reference to the mutually exclusive group in this dialog
   */
	public final void initialize (Composite parent, MutuallyExclusiveGroup muOptions)
  {
    this.meGroup = muOptions;
    
    // meGroup must be set before init, because subclasses branch on isMutuallyExclusiveOption()
    // while building their controls and register with the group at the end of init.
    init(parent);
    
    // Now that the option is initialized, put it in the correct status
    this.updateErrorStatus(getErrorMessage());
  }
  
  /**
   * Returns an error string describing any problems of this option
   * @return A string describing problems; <code>null</code> if there aren't any.
   */
  public abstract String getErrorMessage();
  
  /**
   * Disposal callback.  All the services of this class will no longer be needed.
   */
  public void dispose ()
  {
    dialog = null;
  }
  
	/**
	 * Gets the group title for this Exporting Option.
	 *
	 * @return The group title for this Exporting Option.
	 */
	protected abstract String getGroupTitle ();

  
	/**
	 * Sets this exporting option's value to the default value as when the object was first created.
	 */
	public abstract void setToDefault ();
  
	/**
	 * Sets this exporting option's value to the default value as when the object was first created.
   * This method functions the same way as setToDefault with the exception that it updates the error label.
	 */
	public final void resetToDefault()
  {
    setToDefault();
    
    if (isMutuallyExclusiveOption())
    {
      // A mutually exclusive option that is reset becomes the group's selection only if it is the
      // group's default choice; otherwise it is unselected and its control disabled.
      this.meGroup.setIfDefault(this);
    }
    
    updateErrorStatus(getErrorMessage());
  }
  
	/**
	 * Saves this Exporting Option property to the property bag.
	 *
	 * @param settings The property bag to save the property to.
	 * @return <code>true</code> if the property was saved successfully; <code>false</code> if the user input was bad.
	 */
	public abstract boolean saveChanges (final PropertyBag settings);
  
  /**
   * Marks a field red to designate an invalid value state
   * @param errorMessage If non-<code>null</code>, sets the field as invalid with the error as the tooltip (mouse over) text.
   */
  protected abstract void markFieldAsInvalid (String errorMessage);
  
  protected abstract void setFocus();
  
  /**
   * Returns the primary control on this Exporting Option's GUI.
   * @return The main control on this Exporting Option's GUI.
   */
  protected abstract Control getChildControl();
  
    /**
     * Stores the created radio button; registerRadioButton and setSelected act on this field and
     * do nothing while it is null.
     */
    protected Button addRadioButtonControl (final Composite parent)
  {
    this.muButton = new Button(parent, SWT.RADIO);

    return this.muButton;
  }
  
  protected void registerRadioButton()
  {
    // The assert catches misuse when assertions are enabled; the check below still returns quietly
    // when they are off.
    assert this.muButton != null && !this.muButton.isDisposed();
    
    if ((this.muButton == null) || (this.muButton.isDisposed()))
    {
      return;
    }
    
    this.muButton.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected (SelectionEvent event)
      {
        AbstractExportingOption.this.meGroup.selectRadioButton(AbstractExportingOption.this);
      }
    });
  
    // The saved value decides the initial state: the first option with a non-null saved value wins
    // the group, otherwise the InitialChoice index does.
    this.meGroup.add(this, getSavedPropertyValue());
  }
  
  protected void setSelected(boolean selected)
  {
    if ((this.muButton == null) || (this.muButton.isDisposed()))
    {
      return;
    }
    
    this.muButton.setSelection(selected);
    this.muSelected = selected;
  }
  
	/**
	 * Returns the property bag's display label saved with the settings as a text string
	 * @return The display label if one is saved; otherwise, returns an empty string.  Returned value cannot be <code>null</code>.
	 */
	protected String getDisplayLabel ()
	{
		final String displayLabel = pb.getStringValue ("DisplayLabel");

		if (displayLabel == null)
		{
			return StringUtil.EMPTY_STRING;
		}
		return displayLabel;
	}

	/**
	 * Returns the property bag's help description saved with the settings as a text string
	 * @return The help description if one is saved; otherwise, returns <code>null</code>.
	 */
	protected String getDescription ()
	{
		return pb.getStringValue ("Description");
	}

  
  /**
   * An option in a mutually exclusive group whose radio is not selected is skipped when saving and
   * reports no error.
   */
  protected boolean ignore()
  {
    return ((this.meGroup != null) && !this.muSelected);
  }
	/**
	 * Returns whether or not this option should be saved to the user settings file.
	 *
	 * @return <b>true</b> if this option should be persisted.
	 */
	public boolean isPersistable ()
	{
		return Boolean.parseBoolean(pb.getStringValue("IsPersistable"));
	}

  protected boolean isMutuallyExclusiveOption()
  {
    return (this.meGroup != null);
  }

  /**
   * Finds out whether or not the given flag is set inside the ProcessingInstructions property of the given property bag.
   *
   * @return <b>true</b> if the given flag is present and set.
   */
  public static boolean isFlagEnabled(String flagName, PropertyBag bag)
  {

    String info = bag.getStringValue("ProcessingInstructions");

    // If not found, return false.
    if (info == null)
    {
      return false;
    }

    // Strip the string to get the part of interest and extract the value.
    int flagLocation = info.indexOf(flagName);

    if (flagLocation == -1)
    {
      return false;
    }

    // The flag's value runs up to the next ':' or the end of the text; only its last character is
    // tested. For "allowMultiplePageRanges 1:x" the slice ends in '1' and yields true.
    int endOfFlag = info.indexOf(':', flagLocation);
    if (endOfFlag == -1)
    {
      endOfFlag = info.length();
    }

    String flag = info.substring(flagLocation, endOfFlag).trim();
    return flag.charAt(flag.length() - 1) == '1';
  }

  
  protected boolean isRelation()
  {
    return Boolean.parseBoolean(pb.getStringValue("IsRelation"));
  }

	protected String getPropertyID ()
	{
		// get the property ID string for this option
		return pb.getStringValue ("PropertyID");
  }
  
	protected String getSavedPropertyValue ()
	{
    // get the saved value for this propertyID which is already set via the open options dialog
    PropertyBag savedSettings = dialog.getSavedSettings();
    
    // With no saved settings, null tells MutuallyExclusiveGroup.add that this option has no saved
    // choice.
    if (savedSettings == null)
    {
      // it is necessary to return a null string here, rather an EMPTY_STRING, for the MutuallyExclusiveGroup to
      // work properly
      return null;
    }
		return savedSettings.getStringValue (getPropertyID ());
	}
  
  /**
   * Calls markFieldAsInvalid (which is implemented by the sub-class) and reports the error message to the parent.
   *
   * @param errorMessage If this is not set to <code>null</code> then the associated GUI (the error label, and the main control, if appropriate) "become red".
   *                     Moreover, the provided error message is displayed by the error label.
   *                     Similarly, providing <code>null</code> tells the error label and the main control to "reset to normal".
   */
  protected void updateErrorStatus(String errorMessage)
  {
    // mark the field with appropriate coloring based on the error message
    markFieldAsInvalid(errorMessage);

    // report the latest status to the parent of this option.
    dialog.updateOptionErrorStatus(this, errorMessage);
  }
  
  protected List<IAreaElement> getAreaElements ()
  {
    return dialog.getAreaElements();
  }


  /**
   * Returns null for an unrecognised or missing ValueType; IsRelation is checked first and
   * overrides ValueType.
   */
  public static AbstractExportingOption getConcreteOption (final IParentToExportingOption dialog, final PropertyBag optionDetails)
  {
    if (Boolean.parseBoolean(optionDetails.getStringValue("IsRelation")))
    {
      return new RelationValueType(dialog, optionDetails);
    }
    final String type = optionDetails.getStringValue ("ValueType");

    // INTEGER and DECIMAL share one class; NumericalValueType reads ValueType again to tell them
    // apart.
    if ("INTEGER".equals(type))
    {
      return new NumericalValueType(dialog, optionDetails);
    }
    else if ("DECIMAL".equals(type))
    {
      return new NumericalValueType(dialog, optionDetails);
    }
    else if ("TEXT".equals(type))
    {
      return new TextValueType(dialog, optionDetails);
    }
    else if ("BOOLEAN".equals(type))
    {
      return new BooleanValueType(dialog, optionDetails);
    }
    else if ("ENUMERATION".equals(type))
    {
      return new EnumValueType(dialog, optionDetails);
    }
    else if ("PAGERANGE".equals(type))
    {
      return new PageRangeValueType(dialog, optionDetails);
    }
    else if ("REPORTAREAS".equals(type))
    {
      return new ReportAreasValueType(dialog, optionDetails);
    }
    return null;
  }
  
}
