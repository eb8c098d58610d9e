package com.torvevia.crystalreports.promptingui;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.prompting.IResolvePromptingStrategy;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.designer.core.util.thread.UIProxy;
import com.torvevia.crystalreports.designer.uibase.errors.DefaultErrorHandler;
import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.designer.uibase.prompting.IPromptHandler;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.promptingui.dialog.PromptingDialog;
import com.torvevia.crystalreports.promptingui.panel.PromptingPanelHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Implementation of the IPromptHandler interface to handle the prompting of a report.
 */
public class PromptHandler implements IPromptHandler
{

    /**
     * @see com.torvevia.crystalreports.designer.uibase.prompting.IPromptHandler#doPrompting(com.torvevia.crystalreports.designer.core.MainReportDocument, com.torvevia.crystalreports.designer.core.prompting.IResolvePromptingStrategy)
     */
    public boolean doPrompting(final MainReportDocument document, final IResolvePromptingStrategy resolvePromptingStrategy) throws ReportSDKException
    {
        boolean result = false;
        
        // The dialog must run on the UI thread. Calling directly avoids deadlocking a syncExec
        // issued from the UI thread itself.
        if (UIProxy.getInstance().isCurrentThreadUIThread())
        {
            result = performPrompt(document, resolvePromptingStrategy);
        }
        else
        {
            FutureTask<Boolean> promptingTask = new FutureTask<Boolean>(new Callable<Boolean>()
            {
                public Boolean call() throws ReportSDKException
                {
                    return performPrompt(document, resolvePromptingStrategy);
                }
            });
            
            // Blocks the calling thread until the task has run on the display thread, so get()
            // below does not wait further.
            Display.getDefault().syncExec(promptingTask);
            try
            {
                // A ReportSDKException thrown inside the task arrives wrapped in an
                // ExecutionException. It is handled here rather than rethrown, and the result
                // stays false.
                result = promptingTask.get();
            }
            catch (Exception e)
            {
                ErrorService.handleError(e);
            }
        }
        
        return result;
    }
    
    /**
     * Opens a modal dialog to prompt the user.
     * @param document - the {@link MainReportDocument} to prompt.
     * @param resolvePromptingStrategy - the prompting strategy to use.
     * @return <code>true</code> if the user pressed ok; <code>false</code> otherwise
     */
    private boolean performPrompt(MainReportDocument document, IResolvePromptingStrategy resolvePromptingStrategy) throws ReportSDKException
    {
        // Assumes an active workbench window exists. Outside one, getActiveWorkbenchWindow()
        // returns null.
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        PromptingFacade facade = PromptingFacade.create(document, resolvePromptingStrategy);
        if (isPromptsValid(facade))
        {
            PromptingDialog dialog = new PromptingDialog(shell, facade, false);
            // 0 is the window return code for OK. Cancel or close gives a non-zero code and so
            // false.
            return 0 == dialog.open();
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Validate that the report can be prompted. 
     * This is not checking if the values are valid. this is only checking that the given report can be prompted.
     * If the report cannot be prompted, an error dialog will be displayed to the user indicating that and <code>false</code> is returned.
     * @param facade - the {@link PromptingFacade} to validate.
     * @return <code>true</code> if the report can be prompted; <code>false</code> otherwise.
     */
    private boolean isPromptsValid(PromptingFacade facade) throws ReportSDKException
    {
        List<PromptGroup> promptGroupList = facade.getAllPromptGroups();
        
        for(int i = 0; i < promptGroupList.size(); ++i)
        {
            PromptGroup promptGroup = promptGroupList.get(i);
            PromptingFacade promptGroupFacade = promptGroup.getPromptingFacade();
            
            // The check runs on each group's own facade document, which may differ from the main
            // facade's document, such as a subreport's.
            if (promptGroupFacade.getMainReportDocument().isUsingOriginalOrderGrouping())
            {
                DefaultErrorHandler.displayErrorDialog(new ProblemReportingDialog(
                        UIBaseResources.editor_error_engine_recycling_data_title,
                        UIBaseResources.editor_error_engine_recycling_data_desc,
                        UIBaseResources.editor_error_engine_recycling_data_res));
                
                // Stops at the first failing group, so the user sees only one error dialog.
                return false;
            }
            else if (!PromptingPanelHelper.canChangePromptValue(promptGroup))
            {
                DefaultErrorHandler.displayErrorDialog(new ProblemReportingDialog(
                        UIBaseResources.editor_error_reporting_inconsistent_report_definition_title,
                        UIBaseResources.editor_error_reporting_inconsistent_report_definition_desc,
                        UIBaseResources.editor_error_reporting_inconsistent_report_definition_res));
                
                return false;
            }
            
        }
        
        return true;
    }
}
