package com.torvevia.crystalreports.designer.core.property;

/**
 * Names a property: its internal name, the name and category shown to the user, the kind of value
 * it holds and, for a choice, the values to choose from.
 */
public interface IPropertyIdentifier {

	/**
	 * The kind of value a property holds, which decides how it is shown and edited.
	 */
	enum PropertyType {
		Text_Type,
		SingleChar_Text_Type,
		Boolean_Type,
		Integer_Type,
		Float_Type,
		Percent_Type,
		Unit_Type,
		Color_Type,
		Color_Transparent_Type,
		FontName_Type,
		/** A choice among the combo values, held as the index of the value chosen. */
		Combo_Type,
		/** A choice among the combo values, held as the value chosen. */
		Combo_Type2,
		/** A choice among the combo values, or a text of the user's own. */
		ComboText_Type,
		/** A choice among the combo values, or a value made with a custom editor. */
		ComboCustom_Type,
		Field_Type,
		Formula_Type,
		Custom_Type
	}

	/**
	 * Used as the label in the values' toString and as the message of SimplePropertyValue's
	 * read-only failure.
	 */
	String getInternalName();

	String getDisplayName();

	String getCategory();

	PropertyType getValueType();

	/**
	 * @return the values to choose from, for the choice types
	 */
	Object[] getComboValues();
}
