package com.torvevia.crystalreports.designer.layout.parts.crosstab;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.EmbeddedCrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.ICrossTabSummaryElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabColumnElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabGridConditionElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabRowElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabSummaryContainerElement;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.gefutilities.editpolicies.SlightlyEnhancedXYLayoutEditPolicy;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Provides the abstract methods for layout edit policy of the cross tab.
 */
abstract class AbstractCrossTabXYLayoutEditPolicy extends SlightlyEnhancedXYLayoutEditPolicy
{
    /**
    * Cross Tab extra role - crosstab drop role
    */
    public static final String CROSSTAB_DROP_ROLE = "crosstab drop role";

    /**
    * Hashmap key for the create request to store the composite setup command.
    */
    final protected static String commandKey = "Command";

    /**
    * hashmap key for insert type to used by all command creation. 
    */
    final protected static String insertTypeKey = "InsertType";

    /**
    * hashmap key for figure to store the figure. 
    */
    final protected static String figureKey = "Figure";

    /**
    * hashmap key for verticalDet to used by all command creation. 
    */
    final protected static String verticalDetKey = "Vertical";

    /**
    * hashmap key for the create request to store the source object
    */
    final protected static String fromKey = "From";

    /**
    * hashmap key for the create request to store the target object.
    */
    final protected static String toKey = "To";

    /**
    * hashmap key for the create request to store the point object.
    */
    final protected static String pointKey = "Point";

    /**
    * Hashmap key for the create request in order to store the subRequests under it.
    */
    final protected static String subRequestKey = "subRequests";

    /**
     * return the command for change constraint.
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createChangeConstraintCommand(org.eclipse.gef.requests.ChangeBoundsRequest, org.eclipse.gef.EditPart, java.lang.Object)
     */
    protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint)
    {
        //Resizing row should be done through height and resizing column through width
        assert (constraint instanceof Rectangle);
        // Rows only change height and columns only change width; the other dimension of the
        // rectangle is ignored.
        Rectangle rect = (Rectangle)constraint;
        
        Object model = child.getModel();
        Object rType = request.getType();
        boolean isResizing = (REQ_RESIZE.equals(rType) || REQ_RESIZE_CHILDREN.equals(rType));
        
        if(isResizing)
        {
            if (model instanceof CrossTabGridConditionElement)
            {
                if (model instanceof CrossTabRowElement)
                    return EditorCommandFactory.createModifyCrossTabRowHeightCommand((CrossTabRowElement)model, rect.height);
                else if (model instanceof CrossTabColumnElement)
                    return EditorCommandFactory.createModifyCrossTabColumnWidthCommand((CrossTabColumnElement)model, rect.width);
            }
            else if (model instanceof EmbeddedCrossTabElement)
                return EditorCommandFactory.createModifySizeCommand((EmbeddedCrossTabElement)model, rect.width, rect.height);
        }
        // Non-resize requests and other model types give no command, so plain moves are not
        // handled here.
        return null;
    }

    /**
     * Check whether that the items dropped can be added into the crosstab.
     * @see org.eclipse.gef.EditPolicy#getTargetEditPart(org.eclipse.gef.Request)
     */
    public EditPart getTargetEditPart(Request request)
    {
        if (request instanceof CreateRequest)
        {
            CreateRequest cr = (CreateRequest)request;
            Object creating = cr.getNewObject();
            if (creating instanceof Collection)
            {
                // An empty collection or any non-field item rejects the whole drop.
                if (((Collection)creating).isEmpty())
                    return null;
                for (Iterator i = ((Collection)creating).iterator(); i.hasNext();)
                {
                    if (!(i.next() instanceof IFieldObjectElement))
                        return null;
                }
            }
            else if (!(creating instanceof GroupElement || creating instanceof IFieldObjectElement))
            {
                 return null;
            }
        }
        else if (request instanceof ChangeBoundsRequest)
        {
            ChangeBoundsRequest cbr = (ChangeBoundsRequest)request;
            for (int i = 0; i < cbr.getEditParts().size(); i++)
            {
                // Every moved part must be a cross-tab member, or the policy refuses to be the
                // target.
                if (!(((EditPart)cbr.getEditParts().get(i)).getModel() instanceof CrossTabMember))
                    return null;
            }
        }
        
        return super.getTargetEditPart(request);
    }
    
    /**
     * Get the location according to the request 
     * @param request Depending on the type of request, you may get location from it's own way.
     * @return Point The location of the request, now a translated point according to the root model. 
     */
    protected Point getRequestLocation(Request request)
    {
        Point requestLocation = null;
        
        // Then get requestLocation according to the request type.
        if (request instanceof CreateRequest)
        {
            // Requests other than create and change-bounds give a null location.
            requestLocation = ((CreateRequest)request).getLocation();
        }
        else if (request instanceof ChangeBoundsRequest)
        {
            requestLocation = ((ChangeBoundsRequest)request).getLocation();
        }

        // If the request has a location, then make sure the figure that possibly 
        // will add into a correct place, ie, correct row or column. 
        if (requestLocation != null)
        {
            // pass requestLocation.copy() instead of requestLocation, 
            // if translate the requestLocation it changes it. 
            requestLocation = requestLocation.getCopy();
            ((GraphicalEditPart)getHost()).getFigure().translateToRelative(requestLocation);
            ((GraphicalEditPart)getHost()).getFigure().translateFromParent(requestLocation);
            // This is necessary since this is an XYLayoutEditPolicy
            requestLocation.translate(getLayoutOrigin().getNegated());
        }
        
        return requestLocation;
    }

    /**
     * Verify that the editparts can be added to the crosstab,
     * it only supports a single cross tab member.
     * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#canAddParts(java.util.List)
     */
    protected boolean canAddParts(List editParts)
    {
        //We don't support dropping multiple parts to the crosstab at the same time.
        if (editParts.size() != 1)
        {
            // Multiple-part drops are refused outright.
            return false;
        }
        Object model = ((EditPart)editParts.get(0)).getModel();
        return (model instanceof CrossTabMember && model instanceof IElement);
    }

    /**
     * Creates the crosstab modification command for the dropped part.
     * @return Command The add command.
     */
    protected Command createAddCommand(ChangeBoundsRequest request, EditPart child, Object constraint)
    {
        return createCrossTabModificationCommand(request, 0);
    }

    /**
    * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getCreateCommand(CreateRequest)
    */
    protected Command getCreateCommand(CreateRequest request)
    {
        // if it is a single request.
        Object o = request.getNewObject();
        // A single object is handled as index 0; a list is split into one sub-request per object.
        if (!(o instanceof List))
            return createCrossTabModificationCommand(request, 0);

        // get the subrequests if there is one.
        SimpleCreateRequest[] subRequests = getSubrequests(request);
        CoreCommand addCommand = null;

        // get the commands correspond to the sub requests and return the composite command.
        for (int i = 0; i < subRequests.length; i++)
        {
            CoreCommand subCommand = createCrossTabModificationCommand(subRequests[i], i);
            // If any sub-request cannot be handled, the whole create is refused rather than partly
            // applied.
            if (subCommand == null)
                return null;
            addCommand = CoreCommandFactory.addCommand(addCommand, subCommand);
        }
        // The first sub-request's source, figure, insert type and direction are copied onto the
        // parent request; this needs a non-empty list, since getSubrequests returns null for one.
        Map subData = subRequests[0].getExtendedData();
        Map reqData = request.getExtendedData();
        reqData.put(fromKey, subData.get(fromKey));
        reqData.put(figureKey, subData.get(figureKey));
        reqData.put(insertTypeKey, subData.get(insertTypeKey));
        reqData.put(verticalDetKey, subData.get(verticalDetKey));
        return addCommand;

    }

    /**
     * Get all the sub requests for this createrequest. if it does not exist, 
     * create the subrequests and stored it as a part of extended data of createrequest.
     * if it exists, refresh the sub requests and return.
     */
    private static SimpleCreateRequest[] getSubrequests(CreateRequest request)
    {
        SimpleCreateRequest[] subRequests;
        List newObjects = (List)request.getNewObject();
        if (newObjects.size() == 0)
            return null;
        // Sub-requests are cached in the request's extended data so repeated hover calls reuse
        // them and only refresh their state.
        subRequests = (SimpleCreateRequest[])request.getExtendedData().get(subRequestKey);
        if (subRequests == null)
        {
            subRequests = new SimpleCreateRequest[newObjects.size()];
            for (int i = 0; i < subRequests.length; i++)
            {
                subRequests[i] = new SimpleCreateRequest(request, newObjects.get(i));
            }

            request.getExtendedData().put(subRequestKey, subRequests);
        }
        else
        {
            for (int i = 0; i < subRequests.length; i++)
            {
                subRequests[i].updateRequest(request);
            }
        }
        return subRequests;
    }

    /**
     * This function creates the crosstab modification command for the createrequest or change request.
     * @param request Change request or Create request.
     * @param currentIndex specifies the currently dropped request index from a list of requests that are to be dropped. 
     * @return composite command
     */
    protected abstract CoreCommand createCrossTabModificationCommand(Request request, int currentIndex);

    /**
     * Returns the command that adds the given summary, reusing the command
     * already stored in the create request for the same summary.
     * @param request create request.
     * @param fromSummary The summary from where the command is to be modeled.
     * @return composite command.
     */
    static CoreCommand createInsertSummaryCommand(CreateRequest request, ICrossTabSummaryElement fromSummary)
    {
        CoreCommand command;
        Map reqData = request.getExtendedData();
        // Repeated calls for the same summary during one drag return the cached command instead of
        // building a new one; identity, not equality, is compared.
        if (reqData.get(fromKey) == fromSummary)
            return (CoreCommand)reqData.get(commandKey);
        command = EditorCommandFactory.createAddCommand(fromSummary);
        assert (command != null);
        reqData.put(fromKey, fromSummary);
        reqData.put(commandKey, command);
        return command;
    }

    /**
     * This function calculates insert index.
     * @param selectedBehaviour Insert behaviour for the revisedSelectedMember 
     *                      note: if selected behaviour is insertBefore then behaviour is -1, if insertAfter then is 1
     * @param selectedIsRow whether the selectedMember is a row or a column 
     * @param selectedIndex The index of the selected member in its parent member
     * @param affectedIsRow whether affectedMember is a row or a column
     * @param affectedIndex The index of the affected member
     * @return int The index from where we want to perform the operation
     */
    static int getInsertIndex(CrossTabElement crossTab, int selectedBehaviour, boolean selectedIsRow, int selectedIndex, boolean affectedIsRow, int affectedIndex)
    {
        // indented labels with totals at the end reverse the insert direction
        if ((((!(affectedIsRow ? crossTab.isColumnTotalsOnTop() : crossTab.isRowTotalsOnLeft())) && (affectedIsRow ? crossTab.isIndentRowLabels()
                : crossTab.isIndentColumnLabels()))))
            selectedBehaviour = -selectedBehaviour;

        // moving forward within the same direction: the source position is removed first
        if (selectedIsRow == affectedIsRow && (-1 == selectedBehaviour && selectedIndex < affectedIndex))
        {
            // Inserting before a later member in the same direction: the selected member's slot is
            // removed first, so the target shifts down one, e.g. selected 1, affected 3 gives 2.
            affectedIndex--;
        }
        else if (1 == selectedBehaviour && (selectedIndex > affectedIndex || selectedIsRow != affectedIsRow))
        {
            // Inserting after, or crossing from row to column, lands one slot past the affected
            // index, e.g. affected 2 gives 3.
            affectedIndex++;
        }
        return affectedIndex;
    }

    /**
     * Returns 1 (after) when totals are on top or left, else -1 (before), so the inserted item
     * keeps away from the total's side.
     */
    static int getDefaultInsertToTotalBehaviour(boolean toIsRow, CrossTabElement crossTab)
    {
        if ((!toIsRow && crossTab.isRowTotalsOnLeft()) || (toIsRow && crossTab.isColumnTotalsOnTop()))
            return 1;
        else
            return -1;
    }

    /**
     * This function calculates insert behaviour.
     * @param verticalDet  whether it is a vertical edit policy or a horizontal edit policy.
     * @param toGrid Grid where is move to be done
     * @param point Actual drop point from root to affected inclusive of scrolling offset
     */
    static int getInsertBehaviour(boolean verticalDet, CrossTabGridConditionElement toGrid, Point point, boolean swapAllowed)
    {
        EmbeddedCrossTabElement toGridLabel = toGrid.getGroupLabel();
        Rectangle area = new Rectangle(0, 0, toGridLabel.getWidth(), toGridLabel.getHeight());

        if (!verticalDet)
        {
            // Horizontal policies transpose point and area so the tests below always compare along
            // y; the caller's point is changed in place.
            point.transpose();
            area.transpose();
        }

        CrossTabElement crossTab = toGrid.getRootMember();

        boolean toIsRow = (toGrid instanceof CrossTabRowElement);
        // Dropping on a total group with more than one row or column group ignores the pointer
        // position and uses the default total behaviour.
        if (toGrid.isTotalGroup() && ((toIsRow && crossTab.getRows().getChildren().size() > 1) || (!toIsRow && crossTab
                .getColumns().getChildren().size() > 1)))
            return getDefaultInsertToTotalBehaviour(toIsRow, crossTab);

        if (swapAllowed)
        {
            int ret = 0;
            // With swapping allowed the label splits into fifths: top fifth gives -1, bottom fifth
            // 1, middle 0 (swap). For height 50: y below 10 is -1, above 40 is 1.
            if (point.y < area.y + area.height / 5)
                ret = -1;
            else if (point.y > area.y + 4 * area.height / 5)
                ret = 1;
            return ret;
        }
        else
        {
            int ret = -1;
            // Without swapping the label splits in half: the upper half inserts before (-1), the
            // lower half after (1).
            if (point.y > area.y + area.height / 2)
                ret = 1;
            return ret;
        }
    }

    /**
         * Helper function : to get the summary container      
         * @param editPart the edit part
         * @return summary contained the element.
         */
    static CrossTabSummaryContainerElement getSummaryContainerElement(EditPart editPart)
    {
        IElement element = (IElement)editPart.getModel();

        // Climbs at most one level from each of an embedded element and a summary, so a part on
        // either finds its summary container.
        if (element instanceof EmbeddedCrossTabElement)
            element = element.getParent();
        if (element instanceof ICrossTabSummaryElement)
            element = element.getParent();
        if (element instanceof CrossTabSummaryContainerElement)
            return (CrossTabSummaryContainerElement)element;
        return null;
    }

    /**
     * Helper function : to get the condition group.
     * @param editPart the edit part
     * @return condition group that contains the member.
     */
    static CrossTabGridConditionElement getGridCondition(EditPart editPart)
    {
        IElement element = (IElement)editPart.getModel();

        if (element instanceof EmbeddedCrossTabElement)
        {
            element = element.getParent();
        }
        if (element instanceof CrossTabGridConditionElement)
            return (CrossTabGridConditionElement)element;
        return null;
    }
}
