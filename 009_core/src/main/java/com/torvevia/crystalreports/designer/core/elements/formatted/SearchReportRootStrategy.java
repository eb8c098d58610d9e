package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.DocumentInfo;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.torvevia.crystalreports.designer.core.elements.ISearchableElement;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

/**
 * After each area that did not match, records the area's drill path if its group level is hidden.
 * The model can then cap drilldown when that level is searched.
 */
class SearchReportRootStrategy extends SearchChildrenStrategy
{
    private final FormattedReportElement root;

    SearchReportRootStrategy(FormattedReportElement root)
    {
        super(root);
        this.root = root;
    }
    
    @Override
    protected void postSearchChild(ISearchableElement formattedObject)
    {
        // The semantics of an "area" is a region in the report that is of width pagewidth,
        // and of that height that's taken up by that section or group header/footer.
        // (any horizontal locations in between don't really exist, thus 
        // areas are considered to be negative space).
        FormattedAreaElement formattedArea = (FormattedAreaElement)formattedObject;
        // The cast assumes every child of the report root is a FormattedAreaElement.
        FullXGroupPath areaContext = formattedArea.getFullGroupPath();
        // Do we have an area in the main report?
        IXGroupPath drillPath = areaContext.getSubreport() == null ?
                                areaContext.getRootPath() : areaContext.getSubPath();
        
        // Depth 0 means a report-level area, which is never checked as a group. A depth of 1 is
        // checked as group index 0.
        if (drillPath != null && drillPath.getDepth() > 0)
        {
            // Do we have an area a group, rather than just a report?
            // We check for the depth because rootPath can be null for "report area"
            // when no areas have yet been generated in the subreport
            if (DocumentInfo.isGroupHidden(root.getDocument(), drillPath.getDepth() - 1))
            {
                // Feed the drill down level to a holder so that when the user
                // searches this drill-level, the model can cap drilldown by this amount,
                // and thus avoid generating all the groups
                SearchResultProvider searchResultProvider = 
                    root.getDocument().getFormattedDocumentModeller().getSearchResultProvider();
               
                // The areas don't include the location of the subreport, so add it back in
                FullXGroupPath newDrillPath = areaContext;
                // In a subreport document, an area path that has no subreport takes it from the
                // current page location.
                if (root.getDocument() instanceof SubreportDocument &&
                        areaContext.getSubreport() == null)
                {   
                    newDrillPath = new FullXGroupPath(
                        root.getFormattedPages().getLocation().getSubreport(),
                        areaContext.getRootPath());
                }
                
                searchResultProvider.addSearchableDrillPath(newDrillPath);
            }

        }
    }
    
}
