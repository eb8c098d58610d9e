/*
 * Turns cell edits in the formatting properties table into changes to the parent viewer's current
 * assignments. canModify stores those assignments in a field, ticks the row's checkbox and, when
 * the row is empty, seeds it with a default for its value type. getValue supplies the editor with
 * the property's name, its converted value, the table input's value or that same default. modify
 * converts the edited value, stores it in the row and the assignments, then refreshes the table.
 * setValue writes to the assignments only after canModify has run at least once.
 */
package com.torvevia.crystalreports.designer.formatting.propertytable;

import com.torvevia.crystalreports.designer.core.filter.Assignments;
import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.SimplePropertyValue;
import com.torvevia.crystalreports.designer.property.PropertySourceHelper;
import com.torvevia.crystalreports.designer.propertytable.IPropertiesTableInput;
import com.torvevia.crystalreports.designer.propertytable.PropertiesViewer;
import com.torvevia.crystalreports.designer.propertytable.PropertiesViewerCellModifier;
import com.dranetor.reports.common.StringUtil;

import java.awt.Color;
import java.util.List;

import org.eclipse.swt.widgets.TableItem;

public class FormattingPropertiesTableCellModifier extends PropertiesViewerCellModifier
{
	private FormattingPropertiesTableViewer parent;
	private Assignments assignments;

	/**
	 * @param parent the parent table to which this viewer will be attached.
	 * @param input the table input that this modifier will be using
	 */
	public FormattingPropertiesTableCellModifier(FormattingPropertiesTableViewer parent, IPropertiesTableInput input)
	{
		super(parent, input);
		this.parent = parent;
	}

	/**
	 * @param element  This should be a IPropertyValue
	 * @param property    the column id of the field to be modified.
	 *
	 * @see com.torvevia.crystalreports.designer.propertytable.PropertiesViewerCellModifier#canModify(java.lang.Object, java.lang.String)
	 */
	public boolean canModify(Object element, String property)
	{
		if (!super.canModify(element, property)) return false;

		// Cached here and read later by setValue; an edit made through modify reaches the
		// assignments only because canModify ran first for that edit.
		assignments = parent.getTableAssignments();
		assert assignments != null;

		// Starting to edit a row marks it as assigned, matching what ticking the box does.
		if (!parent.getViewer().getChecked(element))
			parent.getViewer().setChecked(element, true);

		assert element instanceof SimplePropertyValue;
		SimplePropertyValue propValue = (SimplePropertyValue) element;
		// An empty row gets its type's default written into the row and the assignments before the
		// editor opens, so the editor never starts from null.
		if (propValue.getValue() == null)
		{
			IPropertyIdentifier propID = propValue.getDescriptor();
			setValue(propValue, getDefaultValue(propID));
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
	 */
	public Object getValue(Object element, String property)
	{
		IPropertyValue propertyValue = (IPropertyValue) element;
		IPropertyIdentifier propID = propertyValue.getDescriptor();
		assert propID instanceof PropertyIdentifier;

		// property name column
		if (PropertiesViewer.PROPERTY_COLUMN_HEADER.equals(property))
			return propID.getDisplayName();

		if (propertyValue.getValue() != null)
			return PropertySourceHelper.convertCoreValue(propertyValue);

		// A row with no value of its own falls back to the table input's value for the property,
		// then to the type default.
		Object value = ((FormattingPropertiesInput) parent.getViewer().getInput()).getPropertyValue((PropertyIdentifier) propID);
		if (value == null)
			value = getDefaultValue(propID);

		return value;
	}

	private Object getDefaultValue(IPropertyIdentifier propID)
	{
		Object defaultValue = null;

		// Any value type not listed here leaves the default null, which fails the assertion below
		// when assertions are enabled.
		switch (propID.getValueType())
		{
			case Text_Type :
			case FontName_Type :
			case Formula_Type :
				defaultValue = StringUtil.EMPTY_STRING;
				break;
			case Boolean_Type :
				defaultValue = PropertySourceHelper.trueIndex;
				break;
			case Color_Transparent_Type :
				// Black with alpha 0, so the default is fully transparent.
				defaultValue = new Color(0, 0, 0, 0);
				break;
			case Color_Type :
				defaultValue = Color.BLACK;
				break;
			case Integer_Type :
			case Combo_Type :	
			case ComboCustom_Type :		
				// Boxed as an Integer 0, which serves as the first index for the combo types.
				defaultValue = 0;
				break;
			case Combo_Type2 :
				{
					// Takes the first valid value of the element's own property; if the element
					// lacks the property or has no valid values, the default stays null.
					IPropertyValue propValue = ((FormattingPropertiesInput) parent.getViewer().getInput()).getElement().getProperties().get(propID);
					if (propValue == null)
						break;

					List values = propValue.getValidValues();
					if (values != null && values.size() > 0)
						defaultValue = values.get(0);
			  }
				break;
			case ComboText_Type :
				//TODO Create a unified way to handle CCC properties for combobox Vs fixed values
				Object[] comboValues = propID.getComboValues();
				// An empty combo array leaves the default null.
				if (comboValues.length > 0)
					defaultValue = comboValues[0];
				break;
			case Float_Type :
			case Unit_Type :
				// Cast so the boxed value is a Float rather than a Double.
				defaultValue = ((float) 0.0);
				break;
		}
		assert defaultValue != null;

		return defaultValue;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
	 */
	public void modify(Object element, String property, Object value)
	{
		// A null from the editor is ignored, so the row keeps its old value.
		if (value == null)
			return;

		// Here the element is the TableItem, not the row object passed to canModify and getValue;
		// the row object is its data.
		SimplePropertyValue propValue = (SimplePropertyValue) ((TableItem) element).getData();
		setValue(propValue, value);
		// The refresh makes CheckboxTableViewer2 reapply the check states from the assignments and
		// the label provider redraw the row.
		parent.getViewer().refresh();
	}

	private void setValue(SimplePropertyValue propValue, Object value)
	{
		IPropertyIdentifier propID = propValue.getDescriptor();
		assert propID instanceof PropertyIdentifier;
		Object internalValue = PropertySourceHelper.convertEclipseValue(propID, value);
		propValue.setValue(internalValue);

		// Still null if canModify has never run, and then only the row itself changes.
		if (assignments != null)
			assignments.put((PropertyIdentifier) propID, propValue);
	}

}
