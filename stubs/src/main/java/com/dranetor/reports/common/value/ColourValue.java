// Stand-in for the report engine SDK (not served by any registry): a colour, as formulas name it; no colour stands for transparency.
package com.dranetor.reports.common.value;

import java.awt.Color;

public final class ColourValue implements FormulaValue
{
	public static final ColourValue black = new ColourValue(0, 0, 0);
	public static final ColourValue maroon = new ColourValue(128, 0, 0);
	public static final ColourValue green = new ColourValue(0, 128, 0);
	public static final ColourValue olive = new ColourValue(128, 128, 0);
	public static final ColourValue navy = new ColourValue(0, 0, 128);
	public static final ColourValue purple = new ColourValue(128, 0, 128);
	public static final ColourValue teal = new ColourValue(0, 128, 128);
	public static final ColourValue gray = new ColourValue(128, 128, 128);
	public static final ColourValue silver = new ColourValue(192, 192, 192);
	public static final ColourValue red = new ColourValue(255, 0, 0);
	public static final ColourValue lime = new ColourValue(0, 255, 0);
	public static final ColourValue yellow = new ColourValue(255, 255, 0);
	public static final ColourValue blue = new ColourValue(0, 0, 255);
	public static final ColourValue fuchsia = new ColourValue(255, 0, 255);
	public static final ColourValue aqua = new ColourValue(0, 255, 255);
	public static final ColourValue white = new ColourValue(255, 255, 255);
	public static final ColourValue noColour = new ColourValue(-1, -1, -1);

	/** The named colours, in the order above. */
	public static final ColourValue[] NAMED = { black, maroon, green, olive, navy, purple, teal, gray, silver, red, lime, yellow, blue, fuchsia, aqua, white, noColour };

	private final int red_;
	private final int green_;
	private final int blue_;

	private ColourValue(int r, int g, int b)
	{
		this.red_ = r;
		this.green_ = g;
		this.blue_ = b;
	}

	public static ColourValue fromColor(Color color)
	{
		for (ColourValue v : NAMED)
			if (v.red_ == color.getRed() && v.green_ == color.getGreen() && v.blue_ == color.getBlue())
				return v;
		return new ColourValue(color.getRed(), color.getGreen(), color.getBlue());
	}

	/** A colour reference: 0x00BBGGRR; a negative one means no colour. */
	public static ColourValue fromColorRef(int ref)
	{
		return ref < 0 ? noColour : fromColor(new Color(ref & 0xFF, (ref >> 8) & 0xFF, (ref >> 16) & 0xFF));
	}

	public static Color getColorFromColorRef(int ref)
	{
		return getColor(fromColorRef(ref));
	}

	/** The colour, or null for no colour. */
	public static Color getColor(ColourValue value)
	{
		return value == null ? null : value.getColor();
	}

	public Color getColor()
	{
		return this == noColour ? null : new Color(red_, green_, blue_);
	}

	public int getColorRef()
	{
		return this == noColour ? -1 : (blue_ << 16) | (green_ << 8) | red_;
	}

	public int getRed()
	{
		return red_;
	}

	public int getGreen()
	{
		return green_;
	}

	public int getBlue()
	{
		return blue_;
	}

	public FormulaValueType getFormulaValueType()
	{
		return FormulaValueType.number;
	}

	public boolean equals(Object o)
	{
		return o instanceof ColourValue && ((ColourValue) o).getColorRef() == getColorRef();
	}

	public int hashCode()
	{
		return getColorRef();
	}
}
