package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.actions.InsertHandler;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.AbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.FieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.DefaultFields;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.swtutilities.draw2d.VeryPreciseDimension;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;

/**
 * Layout Policy for Report Objects in design mode.
 */
class DesignReportObjectPolicy extends MultiCreateLayoutEditPolicy {


    /**
     * Insets for creation feedback.
     */
	private static final Insets CREATION_FEEDBACK_INSETS = new Insets(1);

	/**
	 * @see MultiCreateLayoutEditPolicy#getCreateCommand(Object, Rectangle, GraphicalEditPart)
	 */
	protected Command getCreateCommand(Object newObject, Rectangle rect, GraphicalEditPart targetSectionHost)
	{
		ISectionElement targetSection = (ISectionElement) targetSectionHost.getModel();
		if (newObject instanceof AbstractFieldObjectElement) {
            if (((AbstractFieldObjectElement)newObject).isGroupNameField()) {
                return EditorCommandFactory
                    .createInsertGroupNameCommand((AbstractFieldObjectElement)newObject, targetSection, rect);
            } else if (((AbstractFieldObjectElement)newObject).isSummaryField()) {
                // Summary fields are expected to be FieldObjectElement; the cast below relies on
                // this.
                assert(newObject instanceof FieldObjectElement);
                
                FieldObjectElement summaryFieldObject = (FieldObjectElement)newObject;
                
                // The new object does not have a summarized field name on it, so create a new
                // summary of the document's default summarizable field instead.
                if (summaryFieldObject.getDataSourceName().length() == 0) {
                    ReportDocument document = targetSection.getDocument();
                    summaryFieldObject = DesignElementFactory.createNewSummary(DefaultFields.getSummarizableElement(document));
                }

                // createNewSummary may give null, for instance when there is no summarizable
                // field; then no command is made.
                if (summaryFieldObject != null && canAddObject(summaryFieldObject, targetSection))
                    return EditorCommandFactory.createInsertSummaryCommand(summaryFieldObject, rect, targetSection);
                else
                    return null;
            }
		}
		// Group-name and summary fields that return nothing above can still fall through to the
		// generic add.
		if (newObject instanceof ReportObjectElement)
		{
			ReportObjectElement element = (ReportObjectElement) newObject;
			return EditorCommandFactory.createAddCommand(element, rect, targetSection);
		}
		else if (newObject instanceof List)
		{
			return getCreateCommand((List) newObject, rect, targetSection);
		}		
		return null;// unexpected type
	}
	
    private boolean objectsAreCopies(List<IReportObjectElement> objects)
    {
        // if one of the objects has a non-zero left or top, consider it a copy.
        for (IReportObjectElement elt : objects) {
            // An object left at 0,0 on its own suggests a fresh insert; any non-zero position
            // means the list keeps its layout.
            if (elt.getLeft() != 0 || elt.getTop() != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected List<CreateRequest> makeCreateSubrequests(CreateRequest request)
    {
        Object obj = request.getNewObject();
        if (obj == null || !(obj instanceof List)) {
            return super.makeCreateSubrequests(request);
        }
        
        List<IReportObjectElement> reportObjects = TypesafeGenerator.getList((List)obj, IReportObjectElement.class, true);
        // Lists that are not report objects, are empty or are all at the origin use the default
        // subrequest layout.
        if (reportObjects == null || reportObjects.isEmpty() || !objectsAreCopies(reportObjects)) {

            return super.makeCreateSubrequests(request);
        }
        
        List<CreateRequest> subrequests = new ArrayList<CreateRequest>();
        
        // the requested location is the upper-left corner of the ghost frame on the screen,
        // so each object is placed relative to the last object, which is taken as the one
        // being held.
        IReportObjectElement primaryObject = reportObjects.get(reportObjects.size()-1);
        Point primaryOffset = new Point(primaryObject.getLeft(), primaryObject.getTop());
        
        for (IReportObjectElement elt : reportObjects) {
            CreateRequest req = makeCreateRequest(elt, request, primaryOffset);
            if (req != null) {
                subrequests.add(req);
            }
        }
        
        return subrequests;
    }
    
    private CreateRequest makeCreateRequest(final IReportObjectElement elt, CreateRequest request, Point offset) {
        IFigure contentPane = ((GraphicalEditPart)getHost()).getContentPane();
        
        // zero the absolute location for this content pane.
        PrecisionPoint zero = new PrecisionPoint();
        // This is the content pane origin in absolute coordinates, taken away below so only the
        // scaled offset is left.
        contentPane.translateToAbsolute(zero);
        
        // with respect to others, compute the location to add for this object.  offset by the
        // lead object's point, since this object will follow the lead object around
        PrecisionPoint p = new PrecisionPoint(elt.getLeft() - offset.x, elt.getTop() - offset.y);
        contentPane.translateToAbsolute(p);
        // don't concern yourself with the absolute position of the content pane.  we're
        // using the requested points as offsets.
        p.preciseX -= zero.preciseX;
        p.preciseY -= zero.preciseY;
        // now add the request point
        p.preciseX += request.getLocation().x;
        p.preciseY += request.getLocation().y;
        
        // make sure there's no offset to the left or top.  this way, we'll guarantee the
        // first items we "add" will appear in the upper-left corner of the section.
        if (p.preciseX < zero.preciseX) {
            p.preciseX = zero.preciseX;
        }
        
        if (p.preciseY < zero.preciseY) {
            p.preciseY = zero.preciseY;
        }
        // The integer fields used by the request are synced with the precise values changed above.
        p.updateInts();

        VeryPreciseDimension size = new VeryPreciseDimension(elt.getWidth(), elt.getHeight());
        // The size is scaled to absolute coordinates so it matches the absolute location in the
        // request.
        contentPane.translateToAbsolute(size);
        
        CreateRequest req = new CreateRequest();
        req.setLocation(p);
        req.setSize(size);
        // Each subrequest creates the existing element itself rather than a new instance.
        req.setFactory(new CreationFactory() {

            public Object getNewObject() {
                return elt;
            }

            public Object getObjectType() {
                return IReportObjectElement.class;
            }});
        
        return req;
    }
	
	
    protected Insets getCreationFeedbackOffset(CreateRequest request) 
    {
    	return CREATION_FEEDBACK_INSETS;
    }	
	
	private CoreCommand getCreateCommand(List objects, Rectangle objectLoc, ISectionElement targetSection)
	{
		assert objects != null;
        if (objects.isEmpty())
        {
            return null;
        }
        
        List<ReportObjectElement> reportObjects = TypesafeGenerator.getList(objects, ReportObjectElement.class, true);
        // A single object that the section will not accept rejects the whole list.
        if (!canAddObjects(reportObjects, targetSection)) {
            return null;
        }
        
        return InsertHandler.generateInsertCommand(
                reportObjects, 
                objectLoc.x,
                objectLoc.y,
                targetSection);
	}
	
	private static final boolean canAddObject(IReportObjectElement object, ISectionElement section) 
	{
		return section.canAddReportObject(object);		
	}
	
	private static final boolean canAddObjects(List<ReportObjectElement> objects, ISectionElement parent)
	{
		// An empty or null list counts as not addable, so canHandleCreate refuses an empty drop.
		if (objects == null || objects.isEmpty())
		{
			return false;			
		}

		for (ReportObjectElement obj : objects)
		{
			if (!canAddObject(obj, parent))
				return false;
		}
		
		return true;		
	}
	
	/**
	 * Returns the command to add the specified element at the specified constraint,
	 * in the section under its top-left corner.
	 */
	protected Command getAddCommand(ChangeBoundsRequest request, Object model, Rectangle rect)
	{
		return getMoveResizeCommand((IReportObjectElement) model, rect);
	}

	/**
	 * Returns the command to move or resize the specified element to the specified constraint.
	 */
	protected Command getChangeConstraintCommand(Object model, Rectangle rect)
	{
		return getMoveResizeCommand((IReportObjectElement) model, rect);
	}
	
	private final Command getMoveResizeCommand(IReportObjectElement element, Rectangle rect)
	{
		Point topLeft = rect.getTopLeft();
		// The target section comes from the rectangle's top-left in the parent's coordinates, so a
		// move can change sections.
		getHostFigure().translateToParent(topLeft);
		final GraphicalEditPart targetSectionHost = LayoutHelper.getSectionPart(topLeft, getHost().getParent());
		if (targetSectionHost == null)
		{
			return null;
		}
		
		// The rectangle now holds parent coordinates; the modify command gets it that way,
		// together with the section found under the point.
		rect.setLocation(topLeft);
		ISectionElement targetSection = (ISectionElement) targetSectionHost.getModel();	
		return canAddObject(element, targetSection)
			? EditorCommandFactory.createModifyCommand(element, rect, targetSection)
			: null;
	}

	@Override
	protected boolean canHandleCreate(Object newObject, ISectionElement section) {
		if (newObject instanceof List) {
            return canAddObjects(TypesafeGenerator
				.getList((List)newObject, ReportObjectElement.class, true), section);
		}
		else if (newObject instanceof ReportObjectElement) {
			return canAddObject((ReportObjectElement)newObject, section);
		}
		else {
			return false;
		}
	}
	
	@Override
	protected boolean canHandleChange(IElement elt) {
		// Only report objects already in a section, of a kind the host section would accept, are
		// handled here.
		return elt.getParent() instanceof ISectionElement && 
			elt instanceof IReportObjectElement &&
			canAddObject((IReportObjectElement) elt, (ISectionElement) getHost().getModel());
	}	
}
