package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.AreaGroupContainerElement;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides a lightweight model for the sidebar None of this information is actually stored in the
 * model --- all of it is derived directly from the report rather than stored separately. Hence
 * instances of this model have no state at all other than a reference to the report that they
 * describe.
 * 
 * Because we do not store anything we cannot constaintly update the model as the report changes (so
 * far as listeners are concerned) ---- instead the instance of this model should be recreated when
 * the report changes.
 */
public class SideBarModel
{

    // Reference to the root of the report.
    private final IReportElement report;

    /**
     * Construct a SideBarModel for the given report. 
     */
    public SideBarModel(IReportElement report)
    {
        this.report = report;
    }

    /**
     * @return the report element that this model is based upon.
     */
    private IReportElement getReportRoot()
    {
        return report;
    }

    /**
     * @return the document from which this element derives.
     */
    public ReportDocument getDocument()
    {
        return getReportRoot().getDocument();
    }

    /**
     * @return a list of section elements
     */
    public List getChildren()
    {
        IReportElement reportRoot = getReportRoot();
        // A null report gives an empty sidebar; note getDocument() would fail in that case, so
        // this check must come first.
        if (reportRoot == null)
            return Collections.EMPTY_LIST;
        
        List<IElement> areas = reportRoot.getChildren();
        List<IElement> sideBarChildren = new ArrayList<IElement>();
        AreaGroupContainerElement groupContainer = getDocument().getAreaGroupContainer();

        // Without groups every top-level area is shown as it stands.
        if (groupContainer.getChildren().isEmpty())
        {
            sideBarChildren.addAll(areas);
        }
        else
        {
            // This branch assumes enough areas: at least two, and four for a main report, or get()
            // throws.
            boolean isMainreport = getDocument() instanceof MainReportDocument;
            
            // Leading areas, then the group container's first child, then the trailing areas;
            // the second and second-to-last areas are only shown for the main report.
            sideBarChildren.add(areas.get(0));
            if (isMainreport)
                sideBarChildren.add(areas.get(1));
            // Only the first child of the group container is shown, standing for the whole group
            // hierarchy.
            sideBarChildren.add(groupContainer.getChildren().get(0));
            if (isMainreport)
                sideBarChildren.add(areas.get(areas.size() - 2));
            sideBarChildren.add(areas.get(areas.size() - 1));
        }
        return sideBarChildren;
    }
}
