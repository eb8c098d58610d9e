package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedPages;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.NavigatableFormattedModeller;
import com.torvevia.crystalreports.designer.core.util.ExceptionHelper;
import com.torvevia.crystalreports.designer.uibase.dialogs.DelayableProgressMonitorDialog;
import com.torvevia.crystalreports.designer.uibase.dialogs.LogonHelper;
import com.torvevia.crystalreports.designer.uibase.errors.DefaultErrorHandler;
import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.designer.uibase.errors.ResolutionContainer;
import com.torvevia.crystalreports.designer.uibase.errors.ResolveableDatabaseErrorHandler;
import com.torvevia.crystalreports.designer.uibase.errors.ResolveableErrorDialog;
import com.torvevia.crystalreports.designer.uibase.prompting.PromptResolutionHelper;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.DBConnectivityUnsupportedException;
import com.dranetor.reports.common.LogonFailureException;
import com.dranetor.reports.common.MissingParameterValuesException;
import com.dranetor.reports.common.RecyclingOriginalOrderGroupException;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class encapsulates many of the common tasks associated with running
 * some kind of modal task on the report (validation, formatting, etc.).
 * 
 */
public class FormattedModelHelper
{

    /**
     * The number of milliseconds that the progress dialog should sleep before
     * becoming visible.
     */
    private static final int progressDialogDelay = 3000;

    /**
     * Returns the formatter's pages. When pages already exist and the caller asked for a non-modal
     * run, the task runs directly on the calling thread with no progress dialog and no error
     * recovery. Otherwise it goes through the modal path, which may prompt for parameters or
     * logon.
     */
    public static final FormattedPages getFormattedPages(
            final FormattedDocumentModeller formatter,
            IWorkbenchWindow window,
            final boolean isModal)
    {

        // the return value
        final FormattedPages ret;

        // Create a task that will call the formatter with the correct arguments
        Callable<FormattedPages> validationTask = getPagesTask(formatter);

        // if the formatter has formatted pages, and this is non-modal
        // then just run the task as-is (we'll reuse the existing pages)
        if (formatter.hasFormattedPages() && !isModal)
        {
            // The task's call() declares CrystalException, so any engine failure here is treated
            // as impossible on the reuse path. With assertions off, the exception is swallowed and
            // control falls through to the modal run below, which retries the same task.
            try
            {
                // The formatter argument is unused by nonModalRunTask and is passed only for
                // symmetry with the modal path.
                return nonModalRunTask(validationTask, formatter);
            }
            catch (Exception ex)
            {
                // With assertions enabled this throws AssertionError; without them, execution
                // continues to the modal run.
                assert false;
            }
        }

        // Run the task in a progress window and pass it to the formatter
        ret = modalRunTask(validationTask, formatter, window, true);

        return ret;
    }

    /**
     * Always runs modally, with parameter prompting allowed. If the formatter ends up not
     * formattable after the attempt, a dummy page for the current document is returned instead of
     * null. That means any failure handled below still gives the caller a page to show.
     */
    public static final FormattedReportElement getFormattedPage(
            final FormattedDocumentModeller formatter,
            IWorkbenchWindow window)
    {

        FormattedReportElement ret;

        Callable<FormattedReportElement> validationTask =
                getPageTask(formatter);

        ret = modalRunTask(validationTask, formatter, window, true);

        // This is checked after the run because every failure branch in modalRunTask clears the
        // formattable flag.
        if (formatter.isFormattable())
        {
            return ret;
        }
        else
        {
            return FormattedReportElement.createDummyPage(formatter
                    .getCurrentDocument());
        }
    }

    /**
     * Runs the task inline, and any exception propagates to the caller unhandled.
     */
    private static final <T> T nonModalRunTask(
            Callable<T> validationTask,
            FormattedDocumentModeller formatter) throws Exception
    {
        return validationTask.call();
    }

    /**
     * Runs the task under a progress dialog and recovers from known engine failures by retrying
     * through recursion. Missing parameters prompt once more only if promptForValues is true. A
     * logon failure retries after a successful logon. A cancel retries after navigating back or
     * clamping to the last known page. Any other CrystalException, or a ReportSDKException raised
     * during logon, is reported in the finally block, which then marks the formatter not
     * formattable. Returns null on every unrecovered failure, and also when the formatter is null
     * or not formattable.
     */
    private static final <T> T modalRunTask(
            Callable<T> validationTask,
            FormattedDocumentModeller formatter,
            IWorkbenchWindow window,
            boolean promptForValues)
    {

        // This is set only by the CrystalException and logon-SDK branches. The finally block reads
        // it to decide whether to report the error, so it must be assigned before those branches
        // return.
        Throwable resolveException = null;

        if (formatter == null)
        {
            return null;
        }
        // This is assigned only by the logon retry, which does not return from inside the try. It
        // is the single path that reaches the return at the bottom.
        T o = null;
        try
        {
            if (formatter.isFormattable())
            {
                return runValidationInDialog(validationTask, formatter, window);
            }
            else
            {
                return null;
            }
        }
        catch (MissingParameterValuesException e)
        {
            // only prompt if allowed
            if (promptForValues)
            {
                // if there were parameters that required answers
                // start over and/or recurse to try again with a set of values
                if (PromptResolutionHelper
                        .resolvePrompting(formatter
                                .getCurrentDocument()))
                {
                    // Values were supplied, so prompting stays enabled in case the retry raises
                    // another missing-parameter error.
                    return modalRunTask(
                            validationTask,
                            formatter,
                            window,
                            true);
                }
                else
                {
                    // Prompting was declined, so prompting is disabled for the retry. A second
                    // missing-parameter error then returns null instead of prompting again
                    // endlessly.
                    return modalRunTask(
                            validationTask,
                            formatter,
                            window,
                            false);
                }
            }
            else
            {
                formatter.setFormattable(false);
                return null;
            }
        }
        catch (LogonFailureException e)
        {
            // if the logon succeeds, we try one more recursion
            try
            {
                // There is no cap on logon retries. Each later logon failure prompts again, and
                // recursion only ends when the logon returns false or throws.
                if (LogonHelper.logon(formatter.getCurrentDocument()))
                {
                    o = modalRunTask(
                            validationTask,
                            formatter,
                            window,
                            promptForValues);
                }
                else
                {
                    return null;
                }
            }
            catch (ReportSDKException e1)
            {
                resolveException = e1;
                return null;
            }
        }
        catch (InterruptedException e)
        {
            // if we are being canceled, check to see if we have
            // canceled due to trying to go past the last page
            // so we can zoom back in that case (i.e. group tree)
            if (formatter instanceof NavigatableFormattedModeller)
            {
                // Going back and retrying with prompting disabled lets a cancelled forward
                // navigation, such as from the group tree, land on the previous location instead
                // of leaving the view empty.
                if (((NavigatableFormattedModeller) formatter).canGoBack())
                {
                    ((NavigatableFormattedModeller) formatter).navigateBack();
                    return modalRunTask(
                            validationTask,
                            formatter,
                            window,
                            false);
                }

                // also check to see if we attempted to exceed the last
                // known page in the output, in which case we canceled
                // due to not knowing whether the page in question
                // actually exists (e.g. pressing last or maxPage)
                // if so, we zoom to the last known page
                int lastPage = formatter.getLastPageIndex();
                // Example: lastPage 12 and currentPage 20 means the request went past the last
                // known page, so the formatter jumps to 12 and retries. A lastPage of 0 skips this
                // clamp.
                int currentPage = formatter.getCurrentPageIndex();

                if (lastPage > 0 && currentPage > lastPage)
                {
                    formatter.goToPage(lastPage);
                    return modalRunTask(
                            validationTask,
                            formatter,
                            window,
                            false);
                }
            }
            // This is reached on a plain user cancel, or when no back or clamp navigation applies.
            formatter.setFormattable(false);
            return null;
        }
        catch (CrystalException e)
        {
            resolveException = e;
            return null;
        }
        finally
        {
            // The report runs in finally so that it follows the return statements in the catch
            // blocks, while the return value stays null.
            if (resolveException != null)
            {
                // if we've been given a suggested resolution, display a
                // dialog with the option of applying it
                ResolutionContainer resolveableContainer =
                        ResolveableDatabaseErrorHandler
                                .getResolution(resolveException);
                if (resolveableContainer != null)
                {
                    new ResolveableErrorDialog(resolveableContainer).display();
                }
                else
                {
                    // otherwise, fall back to the last gasp default error handler
                    ErrorService.handleError(resolveException);
                }

                // mark the formatter not formattable
                formatter.setFormattable(false);
            }
        }

        // This is reached only after a successful logon retry, and holds that retry's result.
        return o;
    }

    /**
     * Performs the given validation task within the progress of a
     * progress dialog. Returns the task's result, or rethrows a
     * CrystalException thrown by the engine.
     * 
     * @param validationTask
     *            The task to run
     * @param window
     *            The window to run it under
     * 
     * @throws CrystalException
     * @throws InterruptedException
     */
    private static <T> T runValidationInDialog(
            final Callable<T> validationTask,
            final FormattedDocumentModeller formatter,
            final IWorkbenchWindow window) throws CrystalException,
        InterruptedException
    {
        // The progress update manager reads engine progress from the formatter, so a null
        // formatter would fail there.
        assert formatter != null;

        // Create and layout dialog components
        // We create a progress dialog with an abnormal delay before it shows
        // so that the progress windows doesn't appear at all in cases where the
        // report validates quickly.
        DelayableProgressMonitorDialog dialog =
                new DelayableProgressMonitorDialog(window,
                        progressDialogDelay);

        // This also serves as the dialog's progress updater. Its subclass is chosen from the
        // current location: group path, page, or last page.
        FormattedModelProgressUpdateManager updateManager =
                FormattedModelProgressUpdateManager.create(formatter);

        // Register the update manager as a cancel listener
        // so that we can signal the formattable from the engine
        // if in fact the cancel operation is meant for the engine.
        dialog.addCancelListener(updateManager);

        // Set dialog title and run
        dialog.setTitle(UIBaseResources.ProgressMonitorDialog_Formatting_Progress);
        try
        {
            // Both true flags are passed straight to the dialog. The manager is passed as well so
            // it can poll engine progress while the task runs.
            return dialog.run(true, true, validationTask, updateManager);
        }
        catch (InvocationTargetException e)
        {
            // The underlying exception is only wrapped here, so we'll check
            // its type to reconstitute the underlying exception
            Throwable target = e.getTargetException();
            // Engine exceptions are rethrown so modalRunTask can apply its parameter, logon and
            // cancel recovery.
            if (target instanceof CrystalException)
            {
                // pass engine exceptions on to the caller
                throw (CrystalException) target;
            }

            // Default behavior for all other exceptions is
            // set the formattable flag to false
            // and display a message dialog
            formatter.setFormattable(false);

            // Every non-engine failure has already cleared the formattable flag above, before the
            // specific dialog is chosen.
            if (target instanceof DBConnectivityUnsupportedException)
            {

                DefaultErrorHandler
                        .displayErrorDialog(new ProblemReportingDialog(
                                UIBaseResources.editor_error_reporting_need_more_data_title,
                                UIBaseResources.editor_error_reporting_need_more_data_desc,
                                UIBaseResources.editor_error_reporting_need_more_data_res));
            }
            else if (target instanceof RecyclingOriginalOrderGroupException)
            {
                DefaultErrorHandler.displayErrorDialog(new ProblemReportingDialog(
                        UIBaseResources.editor_error_engine_recycling_data_title,
                        UIBaseResources.editor_error_engine_recycling_data_desc,
                        UIBaseResources.editor_error_engine_recycling_data_res));
            }
            else if (ExceptionHelper
                    .isExceptionThrown(target,
                            FormulaException.FormulaProgrammingError.class))
            {
                DefaultErrorHandler.displayErrorDialog(new ProblemReportingDialog(
                        UIBaseResources.editor_error_reporting_formula_evaluation_title,
                        UIBaseResources.editor_error_reporting_formula_evaluation_desc,
                        UIBaseResources.editor_error_reporting_formula_evaluation_res));
            }
            else
            {
                // if it's a resolveable error, display the resolveable
                // dialog ourselves
                ResolutionContainer resolveableContainer =
                        ResolveableDatabaseErrorHandler.getResolution(target);
                if (resolveableContainer != null)
                {
                    new ResolveableErrorDialog(resolveableContainer).display();
                }
                else
                {
                    // and as a very last resort, display the error message
                    // using the fall back error handler
                    ErrorService.handleError(target == null ? e : target);
                }
            }
        }

        // This is reached only after a non-engine failure was shown to the user. Callers treat
        // null as failure.
        return null;
    }

    /**
     * Task that formats as needed and returns only the current page.
     */
    private static Callable<FormattedReportElement> getPageTask(
            final FormattedDocumentModeller formatter)
    {
        return new Callable<FormattedReportElement>() {

            public FormattedReportElement call() throws CrystalException
            {
                return formatter.getValidFormattedPages().getCurrentPage();
            }
        };

    }

    /**
     * Task that returns the whole validated page set.
     */
    private static Callable<FormattedPages> getPagesTask(
            final FormattedDocumentModeller formatter)
    {
        return new Callable<FormattedPages>() {

            public FormattedPages call() throws CrystalException
            {
                return formatter.getValidFormattedPages();
            }
        };

    }

}
