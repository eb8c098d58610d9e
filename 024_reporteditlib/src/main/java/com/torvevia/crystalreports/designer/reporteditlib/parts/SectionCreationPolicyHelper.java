package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.transfer.SectionTransferHelper;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.swtutilities.draw2d.VeryPreciseDimension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Helper to split a section create request into one create request per section,
 * carrying the ReportObjects that belong to each section.
 */
class SectionCreationPolicyHelper
{
    /**
     * @param request
     * @param targetSection 
     * @return <code>true</code> if the request is a section create request
     *          and all report objects of the request fit in the target section
     */
    static boolean canHandleCreateRequest(CreateRequest request, ISectionElement targetSection)
    {
        // Only a section element as the new object qualifies; every other check depends on this.
        boolean result = canHandleCreate(request.getNewObject());

        // request we can handle?
        if (result && targetSection != null)
        {
            // retrieve the report objects from the request
            List<ReportObjectElement> elements = getReportObjectsInSection(request);

            // null if there are no Report Objects
            if (elements != null)
            {
                // verify that the section is valid to contain each of the report objects
                // (the report objects are being moved)
                for (ReportObjectElement elt : elements)
                {
                    // One report object the section refuses rejects the whole request.
                    if (!targetSection.canAddReportObject(elt))
                    {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }

    private static boolean canHandleCreate(final Object newObject)
    {
        return newObject instanceof SectionElement;
    }

    /**
     * Create a list of requests based on the number of sections.
     * @param request original create request.
     * @param policy
     * @return null on error (must have SectionElements)
     */
    static List<CreateRequest> makeCreateSubrequests(CreateRequest request,
                                                     GraphicalEditPolicy policy)
    {
        Object obj = request.getNewObject();
        // The new object must be a list mixing sections and report objects; anything else yields
        // null.
        if ((obj == null) || !(obj instanceof List))
        {
            return null;
        }
        List<SectionElement> sections = TypesafeGenerator.getList((List) obj, SectionElement.class,
                                                                  false);
        // Without sections no subrequests are built; null reports the error.
        if (sections == null || sections.isEmpty())
        {
            return null;
        }
        // get a list of all ROEs
        List<ReportObjectElement> objs = TypesafeGenerator.getList((List) obj,
                                                                   ReportObjectElement.class, false);

        List<CreateRequest> subrequests = new ArrayList<CreateRequest>();

        // Running height of the sections so far, stacking each section's feedback below the last.
        int offset = 0;
        for (Iterator iterator = sections.iterator(); iterator.hasNext();)
        {
            ISectionElement section = (SectionElement) iterator.next();
            VeryPreciseDimension size = new VeryPreciseDimension(section.getWidth(),
                                                                 section.getHeight());

            // Section sizes are model units; made absolute so they match the request's location.
            IFigure contentPane = ((GraphicalEditPart) policy.getHost()).getContentPane();
            contentPane.translateToAbsolute(size);
            // Every subrequest uses the original location; only the feedback point goes down by
            // the offset.
            CreateRequest subRequest = makeCreateRequest(section, request.getLocation().getCopy(),
                                                         size);
            PrecisionPoint feedbackLocation = new PrecisionPoint(request.getLocation().getCopy());
            // section offset == subrequest point
            feedbackLocation.preciseY += offset;
            feedbackLocation.updateInts();

            // actually a extended_data key on a request object
            addExtendedData(subRequest, Point.class, feedbackLocation);
            // need to add offset to the feedback location
            offset += size.height;

            // Each subrequest carries only the report objects of its own section, under
            // ReportObjectElement.class.
            List<ReportObjectElement> objectsInSection = SectionTransferHelper.findObjectsInSection(section,
                                                                                                    objs);
            addExtendedData(subRequest, ReportObjectElement.class, objectsInSection);

            // add subrequests in reverse order
            subrequests.add(0, subRequest);
        }
        return subrequests;
    }

    private static void addExtendedData(CreateRequest req, Object key, Object value)
    {
        req.getExtendedData().put(key, value);
    }

    /**
     * Getter for ReportObjects.
     * @param req request
     * @return null on error
     */
    static List<ReportObjectElement> getReportObjectsInSection(final CreateRequest req)
    {
        if (req == null)
        {
            return null;
        }

        // retrieve the report objects list
        List sectionReportObjects = (List) req.getExtendedData().get(ReportObjectElement.class);

        List<ReportObjectElement> objs = null;

        // retrieve an type safe version and return it.
        // the original list should contain only type ReportObjectElement,
        // but this will help detect errors ...
        if (sectionReportObjects != null)
        {
            // Strict conversion, unlike the lenient one above, so a wrong element type shows up
            // here.
            objs = TypesafeGenerator.getList(sectionReportObjects, ReportObjectElement.class, true);
        }
        return objs;
    }

    /**
     * Static helper to get a create request for the nested report objects in a section request
     * @param obj
     * @param loc
     * @param size
     * @return new request
     */
    static CreateRequest makeCreateRequest(Object obj, Point loc, Dimension size)
    {
        CreateRequest req = new CreateRequest();
        // The factory returns the given object, so the request creates exactly that section or
        // element.
        req.setFactory(new ObjectCreationFactory(obj));
        req.setSize(size);
        req.setLocation(loc);
        return req;
    }
}
