package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;

/**
 * Builds the text a screen reader announces for a report object: its display name, its section
 * and its tooltip when it has one.
 */
public class AccessibilityAnnouncer
{
	private static final AccessibilityAnnouncer INSTANCE = new AccessibilityAnnouncer();

	public static AccessibilityAnnouncer getInstance()
	{
		return INSTANCE;
	}

	private AccessibilityAnnouncer()
	{
	}

	public String getAccessibleText(IReportObjectElement element)
	{
		final StringBuilder text = new StringBuilder();
		if (element.getDisplayName() != null)
		{
			text.append(element.getDisplayName());
		}
		if (element.getSectionName() != null)
		{
			// Without a display name the text starts with the separator; with nothing set it is
			// empty, never null.
			text.append(", ").append(element.getSectionName()); //$NON-NLS-1$
		}
		final String tooltip = element.getTooltip();
		// An empty tooltip is skipped, as a null one is.
		if (tooltip != null && tooltip.length() > 0)
		{
			text.append(", ").append(tooltip); //$NON-NLS-1$
		}
		return text.toString();
	}
}
