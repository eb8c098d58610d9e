package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * The label provider for the cell editors which deal in percentages.
 */
public class PercentLabelProvider extends LabelProvider
{
	public String getText(Object element)
	{
		// Same scaling as the editor: 0.5 is shown as 50 in the localized percent pattern.
		double dbValue = ((Double) element).doubleValue() * 100;
		Object[] args =
		{ dbValue };
		return MessageFormat.format(UIBaseResources.editor_common_percent, args);
	}
}
