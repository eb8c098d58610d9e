package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.dblogoninfo.UIMessage;
import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.StringValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A ConnectionPropertyValue can be used within an Editor to represent option pane
 * properties for all types of database connections. It wraps a single UIProperty
 * of the connection UI.
 * <p>
 * ConnectionPropertyValue's understand how to get and set values, and provide
 * information about this class using IPropertyIdentifier and IPropertyValue
 * objects.
 */
public class ConnectionPropertyValue extends AbstractConnectionPropertyValue
 {

  /**
   * Create a new ConnectionPropertyValue from a PID and a UIProperty. The UIProperty
   * describes a UI Property within the connection UI. The given PID identifies
   * a piece of option pane in the UI that this PropertyValue can store
   * data for.
   */
  public ConnectionPropertyValue (
                       PropertyIdentifier pid,
                       UIProperty         prop)
  {
    super (pid);
    property = prop;
  }

  /**
   * Get the value for this ConnectionPropertyValue.
   */
  public Object getValue ()
  {
    CrystalValue value   = property.getValue();
    // Because this function returns Object, we can't just cast the CrystalValue
    // as we don't know what type of CrystalValue we have, so we cast on the
    // type we expect.
    if (value instanceof BooleanValue)
    {
      // Booleans are returned unboxed-then-boxed as Boolean, which is what setValue compares
      // against to detect a change.
      return ((BooleanValue)value).getBoolean();
    }
    // Everything else will be a string. E.g. ComboValues
    else if (value instanceof StringValue)
    {
      return ((StringValue)value).getString();
    }

    // A null or unrecognised CrystalValue falls back to FALSE or the empty string by value type,
    // so getValue never returns null.
    return getDefaultValue();
  }


  /**
   * Set the value for this ConnectionPropertyValue.
   */
  public void setValue (Object val)
  {
    // Setting the same value again sends no update to the listeners, which avoids a round trip
    // through the connection UI.
    if ((getValue() != null) && (getValue().equals(val)))
    {
      // it hasn't changed, do nothing
      return;
    }

    // Because this function receives and Object we can't just cast the Object
    // as we don't know what type of Object we have, so we cast on the
    // type we expect.
    if (val instanceof Boolean)
    {
      property.setValue (BooleanValue.fromBoolean(((Boolean)val).booleanValue()));
    }
    // Everything else will be a string, e.g. ComboDescriptions.
    else if (val instanceof String)
    {
      property.setValue (StringValue.fromString((String)val));
    }

    // Listeners are notified even when val is neither Boolean nor String and the property was left
    // unchanged.
    fireUpdate(property, getRequestType());
  }

  /**
   * Get the type of request that gets sent to notify that
   * the property has changed.
   */
  private UIMessage getRequestType ()
  {
    // Boolean properties report a button click; all other types report a selection change.
    switch (getDescriptor().getValueType())
    {
      case Boolean_Type :
        return UIMessage.buttonClick;

      default:
        return UIMessage.selectionChanged;
    }

  }

  /**
   * Get the default value to assign to this ConnectionPropertyValue.The default
   * value depends on what type the data is.
   */
  private Object getDefaultValue ()
  {
    switch (getDescriptor().getValueType())
    {
      case Boolean_Type :
        return Boolean.FALSE;

      default:
        return StringUtil.EMPTY_STRING;
    }
  }

  /**
   * Uncache the values for combos so that the property will re-get an up to date
   * list when they are requested the next time.
   */
  public void uncacheCombos()
  {
    comboValues = null;
  }

  /**
   * Get the valid values for this ConnectionPropertyValue. The valid values are only
   * used for Combo's, otherwise null is returned.
   */
  public List getValidValues ()
  {
    IPropertyIdentifier.PropertyType valueType = getDescriptor().getValueType();
    // if not a combo type then return null
    if (!(valueType == IPropertyIdentifier.PropertyType.Combo_Type2) && !(valueType == IPropertyIdentifier.PropertyType.ComboText_Type))
    {
      return null;
    }

    // The list is cached until uncacheCombos is called, so the dropDown request is sent once per
    // cache fill.
    if (comboValues != null)
    {
      return comboValues;
    }

    comboValues = new ArrayList<String>();
    // The dropDown message must go out before reading PropInfo_ListValues, since the listener's
    // handling of it is what refreshes that child list.
    fireUpdate(property, UIMessage.dropDown);

    UIProperty listProp = UIPropertyHelper.findUIPropertyChild ("PropInfo_ListValues", property);
    List list = UIPropertyHelper.getArrayPropertyValue (listProp);
    if (list != null && !list.isEmpty())
    {
      for (int j = 0; j < list.size(); j++)
      {
        // Each list entry is assumed to be a StringValue; any other value type would throw a
        // ClassCastException here.
        comboValues.add(((StringValue)list.get(j)).getString());
      }
    }
    return comboValues;
  }

  /**
   * This returns the UIProperty for this ConnectionPropertyValue.
   */
  public UIProperty getProperty ()
  {
    return property;
  }


  private final UIProperty  property;
  // A list of combo values, cached from calls to the combo ui property
  private List<String> comboValues = null;
}
