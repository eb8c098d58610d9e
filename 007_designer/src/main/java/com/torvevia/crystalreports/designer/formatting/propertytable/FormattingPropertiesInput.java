package com.torvevia.crystalreports.designer.formatting.propertytable;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.propertytable.ElementPropertiesTableInput;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;

/**
 * Table input that lists the formula properties of an element together with the value each one has
 * in the attached formatting statement.
 */
public class FormattingPropertiesInput extends ElementPropertiesTableInput
{
	//list of property identifiers that we are allowed to see
	private static ArrayList<PropertyIdentifier> allowedProperties = new ArrayList<PropertyIdentifier>();
	static
	{
		allowedProperties.add(PropertyIdentifier.fontStyle);
		allowedProperties.add(PropertyIdentifier.fontColor);
		allowedProperties.add(PropertyIdentifier.backgroundColor);
		allowedProperties.add(PropertyIdentifier.borderTop);
		allowedProperties.add(PropertyIdentifier.borderLeft);
		allowedProperties.add(PropertyIdentifier.borderBottom);
		allowedProperties.add(PropertyIdentifier.borderRight);
		allowedProperties.add(PropertyIdentifier.borderColor);
	}

	private List<PropertyIdentifier> possibleFormulas;
	private FormattingStatement statement;
	private IElement element;

	/**
	 * @param element the input for this table
	 * @param formulas the list of formulas that could be conditionally formatted
	 * @param statement the formatting statement attached to the current table input
	 */
	public FormattingPropertiesInput(ConditionallyFormattable element, List<PropertyIdentifier> formulas, FormattingStatement statement, Composite parent)
	{
		super(element, parent);
		this.possibleFormulas = formulas;
		this.statement = statement;
		this.element = element;
	}

	/**
	 * @see com.torvevia.crystalreports.designer.propertytable.IPropertiesTableInput#getProperties()
	 */
	public Map<PropertyIdentifier, IPropertyValue> getProperties()
	{
		// Every formula gets a key even when it has no value: it maps to null when there is no
		// statement or the assignment is missing.
		HashMap<PropertyIdentifier, IPropertyValue> properties = new HashMap<PropertyIdentifier, IPropertyValue>();

		//go through the list of formulas, and get their formatting attribute.
		for(PropertyIdentifier propID : possibleFormulas)
		{
			if (statement != null)
			{
				properties.put(propID, statement.getAssignments().get(propID));
			}
			else
			{
				properties.put(propID, null);
			}
		}
		// The filtered result is discarded, so the returned map is not restricted to the allowed
		// properties.
		getFormattableProperties(properties.keySet());
		return properties;
	}

	/**
	 * this function is used by the viewer to restrict only those properties from the elements's
	 * property map that are valid for formatting.
	 *
	 * @param possibleFormulas  the list of all possible IPropertyIdentifiers that are of interest
	 * to this formatting expert
	 * @return a List of IPropertyIdentifiers from the passed in list that can be formatted
	 */
	public static Collection<PropertyIdentifier> getFormattableProperties(Collection<PropertyIdentifier> possibleFormulas)
	{
		// Works on a copy, so the caller's collection is never changed; the order of the input is
		// kept and duplicates survive.
		final Collection<PropertyIdentifier> filteredList = new ArrayList<PropertyIdentifier>(possibleFormulas);
		//keep only the items that are in the list of allowed properties
		filteredList.retainAll(allowedProperties);
		return filteredList;
	}

	/**
	 * @return the FormattingStatement being represented by this table viewer
	 */
	public FormattingStatement getFormattingStatement()
	{
		return statement;
	}

	/**
	 * @return the element that 'owns' these input properties
	 */
	IElement getElement()
	{
		return element;
	}
}
