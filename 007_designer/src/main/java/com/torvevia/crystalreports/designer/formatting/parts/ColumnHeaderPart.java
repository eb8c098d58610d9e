package com.torvevia.crystalreports.designer.formatting.parts;

import com.torvevia.crystalreports.designer.core.filter.ColumnHeader;
import com.torvevia.crystalreports.designer.filter.parts.AbstractFilterPart;
import com.torvevia.crystalreports.designer.formatting.figures.ColumnHeaderFigure;

import org.eclipse.draw2d.IFigure;

/**
 * This class represents the GEF Part for the Column Headers in the Formatting Expert.
 * This part has a model but no children.
 */
public class ColumnHeaderPart extends AbstractFilterPart
{
    /**
     * @return The Figure associated with the part: returns a ColumnHeaderFigure.
     */
    protected IFigure createFigure()
    {
        // The model is always a ColumnHeader; FormattingRulesFactory creates this part only for
        // that type.
        return new ColumnHeaderFigure(((ColumnHeader)getModel()).getText());
    }
    
}
