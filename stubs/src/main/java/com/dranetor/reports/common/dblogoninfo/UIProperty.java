// Stand-in for the report engine SDK (not served by any registry): one item of a database logon dialog: a page or a property, with its value, options and child items.
package com.dranetor.reports.common.dblogoninfo;

import java.util.ArrayList;
import java.util.List;

import com.dranetor.reports.common.value.CrystalValue;

public class UIProperty
{
	private final String name;
	private String label;
	private CrystalValue value;
	private UIPropertyOptions options = UIPropertyOptions.none;
	private final List<UIProperty> childProperties = new ArrayList<UIProperty>();

	private UIProperty(String name)
	{
		this.name = name;
		this.label = name;
	}

	public static UIProperty newProperty(String name)
	{
		return new UIProperty(name);
	}

	public String getName()
	{
		return name;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public CrystalValue getValue()
	{
		return value;
	}

	public void setValue(CrystalValue value)
	{
		this.value = value;
	}

	public UIPropertyOptions getOptions()
	{
		return options;
	}

	public void setOptions(UIPropertyOptions options)
	{
		this.options = options;
	}

	public List<UIProperty> getChildProperties()
	{
		return childProperties;
	}

	public void addChildProperty(UIProperty child)
	{
		childProperties.add(child);
	}

	public void clearChildProperties()
	{
		childProperties.clear();
	}

	/** The child of the name, or null. */
	public UIProperty getChild(String childName)
	{
		for (UIProperty c : childProperties)
			if (c.name.equals(childName))
				return c;
		return null;
	}
}
