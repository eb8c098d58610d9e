/*
 * Adapts a TextEditingSelection to the StyledObject interface by reading and writing entries of
 * the selection's property map keyed by PropertyIdentifier. Each getter except the colour getter
 * turns a null value into a fixed fallback, so callers get a usable primitive, enum or string,
 * while setters hand the new value straight to the property object. Font size is the only value
 * checked before it is written. The default font name, default font size and text rotation queries
 * are not supported.
 */
package com.torvevia.crystalreports.designer.reporteditlib.text;

import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.text.TextEditingPropertyValueBase;
import com.torvevia.crystalreports.designer.core.text.TextEditingSelection;
import com.torvevia.crystalreports.designer.uibase.styles.StyledObject;
import com.dranetor.reports.common.StringUtil;

import java.awt.Color;

class TextStyledObject implements StyledObject
{
	/**
	 * Every accessor goes through this selection, which is fixed at construction and never
	 * replaced.
	 */
	private final TextEditingSelection selection;
	
	public TextStyledObject(TextEditingSelection selection)
	{
		this.selection = selection;
	}

	private TextEditingPropertyValueBase getProperty(PropertyIdentifier prop)
	{
		// Looks the entry up on every call and casts it to the shared property base type, so a
		// getter reflects the selection's map at the moment it is called.
		return (TextEditingPropertyValueBase)selection.getProperties().get(prop);
	}
	
	public void setBold(boolean enabled)
	{
		getProperty(PropertyIdentifier.fontBold).setValue(Boolean.valueOf(enabled));
	}

	public boolean getBold()
	{
		Boolean value = (Boolean)getProperty(PropertyIdentifier.fontBold).getValue();
		// A null value is reported as not bold; italic, underline and strikethrough use the same
		// false fallback.
		if (value != null)
		{
			return value.booleanValue();
		}
		return false;
	}

	public void setItalic(boolean enabled)
	{
		getProperty(PropertyIdentifier.fontItalic).setValue(Boolean.valueOf(enabled));
	}

	public boolean getItalic()
	{
		Boolean value = (Boolean)getProperty(PropertyIdentifier.fontItalic).getValue();
		if (value != null)
		{
			return value.booleanValue();
		}
		return false;
	}

	public void setUnderline(boolean enabled)
	{
		getProperty(PropertyIdentifier.fontUnderline).setValue(Boolean.valueOf(enabled));
	}

	public boolean getUnderline()
	{
		Boolean value = (Boolean)getProperty(PropertyIdentifier.fontUnderline).getValue();
		if (value != null)
		{
			return value.booleanValue();
		}
		return false;
	}

	public boolean hasAlignment()
	{
		return true;
	}
	
	public void setHorizontalAlignment(ITextPropertyManager.HorizontalAlignment align)
	{
		getProperty(PropertyIdentifier.horizontalAlignment).setValue(align);
	}
	
	public ITextPropertyManager.HorizontalAlignment getHorizontalAlignment()
	{
		ITextPropertyManager.HorizontalAlignment ret = (ITextPropertyManager.HorizontalAlignment)getProperty(PropertyIdentifier.horizontalAlignment).getValue();
		if (ret == null)
		{
			// A null alignment becomes indeterminate, so callers never receive null from this
			// getter.
			return ITextPropertyManager.HorizontalAlignment.indeterminate;
		}
		return ret;
	}

	public void setFontName(String face)
	{
		getProperty(PropertyIdentifier.fontFace).setValue(face);
	}

	public String getFontName()
	{
		String name = (String)getProperty(PropertyIdentifier.fontFace).getValue();
		if (name == null)
		{
			// A null face is returned as StringUtil.EMPTY_STRING rather than null.
			return StringUtil.EMPTY_STRING;
		}
		return name;
	}

	public void setFontSize(float size)
	{
		Float f = Float.valueOf(size);
		TextEditingPropertyValueBase prop = getProperty(PropertyIdentifier.fontSize);
		// The size is written only when isValid returns null; any other result drops the value
		// without telling the caller, and the previous size stays in place.
		if(prop.isValid(f) == null)
		{
			prop.setValue(f);
		}
	}

	public float getFontSize()
	{
		Float value = (Float)getProperty(PropertyIdentifier.fontSize).getValue();
		if (value != null)
		{
			return value.floatValue();
		}
		// -1 marks a missing size, so callers must check for it before using the result.
		return -1;
	}

	public void setFontColour(Color color)
	{
		getProperty(PropertyIdentifier.fontColor).setValue(color);
	}

	public Color getFontColour()
	{
		// Unlike the other getters this one has no fallback, so a null colour reaches the caller
		// unchanged.
		return (Color)getProperty(PropertyIdentifier.fontColor).getValue();
	}

	public String getDefaultFontName()
	{
		// The default font name and size and the text rotation throw
		// UnsupportedOperationException, so callers must not query them on this object.
		throw new UnsupportedOperationException();
	}

	public float getDefaultFontSize()
	{
		throw new UnsupportedOperationException();
	}

	public boolean getStrikethrough()
	{
		Boolean value = (Boolean)getProperty(PropertyIdentifier.fontStrikethrough).getValue();
		if (value != null)
		{
			return value.booleanValue();
		}
		return false;
	}

	public int getTextRotation()
	{
		throw new UnsupportedOperationException();
	}
}
