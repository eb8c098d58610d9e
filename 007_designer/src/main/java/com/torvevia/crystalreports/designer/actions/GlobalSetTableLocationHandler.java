/*
 * Enabled only when there is a document whose data element has at least one table.
 */
package com.torvevia.crystalreports.designer.actions;

public final class GlobalSetTableLocationHandler extends AbstractSetTableLocationHandler
{
	protected boolean canHandleSelection(Object element)
	{
		if (getDocument() == null)
		{
			return false;
		}
		return getDocument().getDataElement().getTables().size() > 0;
	}
}
