package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.reports.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A ConnectionRadioPropertyValue represents a group of related boolean UI properties
 * as a combobox. One of the properties will be marked as true, corresponding to
 * the current state of the combobox. This can be used, for example, to display
 * which connection option was chosen from a group of radio buttons.
 */
public class ConnectionRadioPropertyValue extends AbstractConnectionPropertyValue
{
  /**
   * Create a new ConnectionRadioPropertyValue.
   */
  ConnectionRadioPropertyValue (String pageName, String propertyGroupName)
  {
    super (createPid (pageName, propertyGroupName));
  }

  /**
   * Create the PID for this object.
   */
  private static IPropertyIdentifier createPid (String pageName, String propertyGroupName)
  {
    // The page name serves as both the first and second arguments of the pid, and the group is
    // always shown as a combo.
    return PropertyIdentifier.create (pageName, pageName, propertyGroupName, IPropertyIdentifier.PropertyType.Combo_Type2);
  }

  /**
   * Get the name/label of the UI property contained within the given
   * ConnectionPropertyValue to use as a label for that property.
   */
  private static String getConnectionPropertyLabel (ConnectionPropertyValue val)
  {
    return val.getDescriptor().getDisplayName();
  }

  /**
   * Get the list of labels of the child properties of this property.
   */
  public List getValidValues ()
  {
    List<String> comboValues = new ArrayList<String>();
    for (ConnectionPropertyValue prop : props)
    {
      // Labels appear in the order the properties were added, which matches the order getValue and
      // setValue scan.
      comboValues.add(getConnectionPropertyLabel(prop));
    }
    return comboValues;
  }

  /**
   * Get the current value selected for this property.
   */
  public Object getValue ()
  {
    for (int index = 0; index < props.size(); index++)
    {
      // The first property holding TRUE wins; if none does, the empty string is returned.
      if (Boolean.TRUE.equals(props.get(index).getValue()))
      {
        // return the label of that value
        return getConnectionPropertyLabel(props.get(index));
      }
    }

    return StringUtil.EMPTY_STRING;
  }

  /**
   * Set the current value of this property to selected.
   */
  public void setValue (Object val)
  {
    // A value matching no label sets every property to false and leaves none selected.
    assert val != null;

    // only one can be true, all others must be false
    ConnectionPropertyValue trueProperty = null;
    for (int index = 0; index < props.size(); index++)
    {
      // If several properties share the label, the last match is the one set to true.
      if (val.equals(getConnectionPropertyLabel(props.get(index))))
      {
        // save off the one that we want to send the update for last
        // Because once this contains info about itself and sends to the server
        // the rest will be reset as well
        trueProperty = props.get(index);
      }
      else
      {
        props.get(index).setValue(Boolean.FALSE);
      }
    }
    if (trueProperty != null)
    {
      // The true property is set last because its update to the server resets the others, so
      // setting it first would let the later false updates undo the selection.
      trueProperty.setValue(Boolean.TRUE);
    }
  }

  /**
   * Add a property that is assumed to be part of a group to the list of
   * properties represented by this object.
   */
  public void addProperty (ConnectionPropertyValue property)
  {
    props.add(property);
  }

  // The list of ConnectionPropertyValues associated with this object.
  // This is not static as there can be many instances of this class
  private final List<ConnectionPropertyValue> props = new ArrayList<ConnectionPropertyValue>();
}
