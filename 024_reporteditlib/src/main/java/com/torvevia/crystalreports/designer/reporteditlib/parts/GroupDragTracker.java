package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.DragEditPartsTracker;

/**
 * Drag Tracker that replaces the behavior of the default GraphicalElementDragTracker.
 * This class provides the following features:
 * 1- the Groups and Sections can be dragged off the editor without DROP icon cursors showing
 *
 */
class GroupDragTracker extends DragEditPartsTracker
{
    public GroupDragTracker(EditPart sourceEditPart)
    {
        super(sourceEditPart);
    }

    protected Collection getExclusionSet()
    {
        // Nothing is excluded from targeting, so the dragged group can also be found as the drop
        // target under the cursor.
        return Collections.EMPTY_LIST;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.AbstractTool#getCommand()
     * this function is the reason why we have suclassed the DragEditPartsTracker
     */
    protected Command getCommand()
    {
        Request request = getTargetRequest();
        // The request is always treated as a move, whatever type the drag produced.
        request.setType(RequestConstants.REQ_MOVE);
        EditPart target = getTargetEditPart();
        if (target != null)
        {
            Object model = target.getModel();
            // Only groups and sections yield a command; any other target returns null, so no drop
            // cursor is shown off the editor.
            if (model instanceof AreaGroupElement || model instanceof ISectionElement)
                return target.getCommand(request);
        }
        return null;
    }
}
