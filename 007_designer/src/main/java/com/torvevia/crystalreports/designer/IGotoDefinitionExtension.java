/*
 * Extension contract with two steps: resolve clipboard text against a report document into a
 * target element, then move a report editor to that element.
 */
package com.torvevia.crystalreports.designer;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;

public interface IGotoDefinitionExtension
{
	public IElement getGotoDefinitionTarget(ReportDocument document, String clipboardText);

	public void gotoTarget(ICrystalReportsEditor editor, IElement element);
}
