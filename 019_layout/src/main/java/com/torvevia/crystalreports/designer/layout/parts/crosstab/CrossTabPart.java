/*
 * Edit part for a cross-tab report object: it creates a CrossTabFigure, flattens the model's rows,
 * columns and summaries into one child list, and on each visual refresh rebuilds the figure's grid
 * boxes and background cells. Both the child list and the background cells treat the last child of
 * the rows and of the columns container as the total. Grid boxes and cells are clipped to the
 * cross-tab's width and height through getGridBox. Background cells are merged in the order rows,
 * columns, total row, total column, and addBackgroundCell cuts each earlier cell around a later
 * overlapping one, so later cells take over the shared area.
 */
package com.torvevia.crystalreports.designer.layout.parts.crosstab;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabColumnContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabColumnElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabRowContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabRowElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabSummaryContainerElement;
import com.torvevia.crystalreports.designer.layout.figures.crosstab.CrossTabFigure;
import com.torvevia.crystalreports.designer.layout.parts.ReportObjectPart;
import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

public class CrossTabPart extends ReportObjectPart
{

    protected IFigure createFigure()
    {
        // The figure gets the cross-tab's name when it is created.
        return new CrossTabFigure( ((CrossTabElement) getModel()).getName() );
    }
    
    /**
     * The row or column element goes in first and its direct children follow, so each group comes
     * before its cells in the child list.
     */
    private static void addRowColumnChildren(CrossTabGridConditionElement element, List<IElement> modelChildren)
    {
        modelChildren.add( element );
        modelChildren.addAll( element.getChildren() );
    }
    
    /**
     * Collects the rows, columns (totals last) and summaries together with their children.
     */
    protected List<IElement> getRealModelChildren()
    {
        List<IElement> modelChildren = new ArrayList<IElement>();
        CrossTabElement crossTab = (CrossTabElement) getModel();
        
        CrossTabRowContainerElement rows = crossTab.getRows();
        // The bound of size()-1 leaves out the last child. Each container must hold at least one
        // child, because the get at index size()-1 below would otherwise use index -1 and throw.
        for (int i = 0; i < rows.getChildren().size() - 1; i++) // skip the total row, added below
        {
            CrossTabGridConditionElement row = (CrossTabGridConditionElement) rows.getChildren().get(i);
            addRowColumnChildren(row, modelChildren);
        }
        
        CrossTabColumnContainerElement columns = crossTab.getColumns(); 
        for (int i = 0; i < columns.getChildren().size() - 1; i++) // skip the total column, added below
        {
            CrossTabGridConditionElement column = (CrossTabGridConditionElement) columns.getChildren().get(i);
            addRowColumnChildren(column, modelChildren);
        }
        
        // The totals go in after every non-total row and column. For example, rows [R1, R2, T] and
        // columns [C1, T2] give R1 and its cells, R2 and its cells, C1 and its cells, T and its
        // cells, T2 and its cells, then the summaries.
        CrossTabGridConditionElement totalRow = (CrossTabGridConditionElement)rows.getChildren().get(rows.getChildren().size()-1);
        addRowColumnChildren(totalRow, modelChildren);
        
        CrossTabGridConditionElement totalColumn = (CrossTabGridConditionElement)columns.getChildren().get(columns.getChildren().size()-1);
        addRowColumnChildren(totalColumn, modelChildren);

        CrossTabSummaryContainerElement summaries = crossTab.getSummaries();
        // The summary container itself is added, but for each summary only its children are added,
        // not the summary element.
        modelChildren.add( summaries );
        for (IElement summary : summaries.getChildren())
        {
            modelChildren.addAll( summary.getChildren() );
        }
        return modelChildren;
    }

    /**
     * Builds one clipped box for every row and every column, totals included, in container order.
     * Each row child is cast to CrossTabRowElement and each column child to CrossTabColumnElement.
     */
    private List<Rectangle> createGridBoxes()
    {
        List<Rectangle> list = new ArrayList<Rectangle>();
        CrossTabElement crossTab = (CrossTabElement) getModel();
        // Far edges are clamped to one less than the cross-tab's width and height.
        int maxX = crossTab.getWidth() - 1;
        int maxY = crossTab.getHeight() - 1;
        for (IElement r : crossTab.getRows().getChildren())
        {
            CrossTabRowElement row = (CrossTabRowElement) r;
            list.add( getGridBox( row.getLeft(), row.getTop(), row.getWidth(), row.getHeight(), maxX, maxY ) );
        }
        for (IElement c : crossTab.getColumns().getChildren())
        {
            CrossTabColumnElement col = (CrossTabColumnElement) c;
            list.add( getGridBox( col.getLeft(), col.getTop(), col.getWidth(), col.getHeight(), maxX, maxY ) );
        }

        return list;
    }
    
    /**
     * Splits each container into its non-total part and its total, then merges the cells so that
     * the total row and total column come last and take over any area they share with earlier
     * cells.
     */
    private List createBackgroundCells()
    {
        CrossTabElement crossTab = (CrossTabElement) getModel();
        int maxX = crossTab.getWidth() - 1;
        int maxY = crossTab.getHeight() - 1;
        
        List rows = crossTab.getRows().getChildren();
        // The assert only runs when assertions are enabled. With an empty list, subList(-1, 0)
        // below throws instead.
        assert rows.size() > 0;
        // These are subList views of the children lists. They are only read here.
        List rowTotal = rows.subList( rows.size()-1, rows.size() );
        rows = rows.subList( 0, rows.size()-1 );
        
        List columns = crossTab.getColumns().getChildren();
        assert columns.size() > 0;
        List columnTotal = columns.subList( columns.size()-1, columns.size() );
        columns = columns.subList( 0, columns.size()-1 );

        List<CrossTabFigure.BackgroundCell> backgroundCells = createBackgroundCells( rows, maxX, maxY );
        backgroundCells.addAll( createBackgroundCells( columns, maxX, maxY ) );
        backgroundCells.addAll( createBackgroundCells( rowTotal, maxX, maxY ) );
        backgroundCells.addAll( createBackgroundCells( columnTotal, maxX, maxY ) );
        return backgroundCells;
        
    }

    /**
     * Turns each element into background cells that carry its background colour, converted to SWT
     * through the registry, and its clipped grid box. Each cell goes through addBackgroundCell, so
     * within one list later elements replace earlier ones where they overlap.
     */
    private static List<CrossTabFigure.BackgroundCell> createBackgroundCells(List elements, int maxX, int maxY)
    {
        List<CrossTabFigure.BackgroundCell> cells = new ArrayList<CrossTabFigure.BackgroundCell>();
        Iterator iter = elements.iterator();
        while (iter.hasNext())
        {
            CrossTabGridConditionElement element = (CrossTabGridConditionElement) iter.next();
            
            Color awtColor = element.getBackgroundColor();
            org.eclipse.swt.graphics.Color swtColor = SWTColorRegistry.getColor( awtColor );
            
            Rectangle gridBounds = getGridBox( element.getLeft(), element.getTop(), element.getWidth(), element.getHeight(), maxX, maxY );
            // This case covers a group that is shown while its subtotal is suppressed. The label
            // area, which is the label size plus the cell margin on each side, becomes an
            // unsuppressed cell, and the rest of the box is flagged as suppressed. Example: a row
            // at left 0 with width 300, label width 80 and margin 10 gives glWidth 100, so the
            // label cell spans x 0–100 and the cropped cell spans x 100–300.
            if (!element.isSuppressed() && !element.isTotalGroup() && element.isSuppressedSubtotal())
            {
                int glWidth = element.getGroupLabel().getWidth() + (2 * element.getRootMember().getCellMarginWidth());
                int glHeight = element.getGroupLabel().getHeight() + (2 * element.getRootMember().getCellMarginWidth());
                Rectangle glBounds = getGridBox( element.getLeft(), element.getTop(), glWidth, glHeight, maxX, maxY );
                
                // A row loses the label width from its left side, and a column loses the label
                // height from its top.
                if( element instanceof CrossTabRowElement )
                    gridBounds.crop(new Insets(0, glBounds.width, 0, 0));
                else
                    gridBounds.crop(new Insets(glBounds.height, 0, 0, 0));

                cells = addBackgroundCell( cells, new CrossTabFigure.BackgroundCell( glBounds, swtColor, false ) );
                cells = addBackgroundCell( cells, new CrossTabFigure.BackgroundCell( gridBounds, swtColor, true ) );
                // Skips the single whole-box cell added for the ordinary case.
                continue;
            }
            
            // Ordinary case: one cell covers the whole clipped box, and its suppressed flag
            // follows the element's.
            cells = addBackgroundCell( cells, new CrossTabFigure.BackgroundCell( gridBounds, swtColor, element.isSuppressed() ) );
        }
        
        return cells;
    }

    /**
     * Returns a new list. Existing cells lying wholly inside the new box are dropped, and cells
     * that don't touch it are kept. Each overlapping cell is replaced by up to four strips outside
     * the new box, which keep that cell's colour and suppressed flag. The new cell is appended
     * after all the surviving pieces.
     */
    private static List<CrossTabFigure.BackgroundCell> addBackgroundCell(List<CrossTabFigure.BackgroundCell> cells, CrossTabFigure.BackgroundCell newCell)
    {
        Rectangle newBox = newCell.getBounds();
        List<CrossTabFigure.BackgroundCell> result = new ArrayList<CrossTabFigure.BackgroundCell>();
        Iterator<CrossTabFigure.BackgroundCell> iter = cells.iterator();
        while (iter.hasNext())
        {
            CrossTabFigure.BackgroundCell cell = iter.next();
            Rectangle box = cell.getBounds();
            if( newBox.contains( box ) )
                continue;
            
            if( box.intersects( newBox ) )
            {
                // The left strip is split off first and the box is then narrowed, so the later
                // strips don't overlap it. Example: box x 0 width 100 and new x 30 width 40 give a
                // left strip at x 0 width 30 and a right strip at x 70 width 30. The top and
                // bottom strips then span only x 30–70.
                if( newBox.x > box.x )
                {
                    Rectangle left = box.getCopy();
                    left.width = newBox.x - box.x;
                    result.add( new CrossTabFigure.BackgroundCell( left, cell.getColor(), cell.isSuppressed() ) );
                    box.x = newBox.x;
                    box.width -= left.width;
                }
                if( newBox.x + newBox.width < box.x + box.width )
                {
                    Rectangle right = box.getCopy();
                    right.x = newBox.x + newBox.width;
                    right.width = box.x + box.width - right.x;
                    result.add( new CrossTabFigure.BackgroundCell( right, cell.getColor(), cell.isSuppressed() ) );
                    box.width -= right.width;
                }
                // Top and bottom strips use the narrowed box, so they cover only the horizontal
                // range shared with the new cell.
                if( newBox.y > box.y )
                {
                    Rectangle top = box.getCopy();
                    top.height = newBox.y - box.y;
                    result.add( new CrossTabFigure.BackgroundCell( top, cell.getColor(), cell.isSuppressed() ) );
                    box.y = newBox.y;
                    box.height -= top.height;
                }
                if( newBox.y + newBox.height < box.y + box.height )
                {
                    Rectangle bottom = box.getCopy();
                    bottom.y = newBox.y + newBox.height;
                    bottom.height = box.y + box.height - bottom.y;
                    result.add( new CrossTabFigure.BackgroundCell( bottom, cell.getColor(), cell.isSuppressed() ) );
                    box.height -= bottom.height;
                }
            }
            else
                result.add( cell );
        }
        result.add( newCell );
        return result;
    }
 
    /**
     * @see com.torvevia.crystalreports.designer.layout.parts.ReportObjectPart#refreshVisuals()
     * 
     */
    protected void refreshVisuals()
    {
        // Both lists are rebuilt from the model on every refresh rather than updated in place.
        super.refreshVisuals();
        CrossTabFigure fig = ((CrossTabFigure) getFigure());
        fig.setGridBoxes( createGridBoxes() );
        fig.setBackgroundCells( createBackgroundCells() );
    }
    
    /**
     * Keeps the origin and clamps the far corner to (maxX, maxY). Example: x 10, width 200 and
     * maxX 149 give x2 149 and a width of 139. If x already exceeds maxX, the width comes out
     * negative.
     */
    private static Rectangle getGridBox(int x, int y, int width, int height, int maxX, int maxY)
    {
        int x1 = x;
        int y1 = y;
        int x2 = Math.min( x + width, maxX );
        int y2 = Math.min( y + height, maxY );

        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }


}
