package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.uibase.dialogs.EngineProgressUpdateManager;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.reports.common.progress.ClientProgress;
import com.dranetor.reports.common.progress.JRCStatusKeys;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This class acts as a bridge between the progress behavior that the engine
 * reports through the <code>ClientProgress</code> object and the usable
 * feedback that we give the user through a progress monitor (canceling,
 * progress, etc).
 * 
 * It is built to manage progress monitors and handle engine-specific tasks such as
 * 'total work' computation, subtask setting and other progress update operations.
 * 
 */
abstract class FormattedModelProgressUpdateManager extends
    EngineProgressUpdateManager
{

    /**
     * The document modeller that we use to determine the state of
     * formatting.
     */
    private final FormattedDocumentModeller modeller;

    /**
     * The total work associated with this progress monitor.
     */
    private int totalWork;

    /**
     * Creates an instance of the update manager
     * appropriate for the current page targets.
     * 
     * @param modeller
     * @return A subclass of FormattedModelProgressUpdateManager which can be
     *         used to update the current progress.
     */
    public static final FormattedModelProgressUpdateManager create(
            FormattedDocumentModeller modeller)
    {

        // Choice order matters: a group path target wins over a page target. A page of
        // Integer.MAX_VALUE means the last page was requested.
        IXGroupPath targetPath =
                modeller.getCurrentLocation().getGroupPath();

        // if we have a target group path, then
        // we'll use the path-based update manager
        if (targetPath != null)
        {
            return new ByPath(modeller);
        }
        // if we have a target page, then we use page-based
        // update managers.
        int targetPage = modeller.getCurrentLocation().getPage();
        if (targetPage != Integer.MAX_VALUE)
        {
            return new ByPage(modeller);
        }
        // otherwise, (last page requested) use the page-less update manager
        return new LastPage(modeller);
    }

    /**
     * Creates a new progress update manager for the given modeller.
     * 
     * @param modeller
     *            The modeller that we'd like updated.
     */
    protected FormattedModelProgressUpdateManager(
            FormattedDocumentModeller modeller)
    {
        this.modeller = modeller;

        // This fetches the engine progress during super construction, before subclass fields
        // exist. The subclass constructors read it again afterwards.
        ClientProgress cp = getEngineProgress();

        assert cp != null;
    }

    @Override
    final protected ClientProgress findEngineProgress()
    {
        // Looks up the engine's progress object on the main document rather than the current one,
        // so subreport views share the main report's progress.
        return (ClientProgress) modeller.getMainDocument().getInternal(
                ClientProgress.class);
    }

    /**
     * Sets the total work to be tracked for this progress monitor.
     * 
     * @param work
     *            The total work to be tracked for this instance.
     */
    void setTotalWork(int work)
    {
        totalWork = work;
    }

    /**
     * Retrieves the total work that has been set for this progress monitor.
     * 
     * @return The total work that has been set for this monitor.
     */
    int getTotalWork()
    {
        return totalWork;
    }

    /**
     * Begins tracking at the start of a task ({@code progress.beginTask(title, totalWork)}).
     * 
     */
    @Override
    protected boolean startTask(IProgressMonitor progress)
    {
        // start the task
        progress.beginTask(UIBaseResources.Formatting, getTotalWork());

        // do the initial internalUpdate
        internalUpdate(progress);

        // return that we had something to start
        return true;
    }

    /**
     * Update the current task.
     * 
     * @param progress
     *            The progress object to update.
     * @return true - there was a task running.
     */
    @Override
    protected boolean updateTask(IProgressMonitor progress)
    {
        internalUpdate(progress);
        return true;
    }

    // abstract method that you override to update your progress bar
    protected abstract void internalUpdate(IProgressMonitor progress);

    /**
     * This class is responsible for updating the progress bar during formatting
     * when we're waiting for a page or set of pages.
     */
    private static class ByPage extends FormattedModelProgressUpdateManager
    {

        /**
         * The page number that we wish to get to by the end of this operation.
         */
        private final int targetPage;

        /**
         * The last page that was known to the formatter when we started this
         * operation.
         */
        private final int initialLastKnownPage;

        /**
         * The last page number that the engine generated. Used to compute
         * progress bar changes.
         */
        private int lastPageGenerated;

        /**
         * Creates an instance of this class for the given modeller.
         * 
         * @param modeller
         */
        protected ByPage(FormattedDocumentModeller modeller)
        {
            super(modeller);

            // get the target page and the initial last known page.
            this.targetPage = modeller.getCurrentLocation().getPage();
            this.initialLastKnownPage = modeller.getLastPageIndex();

            // if we've already formatted beyond the page we want to display
            // then this will be a non-navigating operation; i.e. we will
            // probably
            // simply pull the page out of the formatted pages object
            if (initialLastKnownPage >= targetPage)
            {
                // The target page is already formatted, so there is no page count to measure and
                // the bar is left indeterminate.
                setTotalWork(IProgressMonitor.UNKNOWN);
            }
            else
            {
                // otherwise, we will need to assign a total work that is
                // representative of
                // the number of pages that the engine will need to go through
                // to get there.
                setTotalWork(targetPage - initialLastKnownPage);
            }

            // initialize the last page variable to the initial last known page
            lastPageGenerated = initialLastKnownPage;

        }

        /**
         * This method is responsible for actually updating the progress
         * monitor with new page update information.
         * 
         * Using the current page from the ClientProgress object, we will
         * attempt to update the progress monitor with that information. If 
         * we aren't tracking a total work amount, we will only set the
         * subtask. Otherwise, we will also update the amount of 'work' done
         * as the number of pages processed since the last update.
         */
        @Override
        protected void internalUpdate(IProgressMonitor progress)
        {
            // get the current page from the engine
            int currentPage =
                    getIntValue(getEngineProgress(),
                            JRCStatusKeys.CURRENT_PAGE);

            // if we have total work to report to the user,
            // attempt to do so.
            if (getTotalWork() > 0)
            {
                // compute the progress bar change
                // in terms of the number of pages generated.
                int currentWorked = (currentPage - lastPageGenerated);

                // Example: starting from last known page 5 with target 15, total work is 10. A
                // current page of 8 reports 3 units, and the next poll reports only the pages
                // generated since then.
                getProgressMonitor().worked(currentWorked);

                // save the last page for later use.
                lastPageGenerated = currentPage;
            }

            // if we not canceled and we have a page update, then
            // update the subtask.
            if (currentPage > 0 && !progress.isCanceled())
            {
                Object[] args = new Object[] {String.valueOf(currentPage)};
                progress.subTask(MessageFormat.format(
                        UIBaseResources.Processing_Page_1,
                        args));
            }
        }
    }

    /**
     * This class is responsible for updating the progress bar during formatting
     * when we're waiting for the last page of the report. In this case, we know
     * the total records, so we can report progress based off the total records.
     */
    private static class LastPage extends FormattedModelProgressUpdateManager
    {

        /**
         * The total records reported by the engine.
         */
        private final int totalRecords;

        /**
         * The last record that was reported as worked.
         */
        private int lastRecord = 0;

        /**
         * Constructs a last page progress update manager for the given
         * modeller.
         * 
         * @param modeller
         */
        protected LastPage(FormattedDocumentModeller modeller)
        {
            super(modeller);

            // get the total records from the engine progress
            totalRecords =
                    getIntValue(getEngineProgress(),
                            JRCStatusKeys.TOTAL_RECORDS);

            // set total work from the total records
            setTotalWork(totalRecords);
        }

        /**
         * Internally updates the progress monitor with whatever information we
         * have read from the ClientProgress. If we have been given total
         * work, we first use the current record to update the progress bar.
         * Then we find the current processing page and set the subtask.
         */
        @Override
        protected void internalUpdate(IProgressMonitor progress)
        {

            // When the engine reports zero records, total work is 0, so record-based progress is
            // skipped and only the page subtask is shown.
            if (getTotalWork() > 0)
            {
                int currentRecord =
                        getIntValue(
                                getEngineProgress(),
                                JRCStatusKeys.CURRENT_RECORD);

                // Work is reported as the change in records since the last poll. Example: record
                // counts of 40 and then 100 report 40 and then 60.
                int currentWorked = (currentRecord - lastRecord);

                getProgressMonitor().worked(currentWorked);

                lastRecord = currentRecord;
            }

            int currentPage =
                    getIntValue(getEngineProgress(), JRCStatusKeys.CURRENT_PAGE);

            // we give it the information that we've processed the current page,
            // unless
            // we've been canceled, in which case we leave the progress info
            // alone.
            if (currentPage > 0 && !progress.isCanceled())
            {
                Object[] args = new Object[] {String.valueOf(currentPage)};
                progress.subTask(MessageFormat.format(
                        UIBaseResources.Processing_Page_1,
                        args));
            }
        }
    }

    /**
     * Responsible for updating the progress bar during formatting when we're
     * not waiting for a particular page, but instead a path to be hit during
     * formatting. There are no guarantees about the number of pages the path
     * will generate or when it will appear.
     */
    private static class ByPath extends FormattedModelProgressUpdateManager
    {

        /**
         * Constructs the update manager for the given modeller.
         * 
         * @param modeller
         */
        protected ByPath(FormattedDocumentModeller modeller)
        {
            // Total work is always unknown here, and internalUpdate does nothing, so the bar stays
            // indeterminate.
            super(modeller);

            // indicate to the super class that we're unsure about
            // what total work we'll have to deal with.
            setTotalWork(IProgressMonitor.UNKNOWN);
        }

        /**
         * Does nothing: for this implementation we only know when we've
         * found the path, at which point formatting returns and this
         * operation ends.
         */
        @Override
        protected void internalUpdate(IProgressMonitor progress)
        {
            // we don't have anything to update here.
        }
    }
}
