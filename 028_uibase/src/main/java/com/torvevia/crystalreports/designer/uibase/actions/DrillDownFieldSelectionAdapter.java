/*
 * Narrows the single-element selection check to formatted field objects, the only kind
 * DrillDownFieldHandler can drill from.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedFieldObjectElement;

public class DrillDownFieldSelectionAdapter extends SingleElementSelectionAdapter
{
	@Override
    protected boolean canHandle(Object obj)
	{
		return obj instanceof FormattedFieldObjectElement;
	}
}
