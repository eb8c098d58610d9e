/*
 * Builds SDK request contexts from the formatted-document modeller's state. The public getContext
 * reads the modeller's current navigation location, converts its drill path to an SDK group path
 * and, when the location lies in a drillable subreport, nests a subreport context.
 * getAllGroupTreeContexts walks the main report group tree on the engine thread and gives one
 * context for the root and one for each node whose group level is hidden. Group paths are
 * converted by copying level indexes into a new SDK GroupPath.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.DocumentInfo;
import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.common.IThreadProtector;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTree;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTreeNode;
import com.dranetor.reports.formatter.formatter.IXGroupPath;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.reportsource.IRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.SubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class to convert FormattedDocumentModeller info into
 * things SDK / AppS can understand.
 * 
 */
public final class RequestContextHelper
{

    private RequestContextHelper()
    {
    }
    
    public static IRequestContext getContext(FormattedDocumentModeller modeller)
    {
        NavigationLocation loc = modeller.getCurrentLocation();
        // When the modeller cannot convert the drill path this is null, and the null is set on the
        // totaller node as is.
        IGroupPath drillPath = getIGroupPath(modeller, loc.getDrillPath());
        IDrillableSubreport subrpt = loc.getSubreport();
        return getContext(subrpt, drillPath);
    }
    
    /**
     * Retrieves a list of IRequestContext's: one for the root of the main
     * report group tree, plus one for each group node whose group level
     * is hidden, or an empty list if the main report group tree is unknown.
     * @param doc
     * @return the request contexts
     */
    public static List<IRequestContext> getAllGroupTreeContexts(final MainReportDocument doc)
    {
        // Read outside the executor; if it is null, the empty list created below is returned and
        // the engine is not called.
        final IFCMGroupTree mainTree = doc.getFormattedDocumentModeller().getMainReportGroupTree();
        
        List<IRequestContext> contextsResult = new ArrayList<IRequestContext>();
        
        if (mainTree != null)
        {
            EngineExecutor executor = doc.getEngineExecutor();            
            contextsResult = executor.syncExecute(new IThreadProtector.ECallable<List<IRequestContext>, RuntimeException>()
            {
                public List<IRequestContext> call()
                {
                    List<IRequestContext> contexts = new ArrayList<IRequestContext>();
                    
                    IFCMGroupTreeNode root = mainTree.getRootNode();
                    // A tree with no root node still yields one context, for ROOT_GROUP_PATH, so
                    // with a non-null tree the result always has at least one entry.
                    if (root == null)
                    {
                        contexts.add(getContext(null, GroupPath.ROOT_GROUP_PATH));
                    }
                    else
                    {
                        contexts.add(getContext(null, root.getGroupInfo().getGroupPath()));
                        addHiddenGroups(doc, root, contexts);
                    }
                    return contexts;
                }
            });
            
        }

        return contextsResult;        
        
        
        
    }
    
    private static void addHiddenGroups(MainReportDocument doc, IFCMGroupTreeNode node, List<IRequestContext> contexts)
    {
        for (IFCMGroupTreeNode child : node.getChildren())
        {
            int groupLevel = child.getGroupInfo().getGroupLevel();
            // Level 0 is never checked. isGroupHidden gets a zero-based index, so a node at group
            // level 2 is tested with index 1.
            if (groupLevel > 0)
            {
                if (DocumentInfo.isGroupHidden(doc, groupLevel - 1))
                {
                    contexts.add(getContext(null, child.getGroupInfo().getGroupPath()));
                }
            }
            
            // Recursion goes on whether or not the child was added, so hidden groups below visible
            // ones are still found; contexts come out in depth-first pre-order.
            addHiddenGroups(doc, child, contexts);
        }
    }
    
    private static IRequestContext getContext(IDrillableSubreport subrpt, GroupPath drillPath)
    {
        return getContext(subrpt, getIGroupPath(drillPath));

    }
    
    /**
     * With no subreport, the top-level context's totaller node holds drillPath. With one,
     * drillPath goes into a nested subreport context along with the print record number and name.
     * The top-level node then gets the subreport's containing drill path instead, converted
     * through the subreport document's own modeller.
     */
    private static IRequestContext getContext(IDrillableSubreport subrpt, IGroupPath drillPath)
    {
        IRequestContext ctxt = new RequestContext();
        ITotallerNodeID drillNode = new TotallerNodeID();
        drillNode.setGroupPath(drillPath);
        
        if (subrpt != null)
        {
            ISubreportRequestContext subctxt = new SubreportRequestContext();
            ctxt.setSubreportRequestContext(subctxt);            
            subctxt.setPrintRecordNumber(subrpt.getPrintRecordNumber());
            subctxt.setSubreportName(subrpt.getSubreportName());
            subctxt.setTotallerNodeID(drillNode);
        
            // also need to set the parent's group path:
            drillNode = new TotallerNodeID();
            IXGroupPath rootPath = subrpt.getContainingDrillPath();
            drillNode.setGroupPath(getIGroupPath(subrpt.getDocument().getFormattedDocumentModeller(), rootPath));
        }
        
        ctxt.setTotallerNodeID(drillNode);
        return ctxt;
    }

    private static IGroupPath getIGroupPath(GroupPath path)
    {
        IGroupPath groupPath = new com.dranetor.sdk.occa.report.data.GroupPath();
        // Copies each level index in order, so a path with indexes 0 then 3 becomes an SDK path
        // holding 0 then 3; an empty index list gives an empty path.
        for (int index : path.getLevelIndexes())
        {
            groupPath.add(index);
        }
        return groupPath;
    }
    
    private static IGroupPath getIGroupPath(FormattedDocumentModeller modeller, IXGroupPath xpath)
    {
        GroupPath path = modeller.convertToGroupPath(xpath);
        // A path the modeller cannot convert yields null rather than an empty SDK path.
        if (path != null)
        {
            return getIGroupPath(path);
        }
        return null;
    }
    

}
