/*
 * Binds a group model to its figure. The figure shows a one-based group label, a header band and a
 * footer band sized from the group's header and footer areas, and a content region between them.
 * That region holds the single child part: the next group or, for the innermost group, the details
 * area. A request goes to the header or the footer depending on whether its point lies above the
 * child's centre. Dragging uses GroupDragTracker.
 */
package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.reporteditlib.figures.AbstractAreaFigure;
import com.torvevia.crystalreports.designer.reporteditlib.figures.GroupFigure;
import com.torvevia.crystalreports.designer.reporteditlib.figures.GroupingFieldLabel;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.LocationRequest;

/**
 * Group part: binds, edits AreaGroupElement objects for the editor
 *
 */
public class GroupPart extends AbstractAreaPart
{


    protected AbstractAreaFigure createFigure()
    {
        AreaGroupElement group = (AreaGroupElement)getModel();
        String groupDisplayName = UIBaseResources.editor_palette_group;
        // The index is zero-based but shown one-based, so index 0 appears as 1.
        groupDisplayName += " " + (group.getGroupIndex() + 1);
        return new GroupFigure(groupDisplayName);
    }

    /**
     * All report parts should override this function to refresh their visual properties.
     */
    protected void refreshVisuals()
    {
        super.refreshVisuals();
        AreaGroupElement group = (AreaGroupElement)getModel();
        GroupFigure fig = (GroupFigure)getFigure();

        // true sizes the header band and false sizes the footer band.
        fig.setTwipHeight(this.getAreaTwipHeight(true), true);
        fig.setTwipHeight(this.getAreaTwipHeight(false), false);

        int contentY = getAreaTwipHeight(true);
        int contentX = 0;
        // Groups with an indent level below 7 shift their content 75 to the right and narrow it by
        // 75; deeper groups start at x=0.
        if (getIndentLevel() < 7)
        {
            contentX = 75;
        }
        // For example, a group 2000 high with a 300 header and a 200 footer leaves 1500 for
        // content.
        int contentHeight = getTwipHeight() - getAreaTwipHeight(true) - getAreaTwipHeight(false);
        int contentWidth = getWidth() - contentX;

        Rectangle contentBounds = new Rectangle(contentX, contentY, contentWidth, contentHeight);
        fig.getContentFigure().setBounds(contentBounds);

        String fieldName = null;
        FieldElement groupingField = group.getConditionField();
        if (groupingField != null)
        {
            // The display name is used here, while the drag feedback uses the formula form.
            fieldName = groupingField.getDisplayName();
        }
        else
        {
            fieldName = EditorResources.editor_groups_no_condition_field;
        }
        fig.setFieldName(fieldName);
    }

    /**
     * @see com.torvevia.crystalreports.designer.reporteditlib.parts.AbstractAreaPart#getIndentLevel()
     */
    protected final int getIndentLevel()
    {
        // Group level 1 gives indent 0.
        return getArea(true).getGroupLevel() - 1;
    }

    /**
     * Returns the height of the whole group
     */
    protected int getTwipHeight()
    {
        // This height includes the header, the content and the footer.
        return ((AreaGroupElement)getModel()).getHeight();
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.reporteditlib.parts.AbstractAreaPart#getModelChildren()
     */
    protected List getRealModelChildren()
    {
        // The list always holds exactly one child.
        List<IElement> list = new ArrayList<IElement>();
        AreaGroupElement group = (AreaGroupElement)getModel();
        Object nextGroup = group.getNextGroup();
        if (nextGroup == null)
        {
            List<IElement> areas = group.getDocument().getReportElement().getChildren();
            // Takes the middle element of the report's areas: with 5 areas the index is 2. The
            // assert checks that this is the details area only when assertions are enabled.
            int index = areas.size() / 2; // 2 is for header/footer
            IAreaElement bodyArea = (IAreaElement)areas.get(index);
            assert bodyArea.isDetails();
            nextGroup = bodyArea;
        }
        ((List) list).add(nextGroup);
        return list;
    }

    /**
     * Group parts need to allow dragging out of the editor
     */
    public DragTracker getDragTracker(Request request)
    {
        // Creates a new tracker on each call.
        return new GroupDragTracker(this);
    }

    /**
     * Returns true if this request is targetted to the primary area. In the case of the body area part, this function
     * should return true.
     */
    protected final boolean isRequestForPrimary(Request request)
    {
        Point clickPoint = null;
        if (request instanceof LocationRequest)
        {
        	clickPoint = ((LocationRequest)request).getLocation().getCopy();
        }
        else if (request instanceof CreateRequest)
        {
        	clickPoint = ((CreateRequest)request).getLocation().getCopy();
        }

        if (clickPoint != null)
        {
            AbstractAreaPart child = (AbstractAreaPart)getChildren().get(0);
            IFigure childFigure = child.getFigure();
            Point center = childFigure.getBounds().getCenter();
            // The point is converted into the child figure's coordinates and compared with the
            // child's centre; a point above the centre targets the header (primary).
            childFigure.translateToRelative(clickPoint);
            return clickPoint.y < center.y;
        }
        // A request with no location goes to the footer.
        return false;
    }

    protected GroupingFieldLabel getGroupingLabel(boolean primary)
    {
        if (getFigure() instanceof GroupFigure)
        {
            return ((GroupFigure)getFigure()).getGroupingLabel(primary);
        }
        else
        {
            // There is no grouping label when the figure is not a GroupFigure.
            return null;
        }
    }

    /**
     * primary selects the header area; otherwise the footer area is returned.
     */
    public final IAreaElement getArea(boolean primary)
    {
        if (primary)
        {
            return ((AreaGroupElement)getModel()).getHeader();
        }
        else
        {
            return ((AreaGroupElement)getModel()).getFooter();
        }
    }

    protected int getAreaTwipHeight(boolean primary)
    {
        return getArea(primary).getHeight();
    }
}
