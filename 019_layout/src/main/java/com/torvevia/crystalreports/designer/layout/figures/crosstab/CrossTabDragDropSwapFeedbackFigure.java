/*
 * Computes the drop feedback rectangle for swapping or inserting cross tab items: it grows the
 * source bounds by a margin and, for nonzero insert types, narrows them to a strip along one edge.
 */
package com.torvevia.crystalreports.designer.layout.figures.crosstab;

import com.torvevia.crystalreports.designer.reporteditlib.figures.DragDropSwapFeedbackFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class CrossTabDragDropSwapFeedbackFigure extends DragDropSwapFeedbackFigure
{
    private int insertType;
    private boolean vertical;
    private int marginSize;

    private static final int insertFeedbackSize = 135;

    public CrossTabDragDropSwapFeedbackFigure(IFigure sourceFigure, int insertType, boolean vertical, int marginSize)
    {
        this.marginSize = marginSize;
        set(sourceFigure, insertType, vertical);
    }

    public void set(IFigure sourceFigure, int insertType, boolean vertical)
    {
        this.insertType = insertType;
        this.vertical = vertical;
        super.set(sourceFigure, insertType == 0);
    }

    protected void updateRect(Rectangle sourceRect)
    {
        sourceRect.expand(marginSize, marginSize);

        // Horizontal layouts are transposed so the strip logic below can always work on height and
        // y; the second transpose restores the original orientation.
        if (!vertical)
            sourceRect.transpose();

        int originalHeight = sourceRect.height;

        // Example: if the height is 1000 after expansion and the type is 1, the rectangle becomes
        // a 135-high strip whose y moves down by 865, so it hugs the bottom; other nonzero types
        // keep the top edge.
        if (insertType != 0)
        {
            sourceRect.height = insertFeedbackSize;
        }
        if (insertType == 1)
        {
            sourceRect.y = sourceRect.y + (originalHeight - insertFeedbackSize);
        }

        if (!vertical)
            sourceRect.transpose();
    }
}
