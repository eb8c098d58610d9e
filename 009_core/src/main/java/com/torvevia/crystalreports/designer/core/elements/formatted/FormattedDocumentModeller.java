package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.DocumentInfo;
import com.torvevia.crystalreports.designer.core.DynamicExportOptions;
import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.ExportFormat;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent.FormattedEventType;
import com.torvevia.crystalreports.designer.core.util.thread.CancellableRunnableWithProgress;
import com.torvevia.crystalreports.designer.core.util.thread.Priority;
import com.torvevia.crystalreports.designer.core.util.thread.UIProxy;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalRuntimeException;
import com.dranetor.reports.common.EqualsUtil;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.common.LogonFailureException;
import com.dranetor.reports.common.MissingParameterValuesException;
import com.dranetor.reports.common.progress.ClientProgress;
import com.dranetor.reports.common.progress.JRCStatusKeys;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTree;
import com.dranetor.reports.formatter.formatter.IPageService;
import com.dranetor.reports.formatter.formatter.IXGroupPath;
import com.dranetor.sdk.occa.report.application.PrintOutputController;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.PageBasedExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.ReportSDKCancelException;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.IRequestContext;

import java.io.OutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;

/**
 * This objects models all aspects of the formatted contents of the main document. It provides all application wide
 * Report Engine notification functions and allows the caller to navigate through the document.
 * 
 */
public class FormattedDocumentModeller
{
    private final MainReportDocument doc;
    /**
     * Copy-on-write lists let listeners add or remove themselves during delivery, and let events
     * fire from the idle thread without locking.
     */
    private final List<IFormattedEventListener> formattedEventListeners = new CopyOnWriteArrayList<IFormattedEventListener>();

    private final List<IFormattedModelValidator> formattedModelValidators = new CopyOnWriteArrayList<IFormattedModelValidator>();

    /** the formatted pages for the current subreport or drill page. */
    private FormattedPages formattedPages = null;

    /** the formatted pages for the main report. */
    private FormattedPages rootFormattedPages = null;

    /**
     * This is independant of the formatted pages. It maintains a copy of the navigation location so that this object is
     * valid before and after formatted pages exist
     */
    private NavigationLocation cachedCurrentLocation = NavigationLocation.createRoot(null);

    private final TPCManager tpc = new TPCManager(this);

    private boolean delayedRefresh = true;

    private boolean formattable = true;

    /** Whether or not to generate the last page on the idle task */
    private boolean lastPageGeneratedOnIdleTask = false;

    private final SearchResultProvider searchResultProvider = new SearchResultProvider(this);

    /** Throttle period for page generation (in msec) */
    private static final int PAGE_GEN_THROTTLE_TIME = 900;
    private static int throttleNum = 0;

    /**
     * Constructor.
     * 
     * @param doc
     *            the main report document.
     */
    FormattedDocumentModeller(MainReportDocument doc)
    {
        this.doc = doc;
        assert (doc != null);
        //			
        // Set us up to get idle task events.
        //
        this.getMainDocument().getEngineExecutor().getIdleTask().replaceTask(lastPageGenerator, Priority.PAGE_GEN,
                this);
    }

    /**
     * Returns the main report document.
     * 
     * @return the main report document.
     */
    public final MainReportDocument getMainDocument()
    {
        return doc;
    }

    /**
     * Returns the current report document.
     * 
     * @return the current report document.
     */
    public final ReportDocument getCurrentDocument()
    {
        // if we have formatted pages - ask it for the current document
        if (getFormattedPages() != null)
        {
            return getFormattedPages().getDocument();
        }
        try
        {
            // otherwise try and create it by looking at the location
            if (getCurrentLocation().getSubreport() != null)
            {
                return getMainDocument().getSubreport(getCurrentLocation().getSubreport().getSubreportName());
            }
        }
        catch (ReportSDKException e)
        {
            // A subreport that cannot be resolved falls back to the main document when assertions
            // are disabled.
            assert (false) : e;
        }
        return getMainDocument();
    }

    /**
     * Enables or disables generation of the last page on the idle task.
     */
    public final void setLastPageTaskEnabled(boolean val)
    {
        this.lastPageGeneratedOnIdleTask = val;
        if (lastPageGeneratedOnIdleTask)
        {
            //			
            // Always be sure we're on the list, just in case.
            //
            this.getMainDocument().getEngineExecutor().getIdleTask().replaceTask(this.lastPageGenerator,
                    Priority.PAGE_GEN, this);
        }
        // The idle task is restarted whether the flag was enabled or disabled. A disabled
        // generator returns from doWork at once.
        this.getMainDocument().getEngineExecutor().restartIdleTask();
    }

    /**
     * Returns a model of the current page. Returns null if there are no formatted pages.
     */
    public final FormattedReportElement getFormattedPage()
    {
        if (this.getFormattedPages() == null)
        {
            return null;
        }
        return this.getFormattedPages().getCurrentPage();
    }

    public final FormattedReportElement getFormattedPage(int pageNumber)
    {
        if (this.getFormattedPages() == null)
        {
            return null;
        }
        return this.getFormattedPages().getNumberedPage(pageNumber);
    }

    /**
     * Returns the formatted pages object for this modeller. Can return null. Use {@link #getValidFormattedPages()} to
     * guarantee FormattedPages are retrieved.
     */
    final FormattedPages getFormattedPages()
    {
        return formattedPages;
    }

    public boolean hasFormattedPages()
    {
        return getFormattedPages() != null;
    }

    /**
     * Returns the formatted pages object for this for the root report. This needs to be retrieved separately from the
     * subreport formatted pages. Can return null.
     */
    final FormattedPages getRootFormattedPages()
    {
        return rootFormattedPages;
    }

    /**
     * Adds a new formatted event listener. The listener will get events for Formatted Pages (ie navigation etc).
     * 
     * @param listener
     *            the formatted event listener.
     */
    public final void addFormattedEventListener(IFormattedEventListener listener)
    {
        formattedEventListeners.add(listener);
    }

    /**
     * Removes a registered formatted event listener.
     * 
     * @param listener
     *            the formatted event listener to remove.
     */
    public final void removeFormattedEventListener(IFormattedEventListener listener)
    {
        formattedEventListeners.remove(listener);
    }

    /**
     * Fire an event. Will not fire if the document doesn't have formatted pages.
     * 
     * @param event
     *            the event to fire.
     * @param validate
     *            Whether or not to call {@link #fireValidationEvent()} prior to firing the formatted event.
     */
    protected final void fireFormattedEvent(final FormattedEvent event, boolean validate)
    {
        // Firing any formatted event marks the document as formattable again.
        setFormattable(true);
        if (validate)
        {
            this.fireValidationEvent();
        }
        // Validation and the search cache clear still happen without pages. Only listener delivery
        // is skipped then.
        if (this.hasFormattedPages())
        {
            for (IFormattedEventListener listener : formattedEventListeners)
            {
                listener.handleEvent(event);
            }
        }
    }

    public final void addValidationListener(IFormattedModelValidator validator)
    {
        formattedModelValidators.add(validator);
    }

    public final void removeValidationListener(IFormattedModelValidator validator)
    {
        formattedModelValidators.remove(validator);
    }

    /**
     * Fire a validation event. For abstracting formatted object model references.
     * 
     */
    public final void fireValidationEvent()
    {
        for (IFormattedModelValidator validator : formattedModelValidators)
        {
            validator.doValidation();
        }
        // Search results cached against the old pages are dropped on every validation.
        searchResultProvider.clearCachedPages();
    }

    /**
     * Get the current page index. Note this is 0 if there are no formatted pages.
     */
    public final int getCurrentPageIndex()
    {
        if (this.getFormattedPages() == null)
        {
            return 0;
        }
        return this.getFormattedPages().getLocation().getPage();
    }

    /**
     * Get the last page index. Will return 1 if FormattedPages==null.
     */
    public final int getLastPageIndex()
    {
        // if we know the last page that's all we need to know.
        if (this.isLastPageKnown())
        {
            // A known TPC count wins over the formatted pages. It may come from the idle-task
            // generator rather than from pages formatted in the viewer.
            return tpc.getPageCount();
        }

        // no FormattedPages at all? Must know there must be at least 1 page.
        if (this.getFormattedPages() == null)
        {
            // A report always has at least one page, so 1 is returned before any formatting.
            return 1;
        }

        // The formatted pages should know the last page.
        return this.getFormattedPages().getLastPageIndex();
    }

    /**
     * Is the last page known. Returns false if there are no formatted pages; otherwise brings the TPC up to date with
     * the formatted pages and returns whether it knows the last page.
     * 
     * @return true if the last page is known.
     */
    public final boolean isLastPageKnown()
    {
        if (this.getFormattedPages() == null)
        {
            return false;
        }

        // Once the TPC knows the last page, it is trusted and no longer synced from the formatted
        // pages. The flag is cleared only by resetModel, through tpc.reset.
        if (!tpc.isLastPageKnown())
        {
            // Are we up to date with formatted pages ?
            tpc.setLastPageKnown(this.getFormattedPages().isLastPageKnown());
            tpc.setPageCount(this.getFormattedPages().getLastPageIndex());
        }
        return tpc.isLastPageKnown();
    }

    /**
     * Returns the formatted group tree model. Returns null if there are no formatted pages.
     */
    public final IFCMGroupTree getGroupTree()
    {
        if (this.getFormattedPages() == null)
        {
            return null;
        }
        return this.getFormattedPages().getGroupTree();
    }

    /**
     * Returns the formatted group tree model for the main report. This may not be the same as the getGroupTree() method
     * if focus is inside a subreport. Returns null if the main report has no formatted pages.
     */
    final IFCMGroupTree getMainReportGroupTree()
    {
        if (rootFormattedPages == null)
        {
            return null;
        }
        return this.rootFormattedPages.getGroupTree();
    }

    /**
     * Returns the current navigation location of this modeller.
     * 
     * @return the current navigation location.
     */
    public final NavigationLocation getCurrentLocation()
    {
        // if we have formatted pages then they know
        if (this.getFormattedPages() == null)
        {
            return cachedCurrentLocation;
        }
        return this.getFormattedPages().getLocation();
    }

    /**
     * Sets the current navigation location of this modeller. If the location is different will set it. This method
     * copes with the case when formatted pages have not been created.
     * 
     * @return true if the location has changed.
     */
    protected boolean setCurrentLocation(NavigationLocation newLocation)
    {
        assert (newLocation != null);
        boolean changed = false;
        if (this.getFormattedPages() != null)
        {
            // Both the pages and the cache are updated. The cache keeps the location valid while
            // no formatted pages exist, for example after resetModel.
            changed |= this.getFormattedPages().setLocation(newLocation);
        }

        // Compares the new location with the cache even when the pages reported a change, so that
        // the cache always ends up equal to newLocation.
        changed |= !newLocation.equals(cachedCurrentLocation);
        if (changed)
        {
            cachedCurrentLocation = newLocation;
        }
        return changed;
    }

    /**
     * Returns the current drill GroupPath of this modeller or null if there are no formatted pages.
     * 
     * @return the group path.
     */
    public final GroupPath getCurrentDrillPath()
    {
        if (this.getFormattedPages() == null)
        {
            return null;
        }

        return this.getFormattedPages().resolveGroupPath(this.getCurrentXDrillPath());
    }

    /**
     * This returns the drill path from the cached current location.
     * 
     * @return the group path.
     */
    public final IXGroupPath getCurrentXDrillPath()
    {
        // Reads from the cache rather than the pages, so a drill path is available even while
        // formattedPages is null.
        return cachedCurrentLocation.getDrillPath();
    }

    /**
     * Returns the appropriate group path for the given GroupPath. May return null.
     * 
     */
    public final IXGroupPath convertToXGroupPath(GroupPath path)
    {
        if (this.getFormattedPages() == null || path == null)
        {
            return null;
        }
        return this.getFormattedPages().generateXGroupPath(path);
    }

    /**
     * Returns the corresponding GroupPath to an XGroupPath. Returns null if there are no formatted pages.
     */
    public final GroupPath convertToGroupPath(IXGroupPath path)
    {
        if (this.getFormattedPages() == null)
        {
            return null;
        }
        else if (path == null)
        {
            // A null XGroupPath stands for the report root, but only when pages exist. Without
            // pages the result is null.
            return GroupPath.ROOT_GROUP_PATH;
        }
        else
        {
            return this.getFormattedPages().resolveGroupPath(path);
        }
    }

    /**
     * Creates the drill up hierarchy for the given group path.
     */
    public final GroupPathHierarchyNode getGroupPathHierarchy(GroupPath path)
    {
        return GroupPathHierarchyNode.createGroupPathHierarchy(doc, path);
    }

    /**
     * Returns whether groupPath 1 is an ancestor of groupPath2. Takes Group Hierarchy into account: for hierarchical
     * groups on the same level, group1 is an ancestor if its hierarchy is a prefix of group2's hierarchy.
     * 
     * @param group1
     * @param group2
     * @return true if group1 is an ancestor of group2
     */
    public boolean isAncestor(GroupPath group1, GroupPath group2)
    {
        assert ((group1 != null) && (group2 != null));

        int group1Level = group1.getGroupLevel();
        int group2Level = group2.getGroupLevel();

        // Level 0 is the root, which has no ancestors. The root is an ancestor of every non-root
        // group, so these checks must come in this order.
        if (group2Level == 0)
        {
            return false;
        }

        if (group1Level == 0)
        {
            return true;
        }

        else if (group1Level == group2Level && DocumentInfo.isGroupHierarchical(this.getCurrentDocument(),
                group1Level - 1))
        {
            GroupPathHierarchyNode g1Hierarchy = getGroupPathHierarchy(group1).getTopNode();
            GroupPathHierarchyNode g2Hierarchy = getGroupPathHierarchy(group2).getTopNode();

            while (g1Hierarchy != null)
            {
                if (g2Hierarchy == null || !g1Hierarchy.getGroupPath().equals(g2Hierarchy.getGroupPath()))
                {
                    return false;
                }
                g1Hierarchy = g1Hierarchy.getNextNode();
                g2Hierarchy = g2Hierarchy.getNextNode();
            }

            return true;
        }
        else
        {
            return group1.isAncestorOf(group2);
        }
    }

    /**
     * Returns a new FormattedEvent that represents the difference between the two navigation locations. ie. what
     * changes are required to get from location 1 to location 2. If both locations are the same then will return a
     * FormattedEvent with no listed types.
     * 
     */
    private static FormattedEvent getFormattedEvent(NavigationLocation origLoc, NavigationLocation newLoc)
    {
        assert ((origLoc != null) && (newLoc != null));
        FormattedEvent event = new FormattedEvent();
        // is subreport the same?
        boolean sameDoc = EqualsUtil.areEqual(origLoc.getSubreport(), newLoc.getSubreport());
        boolean sameDrill = EqualsUtil.areEqual(origLoc.getDrillPath(), newLoc.getDrillPath());
        boolean sameGroup = EqualsUtil.areEqual(origLoc.getGroupPath(), newLoc.getGroupPath());
        boolean samePage = EqualsUtil.areEqual(origLoc.getPage(), newLoc.getPage());
        if (!samePage)
        {
            event.addType(FormattedEventType.NAVIGATION_PAGE);
        }
        if (!sameGroup)
        {
            event.addType(FormattedEventType.NAVIGATION_GROUP);
        }

        if (!sameDrill)
        {
            event.addType(FormattedEventType.DRILL_GROUP);
        }
        if (!sameDoc)
        {
            event.addType(FormattedEventType.DRILL_REPORT);
        }

        return event;
    }

    /**
     * Goes to the given page, clamped to the last page if it is known.
     * 
     * @param index
     *            the required page.
     */
    public final void goToPage(int index)
    {
        // The index is clamped only when the last page is known. Otherwise a page beyond the end
        // is passed on, and the formatted pages resolve it.
        if (this.isLastPageKnown() && index > this.getLastPageIndex())
        {
            index = this.getLastPageIndex();
        }
        navigateTo(this.getCurrentLocation().navigateToPage(index), FormattedEventType.NAVIGATION_PAGE);

    }

    /**
     * Goes to the given group path, creating the formatted pages first if needed.
     * 
     * @param groupPath
     *            the target GroupPath.
     */
    public final void goToGroup(final GroupPath groupPath)
    {
        assert (groupPath != null);

        // Group paths can only be converted with formatted pages present, so they are created
        // first. Checked engine failures are rethrown unchecked.
        if (!hasFormattedPages())
        {
            try
            {
                getValidFormattedPages();
            }
            catch (CrystalException e)
            {
                throw new RuntimeException(e);
            }
        }
        assert (hasFormattedPages());
        goToGroup(convertToXGroupPath(groupPath), groupPath);
    }

    /**
     * Goes to the given group path.
     * 
     * @param groupPath
     *            the target XGroupPath.
     */
    public void goToGroup(final IXGroupPath groupPath)
    {
        goToGroup(groupPath, convertToGroupPath(groupPath));
    }

    private void goToGroup(IXGroupPath xPath, GroupPath groupPath)
    {
        // Get the current navigation location
        NavigationLocation newLoc = this.getCurrentLocation();
        GroupPath currentDrillPath = getCurrentDrillPath();
        // In a drilled view, leave the drill-down unless the target group is the current drill path or lies below it.
        if (newLoc.getDrillPath() != null)
        {
            if (currentDrillPath != null && !currentDrillPath.equals(groupPath)
                    && !isAncestor(currentDrillPath, groupPath))
            {
                newLoc = newLoc.navigateToDrillPath(null);
            }
        }
        newLoc = newLoc.navigateToGroupPath(xPath); // modify newLoc
        navigateTo(newLoc, FormattedEventType.NAVIGATION_GROUP);
    }

    /**
     * Drill to the specified group path.
     * 
     * @param drillPath
     *            the target drill GroupPath.
     */
    public final void drillTo(GroupPath drillPath)
    {
        assert (getFormattedPages()) != null;
        this.drillTo(this.getFormattedPages().generateXGroupPath(drillPath));
    }

    /**
     * Drill to the specified XGroupPath.
     * 
     * @param drillPath
     *            the target drill XGroupPath.
     */
    public final void drillTo(final IXGroupPath drillPath)
    {
        navigateTo(this.getCurrentLocation().navigateToDrillPath(drillPath));
    }

    /**
     * Drill to the specified full XGroupPath.
     * 
     * @param drillPath
     *            the target drill XGroupPath.
     */
    public final void drillTo(final FullXGroupPath drillPath)
    {
        NavigationLocation oldLoc = this.getCurrentLocation();
        NavigationLocation newLoc = oldLoc;
        // does the drillPath contain a subreport to drill to?
        if (drillPath.getSubreport() != null)
        {
            newLoc = NavigationLocation.createRoot(drillPath.getSubreport());
            newLoc = newLoc.navigateToDrillPath(drillPath.getSubPath());
        }
        else
        {
            newLoc = newLoc.navigateToDrillPath(drillPath.getRootPath());
        }
        // check they are the same?
        if (!EqualsUtil.areEqual(oldLoc.getSubreport(), newLoc.getSubreport())
                || !EqualsUtil.areEqual(oldLoc.getDrillPath(), newLoc.getDrillPath()))
        {
            navigateTo(newLoc);
        }
    }

    /**
     * Navigates to the specified location. Fires appropriate Formatted events.
     * 
     * @param newLoc
     * @param forcedTypes
     *            that will appear in the event regardless of whether they have occurred.
     */
    public boolean navigateTo(NavigationLocation newLoc, FormattedEventType... forcedTypes)
    {
        // test no change
        if ((forcedTypes == null || forcedTypes.length == 0) && newLoc.equals(this.getCurrentLocation()))
        {
            // no change just return;
            return true;
        }
        // create event
        final FormattedEvent event = getFormattedEvent(this.getCurrentLocation(), newLoc);
        if (forcedTypes != null)
        {
            for (FormattedEventType type : forcedTypes)
            {
                event.addType(type);
            }
        }

        // A change of drill path or subreport makes the current pages invalid. The model is reset
        // before the location is stored, so setCurrentLocation then only updates the cache.
        if (event.isType(FormattedEventType.DRILL_GROUP, FormattedEventType.DRILL_REPORT))
        {
            // drill to
            this.resetModel();
        }
        // set location
        boolean success = this.setCurrentLocation(newLoc);
        // fire event
        this.fireFormattedEvent(event, true);

        // if there are no formatted pages - need to reset the model
        if (this.getFormattedPages() == null)
        {
            // need to refresh
            delayedRefresh = true;
        }
        return success;
    }

    /**
     * Exports the document to the given format and stream using default export options. This is a synchronous
     * operation. Currently the main document is always exported.
     * 
     * @param format
     *            the export format to use.
     * @param output
     *            the output stream to use.
     * @param dynamicExportOptions
     *            the set of options to use during export
     * @throws ReportSDKException
     */
    public void export(final ExportFormat format, final OutputStream output,
            final DynamicExportOptions dynamicExportOptions) throws ReportSDKException, CancellationException
    {

        try
        {
            final IRequestContext exportContext = RequestContextHelper.getContext(this);
            final ReportExportFormat fmt = ReportExportFormat.fromFormatID(format.getFormatID());
            final IExportOptions options = PrintOutputController.createDefaultExportOptions(fmt);
            Object formatOptions = options.getFormatOptions();
            // A page range is applied only to formats whose options are page based. Other formats
            // ignore the range and export everything.
            if (formatOptions instanceof PageBasedExportFormatOptions && dynamicExportOptions != null
                    && dynamicExportOptions.isPageRangeSpecified())
            {
                PageBasedExportFormatOptions pageOptions = (PageBasedExportFormatOptions) formatOptions;
                pageOptions.setStartPageNumber(dynamicExportOptions.getPageRangeStart());
                pageOptions.setEndPageNumber(dynamicExportOptions.getPageRangeEnd());
            }

            this.getMainDocument().getPrintOutputController().export(options, exportContext, output);
        }
        catch (ReportSDKException e)
        {
            // Cancellation coming from the SDK is turned into the standard CancellationException
            // declared by this method.
            if (e instanceof ReportSDKCancelException)
                throw new CancellationException();
            else
                throw e;
        }

    }

    /**
     * Refresh the page
     */
    public void refreshPage(final RefreshOptions refreshOptions)
    {
        // discard the saved data
        this.resetModel();
        // Refreshing also drops the cached root model, so the main report is rebuilt from scratch
        // rather than reused by getValidFormattedPages.
        this.rootFormattedPages = null;

        if (refreshOptions.getDiscardData())
        {
            EngineExecutor executor = this.getMainDocument().getEngineExecutor();
            // Data is discarded on the engine executor, synchronously, before the refresh event
            // fires, so that listeners never see stale data.
            executor.syncExecute(new Runnable()
            {
                public void run()
                {
                    IPageService pageService = (IPageService) FormattedDocumentModeller.this.getCurrentDocument()
                            .getInternal(IPageService.class);
                    pageService.discardData(refreshOptions.getDiscardParameterValues());
                }
            });
        }
        // fire a refresh event
        FormattedEvent refreshEvent = FormattedEvent.REFRESH;
        this.fireFormattedEvent(refreshEvent, true);

        // refresh the page if the model exists
        delayedRefresh = this.getFormattedPages() == null;
        doc.getClientDocument().setIsModifiedUntilSaved();
    }

    /**
     * Reset the formatted pages.
     */
    public final void resetModel()
    {
        // The model is dropped first, and the TPC is then reset, so that isLastPageKnown no longer
        // trusts the old count. Re-registering the generator lets it run again for the new model.
        this.formattedPages = null;
        setFormattable(true);
        // Reset the last page system
        getTPC().reset();
        // Wake us up.
        this.getMainDocument().getEngineExecutor().getIdleTask().replaceTask(lastPageGenerator, Priority.PAGE_GEN,
                this);
    }

    /**
     * Returns the formatted pages for the current location. A model will be created if one doesn't exist. If the root
     * model has been created then this must be kept valid as well. Never returns null; an exception is thrown if the
     * FormattedPages could not be generated.
     * 
     * @return the formatted pages for the current location.
     */
    public final FormattedPages getValidFormattedPages() throws MissingParameterValuesException,
            LogonFailureException, CrystalException
    {
        FormattedEvent event = null;

        // force the creation of a formatted pages model
        if (this.getFormattedPages() == null)
        {
            // get the current location.
            IXGroupPath drillPath = this.getCurrentLocation().getDrillPath();
            ReportDocument document = this.getCurrentDocument();
            // Only the undrilled main report shares the cached root model. Subreports and drill
            // views always get a fresh FormattedPages, while rootFormattedPages is kept for
            // getMainReportGroupTree.
            if (document == getMainDocument() && drillPath == null)
            {
                // create the root model first.
                if (rootFormattedPages == null)
                {
                    rootFormattedPages = FormattedPages.create(document, this.getCurrentLocation(), true);
                }
                else
                {
                    // The root model is reused, but it must be moved to the current location,
                    // since navigation may have happened while formattedPages was null.
                    rootFormattedPages.setLocation(this.getCurrentLocation());
                }
                formattedPages = rootFormattedPages;

            }
            else
            {
                // create the model.
                formattedPages = FormattedPages.create(document, this.getCurrentLocation(), true);
            }
        }
        // ensure we generate some pages so the ROM is loaded properly.
        this.getFormattedPages().getCurrentPageModel();


        // The TPC page count is updated to the pages formatted so far. It becomes final only when
        // the last page is known.
        this.getTPC().setPageCount(this.getFormattedPages().getLastPageIndex());

        // Test if drillPath has changed:
        if (!EqualsUtil.areEqual(cachedCurrentLocation.getDrillPath(), this.getCurrentLocation().getDrillPath()))
        {
            event = getFormattedEvent(cachedCurrentLocation, this.getCurrentLocation());
            this.setCurrentLocation(this.getCurrentLocation());
        }

        // a pending delayed refresh replaces any other event with a refresh event
        if (delayedRefresh)
        {
            delayedRefresh = false;
            event = FormattedEvent.REFRESH;
        }
        // fire the event
        if (event != null)
        {
            // Fired without validation and on the UI thread, because this method can run on the
            // idle task thread.
            fireFormattedEventThroughUIProxy(event, false);
        }

        return this.getFormattedPages();
    }

    // Restarts the idle task once the throttle period has elapsed.
    private void startThrottle()
    {
        // The static counter only makes thread names distinct. It is not synchronized, so names
        // may repeat under concurrent calls, but the timers do not depend on that.
        final Timer throttle = new Timer("Idle-Throttle-" + throttleNum++);
        throttle.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                try
                {
                    // The executor may already be shut down, for example when the document has
                    // closed. The resulting RejectedExecutionException is ignored because no
                    // further page generation is wanted then.
                    getMainDocument().getEngineExecutor().restartIdleTask();
                }
                catch (RejectedExecutionException e)
                {
                    // No-Op
                }
                finally
                {
                    throttle.cancel();
                }
            }
        }, PAGE_GEN_THROTTLE_TIME);
    }

    /**
     * Gets Target Page Count Manager
     */
    public TPCManager getTPC()
    {
        return tpc;
    }

    // Generates pages up to the last one on the idle task.
    private final CancellableRunnableWithProgress lastPageGenerator = new CancellableRunnableWithProgress()
    {
        // The idle task waits this many milliseconds before running the generator, so short idle
        // periods do not start a full format of the report.
        private static final int PAGE_GEN_DELAY = 400;
        {
            this.setDelay(PAGE_GEN_DELAY);
        }

        private void fireLastPageIsKnown()
        {
            FormattedPages theFormattedPages = getFormattedPages();
            if (theFormattedPages != null)
            {
                // Once the last page is known the pages no longer need partial formatting.
                theFormattedPages.setPartialFormatting(false);
            }
            // Events from the idle thread are sent to the UI thread. This one asks for validation
            // first, because page numbers may have changed.
            fireFormattedEventThroughUIProxy(new FormattedEvent(FormattedEvent.FormattedEventType.LAST_PAGE_KNOWN),
                    true);

        }

        @Override
        protected void doWork()
        {
            super.doWork();
            // Saved so that any failure below puts the formattable flag back to what it was before
            // this pass forced it to true.
            boolean wasFormattable = isFormattable();

            try
            {
                // If we are NOT doing the lastPage task on the idle thread then we don't want to be doing the work.
                if (!lastPageGeneratedOnIdleTask)
                {
                    return;
                }
                // The last page can already be known from navigation. Listeners are still told,
                // and no formatting is done.
                if (tpc.isLastPageKnown())
                {
                    fireLastPageIsKnown();
                    return;
                }
                notifier.fireIdleTaskStarted(getStatus());
                if (getFormattedPages() == null)
                {
                    // Make sure we have formatted pages
                    getValidFormattedPages();
                }

                //set formattable state to true
                setFormattable(true);

                // Schedules a restart of the idle task after PAGE_GEN_THROTTLE_TIME (900 ms). The
                // timer cancels itself after one run, so each pass through here creates one
                // short-lived timer thread.
                startThrottle();

                // Now we MUST go the whole way...
                tpc.startHeartbeat();
                // Asking for page Integer.MAX_VALUE forces formatting through to the real last
                // page. This can take as long as the whole report, so the heartbeat is started
                // first and the throttle timer is already scheduled.
                getFormattedPages().getNumberedPageModel(Integer.MAX_VALUE, false);
                tpc.setLastPageKnown(getFormattedPages().isLastPageKnown());
                tpc.setPageCount(getFormattedPages().internalGetLastPageIndex());

                fireLastPageIsKnown();

            }
            catch (CrystalException ex)
            {
                // The page could not be generated yet; restore the formattable state.
                setFormattable(wasFormattable);
            }
            catch (CrystalRuntimeException ex)
            {
                setFormattable(wasFormattable);
            }
            // restore formattable state of document in simple failure cases
            catch (RuntimeException ex)
            {
                setFormattable(wasFormattable);
                throw ex;
            }
            catch (Error ex)
            {
                setFormattable(wasFormattable);
                throw ex;
            }
            finally
            {
                // Stopped is fired even on the early returns and on failures. A stopped event can
                // therefore come without a matching started event, because started is fired only
                // after both early exits.
                notifier.fireIdleTaskStopped(getStatus());
            }
        }

        @Override
        protected ClientProgress getProgress()
        {
            return (ClientProgress) FormattedDocumentModeller.this.getMainDocument().getInternal(ClientProgress.class);
        }

        @Override
        protected String getCompletedWorkProgressKey()
        {
            return JRCStatusKeys.CURRENT_RECORD;
        }

        @Override
        protected String getTotalWorkProgressKey()
        {
            return JRCStatusKeys.TOTAL_RECORDS;
        }

    };

    private void fireFormattedEventThroughUIProxy(final FormattedEvent event, final boolean needsValidation)
    {

        // This runs asynchronously, so the document may have been closed by the time it executes.
        // The isOpen check keeps events from reaching listeners of a closed document.
        UIProxy.getInstance().asyncExec(new Runnable()
        {
            public void run()
            {

                if (getMainDocument().isOpen())
                {
                    fireFormattedEvent(event, needsValidation);
                }
            }
        });

    }

    public final SearchResultProvider getSearchResultProvider()
    {
        return searchResultProvider;
    }
    
    public boolean isFormattable()
    {
        return formattable;
    }
    
    public void setFormattable(boolean formattable)
    {
        this.formattable = formattable;
    }
}
