/*
 * Fills a read-only combo from the "EnumerationValues" bag in this option's property bag. Each
 * nested bag becomes an item pairing a display label with an enum value. The inherited combo logic
 * then handles selection, validation and saving by index into that item list.
 */
package com.torvevia.crystalreports.designer.uibase.exporting;

import com.torvevia.crystalreports.designer.core.ExportingUtilities;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Combo;

/**
 * ExportingOption representing a list of strings of which one must be selected
 */
public class EnumValueType extends ComboFieldExportingOption
{
  public EnumValueType (final IParentToExportingOption dialog, PropertyBag pb)
  {
    super(dialog, pb);

    assert(pb.getStringValue ("ValueType").equals ("ENUMERATION"));
  }

  @Override
  protected void setComboValues (Combo comboField, ArrayList<ComboFieldItem> enumItems)
  {
    final Object enumValuesObject = this.pb.get("EnumerationValues");
    // With no values bag nothing is added, so no item can be selected and, unless ignored,
    // getErrorMessage reports that no choice was made.
    if(enumValuesObject == null)
    {
      comboField.setText(UIBaseResources.editor_action_export_options_noComboValues);
      comboField.setEnabled(false);
      return;
    }

    assert (enumValuesObject instanceof PropertyBag);
    // Items go into the list and the combo in the same order, so combo index i maps to
    // enumItems.get(i), which the selection listener and saveChanges rely on.
    for(final PropertyBag current : ExportingUtilities.extractIndexedPropertyBags( (PropertyBag)enumValuesObject))
    {
      final ComboFieldItem item = convertPBToItem (current);
      enumItems.add (item);
      comboField.add (item.getDisplayLabel ());
    }
  }

  private ComboFieldItem convertPBToItem (PropertyBag pbItem)
  {
    final String label = pbItem.getStringValue("DisplayLabel");
    // A null enum value makes the inherited listener revert to the previous valid selection.
    final String enumValue = pbItem.getStringValue("EnumValue");
    return new ComboFieldItem (label, enumValue);
  }
}
