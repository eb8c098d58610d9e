package com.torvevia.crystalreports.designer.preview.parts;

import com.torvevia.crystalreports.gefutilities.draw2d.SelectionHandle;
import com.torvevia.crystalreports.swtutilities.draw2d.SelectionBorders;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Border;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

/**
 * A variant of NonResizableEditPolicy, which uses report object selection borders<br>
 * Used in preview page
 *
 */
public class PreviewNonResizableEditPolicy extends NonResizableEditPolicy
{
    /**
     * This method adds subclassing hooks in order to avoid too many small classes.<br>
     * From now on, it's up to subclasses to choose the border type, and the implementation of createSelectionHandle().
     */      
    protected List createSelectionHandles()
    {
        // Returns one handle, or an empty list when a subclass's createSelectionHandle returns
        // null.
        List list = new ArrayList();
        Handle h = createSelectionHandle();
        if (h != null)
        {
            list.add(h);
        }
        return list;
    }
    
    /** Instantiates the selection handle */
    protected Handle createSelectionHandle()
    {
        return new SelectionHandle((GraphicalEditPart) getHost(),getSelectionBorder());    
    }
    
    /** 
     * Returns the border used for the selection handle, consistently with selected report objects
     */
    protected final Border getSelectionBorder()
    {
        // This is final, so every subclass uses the same border as selected report objects.
        return SelectionBorders.REPORT_OBJECT;
    }
}
