/*
 * Paints a horizontal line across the formula page's text widget at the top of each line where a
 * formula name region starts. The page supplies the formula document and the line colour, and
 * nothing is drawn until both exist and the document has partitions. The region at offset 0
 * belongs to the first formula and gets no line.
 */
package com.torvevia.crystalreports.designer.formulapage;

import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;

/**
 * Draws the separator line above each formula of the formula page but the first.
 */
class PaintListener implements org.eclipse.swt.events.PaintListener
{
	private final FormulaPage page;

	PaintListener(FormulaPage page)
	{
		this.page = page;
	}

	public void paintControl(PaintEvent e)
	{
		FormulaDocument document = page.getFormulaDocument();
		Color color = page.getLineColor();
		if (document == null || color == null || document.getPartitions() == null || !(e.widget instanceof StyledText))
			return;
		StyledText text = (StyledText) e.widget;
		// Folding makes widget offsets differ from document offsets.
		Object target = page.getAdapter(ITextOperationTarget.class);
		int width = text.getClientArea().width;
		e.gc.setForeground(color);
		for (FormulaRegion region : document.getPartitions())
		{
			if (!FormulaHelper.isFormulaNameRegion(region) || region.getOffset() == 0)
				continue;
			int offset = region.getOffset();
			if (target instanceof ITextViewerExtension5)
				offset = ((ITextViewerExtension5) target).modelOffset2WidgetOffset(offset);
			if (offset < 0 || offset > text.getCharCount())
				continue;
			// getLinePixel gives the top of the line relative to the client area, so the line
			// moves with scrolling.
			int y = text.getLinePixel(text.getLineAtOffset(offset));
			e.gc.drawLine(0, y, width, y);
		}
	}
}
