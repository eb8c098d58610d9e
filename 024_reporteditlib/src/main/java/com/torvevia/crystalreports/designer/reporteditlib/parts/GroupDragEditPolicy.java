/*
 * Drives the drag of a report group. While dragging, it draws a labelled feedback figure with a
 * gripper, centred vertically on the cursor. Over another group it draws two insertion highlights,
 * one on the target's header band and one on its footer band. The highlights live in a two-slot
 * array that is shared by showTargetFeedback, eraseTargetFeedback and deactivate, so they are
 * built once per hover and removed together. Dropping on a different group with a different index
 * gives a move-group command that uses the target's index; any other drop gives no command.
 */
package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.torvevia.crystalreports.designer.reporteditlib.figures.AreaFeedbackFigure;
import com.torvevia.crystalreports.designer.reporteditlib.figures.GripperFigure;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.swtutilities.draw2d.InsertionHighlight;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.graphics.Font;

/**
 * Edit policy used when dragging Groups
 *
 */
public class GroupDragEditPolicy extends NonResizableEditPolicy
{
    /**
     * Slot 0 holds the header highlight and slot 1 the footer highlight; a null slot means that
     * highlight is not shown.
     */
    private IFigure[] highlights = {null, null};

    /**
     * Removes each highlight still shown and nulls its slot, so the next showTargetFeedback builds
     * fresh ones; a repeated call is harmless because empty slots are skipped.
     */
    private void removeAllFeedback()
    {
        for (int i = 0; i < highlights.length; ++i)
        {
            if (highlights[i] != null)
            {
                removeFeedback(highlights[i]);
                highlights[i] = null;
            }
        }
    }

    protected List createSelectionHandles()
    {
        // An empty list means no handles are drawn around a selected group.
        return Collections.EMPTY_LIST;
    }

    public void deactivate()
    {
        super.deactivate();
        // Clears any highlights left on the feedback layer when the policy is deactivated in the
        // middle of a hover.
        removeAllFeedback();
    }

    protected void showChangeBoundsFeedback(ChangeBoundsRequest request)
    {
        super.showChangeBoundsFeedback(request);
        IFigure feedback = getDragSourceFeedbackFigure();
        // Only y is changed below; x, width and height keep the values the superclass set from the
        // request.
        Rectangle bounds = feedback.getBounds().getCopy();
        // Center the feedback on the hand cursor
        Point mouseLoc = request.getLocation().getCopy();
        // The request location is converted into the feedback layer's coordinates, so it matches
        // the feedback figure's bounds.
        getFeedbackLayer().translateToRelative(mouseLoc);
        // For example, a cursor at y=500 with a 300-high figure puts its top at 500 - 150 = 350.
        bounds.y = mouseLoc.y - bounds.height / 2;
        feedback.setBounds(bounds);
    }

    /**
     * A group part's model is the whole group, so its header area stands in for it; for any other
     * part the model itself is the area.
     */
    private IAreaElement getAreaForPart(AbstractAreaPart part)
    {
        if (part instanceof GroupPart)
        {
            AreaGroupElement groupContainer = (AreaGroupElement) part.getModel();
            return groupContainer.getHeader();
        }
        return (IAreaElement) part.getModel();
    }

    /**
     * Builds the figure that follows the cursor: a selected area figure titled with the group
     * text, with a gripper strip near its left edge on the pixel layer.
     */
    protected IFigure createDragSourceFeedbackFigure() {
    	
        String groupTitle = getFeedbackString();

        AreaFeedbackFigure figure = new AreaFeedbackFigure(groupTitle);

        addFeedback(figure);
        figure.setBounds(getInitialFeedbackBounds());
        figure.setSelected(true);

        GripperFigure gripper = new GripperFigure();
        // The gripper is placed at x=4, is 4 wide, starts one down and is as tall as the area
        // header in pixels.
        gripper.setBounds(new Rectangle(4, 1, 4, AreaHelper.pixelHeaderHeight));

        figure.getPixelLayer().add(gripper);

        return figure;    	
    }

    /**
     * Keeps the host figure's position but sets the width to the title's text width plus 18 pixels
     * of padding, converted to twips, and fixes the height at 300. For example, a title 100 pixels
     * wide gets the twip equivalent of 118 pixels.
     */
    protected Rectangle getInitialFeedbackBounds() {

        String feedbackString = getFeedbackString();
        Rectangle rect = getHostFigure().getBounds().getCopy();
        Font font = getHostFigure().getFont();
        rect.width = Unit.realPixelsToTwips(FigureUtilities.getTextExtents(feedbackString, font).width
                + 4
                + 4
                + 10);
        rect.height = 300;
        return rect;
    }

    /**
     * Builds the group label, a space and the group level, then adds five spaces and the condition
     * field's formula form when the area belongs to a group, or a placeholder text when that group
     * has no condition field.
     */
    private String getFeedbackString()
    {
        String groupTitle = UIBaseResources.editor_palette_group;
        groupTitle += ' ';
        AbstractAreaPart host = (AbstractAreaPart)getHost();
        IAreaElement areaElement = getAreaForPart(host);
        groupTitle += areaElement.getGroupLevel();
        GroupElement group = areaElement.getGroup();
        if (group != null)
        {
            FieldElement field = group.getConditionField();
            String fieldName;
            if (field != null)
            {
            	fieldName = field.getFormulaForm();
            }
            else
            {
                fieldName = EditorResources.editor_groups_no_condition_field;
            }
            groupTitle += "     " + fieldName;
        }
        return groupTitle;
    }

    protected IFigure getFeedbackLayer()
    {
        // Feedback uses the layer registered under this name rather than the default feedback
        // layer; the coordinate conversions in this class are made against it.
        return getLayer("Scaled Feedback Layer");
    }

    public EditPart getTargetEditPart(Request request)
    {
        if (request instanceof ChangeBoundsRequest)
        {
            List parts = ((ChangeBoundsRequest)request).getEditParts();
            // A drag of exactly one group makes this host the target, so the host receives
            // showTargetFeedback and getMoveCommand; any other drag falls back to the default
            // targeting.
            if (parts != null && parts.size() == 1 && parts.get(0) instanceof GroupPart)
                return getHost();
        }
        return super.getTargetEditPart(request);
    }

    public void eraseTargetFeedback(Request request)
    {
        // Ignores the request and removes both highlights.
        removeAllFeedback();
    }

    public void showTargetFeedback(Request request)
    {
    	// Resize requests show no drop highlights.
    	if(RequestConstants.REQ_RESIZE.equals(request.getType())){
    		return;
    	}
        if (!(getHost() instanceof GroupPart))
            return;
        GroupPart target = (GroupPart)getHost();
        GroupPart source = getDragSourceGroup(request);
        // Nothing is drawn when the source is missing or when the dragged group hovers over
        // itself.
        if (source == null || source == target)
            return;

        int sectionWidth = getSectionWidth(target);
        // When the source index is greater than the target's, the header highlight is drawn with
        // top set and the footer without it; otherwise it is the reverse.
        boolean outerHighlight = isGroupLevelHigher(source, target);
        IFigure feedbackLayer = getFeedbackLayer();
        // Only display the feedback highlights once
        if (highlights[0] == null)
            highlights[0] = createHighlight(feedbackLayer, target, true, outerHighlight, sectionWidth);
        if (highlights[1] == null)
            highlights[1] = createHighlight(feedbackLayer, target, false, !outerHighlight, sectionWidth);
    }

    /**
     * Returns the width of the first section of the part's area (the header for a group), or 0
     * when there is no area or it has no sections. Callers add this value to a figure's width.
     */
    public static final int getSectionWidth(AbstractAreaPart part) {
        IAreaElement area = null;
        if (part instanceof GroupPart)
            area = ((AreaGroupElement) part.getModel()).getHeader();
        else
            area = (IAreaElement) part.getModel();
        if (area != null && !area.getChildren().isEmpty()) {
            return ((ISectionElement) area.getChildren().get(0)).getWidth();
        }
        return 0;
    }

    /**
     * Widens the target's bounds by sectionWidth and works in absolute coordinates. It keeps only
     * the band between the group figure's edge and its first child's figure: from the group's top
     * to the child's top for the header, or from the child's bottom to the group's bottom for the
     * footer.
     */
    public static final IFigure createHighlight(IFigure feedbackLayer, GroupPart target, boolean header, boolean top, int sectionWidth) {
        IFigure mainFig = target.getFigure();
        Rectangle highlightBounds = mainFig.getBounds().getCopy();    	
        highlightBounds.width += sectionWidth;
        mainFig.translateToAbsolute(highlightBounds);
        // The target must have at least one child part.
        IFigure childFigure = ((AbstractAreaPart) target.getChildren().get(0)).getFigure();
        Rectangle childBounds = childFigure.getBounds().getCopy();
        childFigure.translateToAbsolute(childBounds);
        if (header)
            highlightBounds.height = childBounds.y - highlightBounds.y;
        else {
            // Example: a group at y=100 that is 400 high, with a child whose bottom is at 420,
            // gives y=500, height 80, then y=420.
            highlightBounds.y += highlightBounds.height;
            highlightBounds.height = highlightBounds.y - childBounds.bottom();
            highlightBounds.y -= highlightBounds.height;
        }
        feedbackLayer.translateToRelative(highlightBounds);
        IFigure highlight = new InsertionHighlight(highlightBounds, top, 30, 75);
        feedbackLayer.add(highlight);
        return highlight;
    }

    /**
     * Same as the group version, but it covers the whole area figure, widened by sectionWidth,
     * with no header or footer split.
     */
    public static final IFigure createHighlight(IFigure feedbackLayer, AreaPart target, boolean top, int sectionWidth) {
        IFigure mainFig = target.getFigure();
        Rectangle highlightBounds = mainFig.getBounds().getCopy();  
        highlightBounds.width += sectionWidth;
        mainFig.translateToAbsolute(highlightBounds);
        feedbackLayer.translateToRelative(highlightBounds);
        IFigure highlight = new InsertionHighlight(highlightBounds, top, 30, 75);
        feedbackLayer.add(highlight);
        return highlight;
    }

    private static final boolean isGroupLevelHigher(GroupPart source, GroupPart target)
    {
        int sourceLevel = ((AreaGroupElement)source.getModel()).getGroupIndex();
        int targetLevel = ((AreaGroupElement)target.getModel()).getGroupIndex();
        return sourceLevel > targetLevel;
    }

    private GroupPart getDragSourceGroup(Request request)
    {
        if (!(request instanceof ChangeBoundsRequest))
            return null;
        ChangeBoundsRequest req = (ChangeBoundsRequest)request;
        // Only the first dragged part is checked; if it is not a group, the result is null.
        if (req.getEditParts().size() == 0 || !(req.getEditParts().get(0) instanceof GroupPart))
            return null;
        return (GroupPart)req.getEditParts().get(0);
    }

    protected Command getMoveCommand(ChangeBoundsRequest request)
    {
        if (!(getHost() instanceof GroupPart))
        {
            return null;
        }
        GroupPart target = (GroupPart)getHost();
        GroupPart source = getDragSourceGroup(request);
        if (source == null)
        {
            return null;
        }
        // Dropping a group on itself creates no command.
        if (target == source)
        {
            return null;
        }
        AreaGroupElement sourceGroup = (AreaGroupElement)source.getModel();
        AreaGroupElement targetGroup = (AreaGroupElement)target.getModel();
        // Groups that already share an index create no command either.
        if (sourceGroup.getGroupIndex() == targetGroup.getGroupIndex())
        {
            return null;
        }
        return EditorCommandFactory.createMoveGroupCommand(sourceGroup, targetGroup.getGroupIndex());
    }

}
