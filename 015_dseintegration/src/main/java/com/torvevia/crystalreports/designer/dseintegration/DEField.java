/*
 * Adapts a DTP column to the report designer's field interface: its name doubles as the caption,
 * it shares a column icon, and it has a report FieldType derived from the column's SQL data type.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.uibase.edam.EField;

import org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DEField implements EField
{
	/**
	 * The icon is created once, when the class loads, and shared by every instance.
	 */
	private static final Image image = AbstractUIPlugin.imageDescriptorFromPlugin("com.torvevia.crystalreports.designer.uibase", "icons/Column.gif").createImage();
	private Column internalField;
	
	public DEField(Column field)
	{
		internalField = field;
	}
	
	public String getName() 
	{
		return internalField.getName();
	}
	
	public FieldType getType()
	{
		// Only PredefinedDataType values are mapped. A null or any other data type falls through
		// to unknownType, because instanceof is false for both.
		DataType type = internalField.getDataType();
		if (type instanceof PredefinedDataType)
		{
			// maps the primitive type code of the SQL model to a report field type
			switch (((PredefinedDataType)type).getPrimitiveType().getValue())
			{
			case 0: // falldown
			case 1: // falldown
			case 3: // falldown
			case 4:
				return FieldType.stringType;
			case 2: // falldown
			case 5:
				return FieldType.memoType;
			case 6: // falldown
			case 7: // falldown
			case 8:
				// Within codes 6 to 8, binary string types map to stringType and the rest to
				// pictureType. For example, code 7 on a BinaryStringDataType gives stringType.
				if (type instanceof BinaryStringDataType)
					return FieldType.stringType;
			    return FieldType.pictureType;
			case 9: // falldown
			case 10: // falldown
			case 11: // falldown
			case 12: // falldown
			case 13: // falldown
			case 14: // falldown
			case 15: // falldown
			case 16:
				return FieldType.numberType;
			case 17: return FieldType.booleanType;
			case 18: return FieldType.dateType;
			case 19: return FieldType.timeType;
			case 20: return FieldType.dateTimeType;
			// Codes outside 0 to 20 map to unknownType.
			default: 
				return FieldType.unknownType;
			}
		}
		return FieldType.unknownType;
	}
	/**
	 * The wrapped Column is returned as Object, so callers must cast it back.
	 */
	public Object getInternalField()
	{
		return internalField;
	}
	public String getCaption()
	{
		return getName();
	}
	public Image getImage()
	{
		return image;
	}
}
