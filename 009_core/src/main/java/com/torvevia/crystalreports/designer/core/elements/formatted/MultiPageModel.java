package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.EqualsUtil;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.common.LogonFailureException;
import com.dranetor.reports.common.MissingParameterValuesException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formatter.formatter.IFCMPageFormatter;
import com.dranetor.reports.formatter.formatter.IPageService;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Model for multiple-page display.
 */
final class MultiPageModel extends PageInformationAdapter
{
    // Size of the most-recently-accessed page cache
    private static final int MRA_MAX = 5;
    
    private IPageModel.IPageModelFactory pageModelFactory;
    
    private NavigationLocation location;
    private IPageModel currentPageModel = null;
    /**
     * Access-ordered map (third constructor argument true), so every get or put moves the page to
     * the newest end and the eldest entry is the least recently used page.
     */
    private final Map<Integer, IPageModel> pageMap = new LinkedHashMap<Integer, IPageModel>(10, 0.75F, true) {
        protected final boolean removeEldestEntry(Map.Entry<Integer, IPageModel> eldest) {
            // Evicts once a sixth page is added, so the cache never holds more than MRA_MAX (5)
            // page models.
            return size() > MRA_MAX;
        }
        public IPageModel get(Object key) {
            // Reads also reorder an access-ordered map, so lookups need the same engine-thread
            // check as writes.
            assert getDocument().getEngineExecutor().dumpThreadCheck();
            return super.get(key);
        }
        public IPageModel put(Integer key, IPageModel value) {
            assert getDocument().getEngineExecutor().dumpThreadCheck();
            return super.put(key, value);
        }
    };
    
    /**
     * Builds the model for a location, choosing the formatter by where the location points: main
     * report, orphan subreport or embedded subreport.
     */
    static MultiPageModel create(ReportDocument doc, NavigationLocation loc) throws MissingParameterValuesException, LogonFailureException, CrystalException {
        assert doc.getEngineExecutor().dumpThreadCheck();
        IPageService pageService = (IPageService)doc.getMainDocument().getInternal(IPageService.class);
        assert pageService != null;
        assert loc != null;
        IFCMPageFormatter pageFormatter = null;
        IXGroupPath drillPath = loc.getDrillPath();
        
        IDrillableSubreport subreport = loc.getSubreport();
        if (subreport == null) {
            // Main report
            pageFormatter = pageService.getPageFormatter(drillPath);
        } else {
            if (subreport instanceof OrphanDrillableSubreport) {
                // Subreport opened on its own, with no parent;
                // use the page service of the subreport document itself
                IPageService subreportPageService = (IPageService)subreport.getSubreportDocument().getInternal(IPageService.class);
                pageFormatter = subreportPageService.getPageFormatter(drillPath);
            } else {
                // Regular subreport inside a main report or other subreport, use IPageService
                pageFormatter = pageService.getSubreportPageFormatter(subreport.getContainingDrillPath(), subreport.getSubreportObject(), drillPath);
            }
        }
        
        GroupPath resolved = pageFormatter.getResolvedContext(); 
        
        NavigationLocation resolvedLoc = loc;
        // A null drill path means the top level and needs no resolving; otherwise the formatter
        // may stop short of the requested depth.
        if (drillPath != null && resolved.getGroupLevel() < drillPath.getDepth())
        {   
            // The formatter resolved only part of the drill path; fall back to the resolved ancestor
            resolvedLoc = loc.navigateToDrillPath(drillPath.getAncestor(resolved.getGroupLevel()));
        }
        
        return new MultiPageModel(doc, pageFormatter, resolvedLoc);
    }

    private MultiPageModel(ReportDocument doc, IFCMPageFormatter pageFormatter, NavigationLocation loc) {
        super(doc, pageFormatter);
        // Goes through internalSetLocation rather than setLocation, because setLocation compares
        // against the current location, which is still null here.
        internalSetLocation(loc);
        assert getLocation() != null;
    }
    
    
    /**
     * The page model factory.
     * @param pageModelFactory the factory; cannot be null
     */
    void setPageModelFactory(IPageModel.IPageModelFactory pageModelFactory) {
        this.pageModelFactory = pageModelFactory;
    }
    
    
    public final NavigationLocation getLocation() {
        return location;
    }
    
    
    /**
     * Only the page, group path and resolve mode may change; a different drill path or subreport
     * throws IllegalArgumentException. Returns whether the location changed.
     */
    boolean setLocation(NavigationLocation newLocation) {
        assert getDocument().getEngineExecutor().dumpThreadCheck();
        assert newLocation != null;
  
        // take care of some obvious programmer errors (this doesn't cover all dumb errors)
        if (newLocation == null || !EqualsUtil.areEqual(getLocation().getDrillPath(), newLocation.getDrillPath())
            || !EqualsUtil.areEqual(getLocation().getSubreport(), newLocation.getSubreport()))
        {
            throw new IllegalArgumentException();
        }
        
        return internalSetLocation(newLocation);
    }
    
    
    private boolean internalSetLocation(NavigationLocation newLocation) {
        boolean changed = !newLocation.equals(getLocation());
        if (changed) {
            this.location = newLocation;
            // Any change drops the current page model, so the next validateModel loads a fresh
            // one.
            currentPageModel = null;
        }
        return changed;
    }
    
    
    /**
     * Turns the location into a real page number from the formatter and stores it with the same
     * drill path and subreport.
     */
    private void validateLocation() throws CrystalException {
        assert getLocation() != null;
        
        int pageTarget = getLocation().getPage();
        IXGroupPath groupTarget = getLocation().getGroupPath();
        
        IFCMPageFormatter pageFormatter = (IFCMPageFormatter)getPageInformation();

        // Resolve by group path, or go to the target page if we are not already on it
        int pageResult;
        if (!getLocation().isResolveByPage())
        {
           pageResult = pageFormatter.goToPage(internalResolveGroupPath(groupTarget));
        }
        else if (pageTarget != internalGetCurrentPageIndex()) 
        {
           pageResult = pageFormatter.goToPage(pageTarget);
        }
        else
        {
           // Already on the target page, so the formatter is not moved.
           pageResult = pageTarget;
        }
        
        NavigationLocation loc = getLocation().changePage(pageResult);
        setLocation(loc);
    }
    
    
    
    public IPageModel getCurrentPage() {
        return currentPageModel;
    }
    
    
    
	IPageModel getPageModel(int pageNum, boolean partialPageOk) throws CrystalException {
        assert getDocument().getEngineExecutor().dumpThreadCheck();
		IPageModel model = getOrCreatePageModel(pageNum, partialPageOk);
		assert model != null;
		return model;
	}
    
    
    void validateModel(boolean partialPageIsOk) throws CrystalException {
        assert getDocument().getEngineExecutor().dumpThreadCheck();
        
        // Resolve the location, then load the page model for it
        validateLocation();
        // Must follow validateLocation, which replaces the location's page with the resolved one.
        currentPageModel = getOrCreatePageModel(getLocation().getPage(), partialPageIsOk);
        assert currentPageModel != null;
    }
    

    /**
     * Returns the current or cached page model for the given page, or null if none is cached.
     */
    private IPageModel getCachedPageModel(int page, boolean partialPageIsOk) {
        // The current model is reused only if it shows the requested page and its formatting meets
        // the partial-page rule.
        if (pageFormattingIsValid(currentPageModel, partialPageIsOk) && (currentPageModel.getPageNumber() == page)) 
        {
            return currentPageModel;
        }
        
        // Otherwise, check the list
        if (page == Integer.MAX_VALUE && internalIsLastPageKnown()) {
            page = internalGetLastPageIndex();
        }
        
        return pageMap.get(page);
    }


    /**
     * Returns the IPageModel for the given page, from the cache or newly created.
     * @throws CrystalException 
     */
    private IPageModel getOrCreatePageModel(int page, boolean partialPageIsOk) throws CrystalException { 
        IPageModel model = getCachedPageModel(page, partialPageIsOk);
        if (pageFormattingIsValid(model, partialPageIsOk)) {
            return model;
        } else {
            IFCMPageFormatter pageFormatter = (IFCMPageFormatter)getPageInformation();
            
            // Navigate to the page that we want
            pageFormatter.goToPage(page);
            int realPageNum = internalGetCurrentPageIndex();
            
            // If the real page number is not the requested page, check the MRA cache again
            if (realPageNum != page) {
                Integer realPageNumInteger = realPageNum;
                model = pageMap.get(realPageNumInteger);
                if (pageFormattingIsValid(model, partialPageIsOk)) {
                    return model;
                }
            }
            
            // Otherwise, create the model
            model = pageModelFactory.createPageModel(internalGetPage(partialPageIsOk), realPageNum); 
            // Stored under the real page number, so the same page is never cached under two keys.
            pageMap.put(realPageNum, model);
            assert pageMap.size() <= MRA_MAX;
            return model;
        }
    } 


    public static final boolean pageFormattingIsValid(IPageModel page, boolean partialPageIsOk) {
        // A partially formatted page is accepted only when the caller allows it; null is never
        // valid.
        return page != null && (partialPageIsOk || !page.getFormattedPage().isPartiallyFormatted());
    }

    
    public TwipSize getPageSize(int pageNumber) {
        return getPageInformation().getPageSize(pageNumber);
    }
    
}
