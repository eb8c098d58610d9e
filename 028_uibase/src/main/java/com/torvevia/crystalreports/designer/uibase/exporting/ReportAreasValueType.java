package com.torvevia.crystalreports.designer.uibase.exporting;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Combo;

/**
 * An implementation class of {@link ComboFieldExportingOption} to display in a combo 
 * a list of the areas of the current report, optionally preceded by the
 * {@link AreaSectionKind#wholeReport} option.
 */
public class ReportAreasValueType extends ComboFieldExportingOption
{

	/**
	 * Off unless the property bag enables the "includeWholeReport" flag; when on, the combo starts
	 * with the whole-report entry and a separator.
	 */
	private boolean includeWholeReport = false;

	public ReportAreasValueType(IParentToExportingOption parentToExportingOptionDialog, PropertyBag pb)
	{
		super(parentToExportingOptionDialog, pb);
		assert pb.getStringValue("ValueType").equals("REPORTAREAS"); //$NON-NLS-1$

		includeWholeReport = isFlagEnabled("includeWholeReport", pb);//$NON-NLS-1$
	}


	/**
	 * Fill the combo with the names of the report areas, unless there are no areas to show,
	 * in which case the "no values" message is shown and the combo is disabled.
	 */
	@Override
	protected void setComboValues(Combo comboField, ArrayList<ComboFieldItem> enumItems)
	{
		List<IAreaElement> areas = getAreaElements();

		// A null or empty area list leaves the combo with no items, so no value can be chosen from
		// it.
		if((areas == null) || (areas.size() == 0))
		{
			comboField.setText(UIBaseResources.editor_action_export_options_noComboValues);
			comboField.setEnabled(false);
			return;
		}

		// Set up the items for the combo
		if(includeWholeReport)
		{
			addComboItem(comboField, enumItems, UIBaseResources.editor_action_export_options_reportAreas_wholeReport, AreaSectionKind.wholeReport.toString());
			// The separator is a real combo item with a null value, so it must be added to
			// enumItems too. That keeps combo indexes lined up with the item list, but choosing it
			// selects a null value.
			addComboItem(comboField, enumItems, "-------", null); //$NON-NLS-1$
		}

		for(IAreaElement current : areas)
		{
			// The value saved for an area is its section-kind-based ID, not its display name, so
			// renaming an area does not change the stored option.
			addComboItem(comboField, enumItems, current.getDisplayName(), current.getSectionKindBasedID());
		}
	}

	/**
	 * Add an item to the combo and keep track of it in the item list to associate the displayLabel with the value that we will store in the
	 * options file.
	 */
	private void addComboItem(Combo comboField, ArrayList<ComboFieldItem> enumItems, String label, String enumValue)
	{
		final ComboFieldItem item = new ComboFieldItem(label, enumValue);
		// The list and the combo must be added to in the same order. The selected combo index is
		// what maps a display label back to its stored value.
		enumItems.add(item);
		comboField.add(item.getDisplayLabel());
	}

}
