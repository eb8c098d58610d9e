package com.torvevia.crystalreports.designer.uibase.prompting;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.torvevia.crystalreports.designer.core.prompting.IResolvePromptingStrategy;
import com.torvevia.crystalreports.designer.core.prompting.ReportSourceResolvePromptingStrategy;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

public class PromptResolutionHelper
{
    /**
     * Resolves prompting for the main report itself, using its report source.
     */
    public static boolean resolvePrompting(MainReportDocument mainDocument)
    {
        return resolvePrompting(mainDocument, new ReportSourceResolvePromptingStrategy(mainDocument.getReportSource()));
    }
    
    public static boolean resolvePrompting(ReportDocument reportDoc)
    {
        MainReportDocument mainDocument = reportDoc.getMainDocument();
        // An empty name means the prompting strategy targets the main report rather than a
        // subreport.
        String subReporName = "";
        
        // if not main report doc, this must be a subreporter doc, set the name
        if(reportDoc instanceof SubreportDocument)
        {
        	// Subreports prompt through the main document's report source, identified by their own
        	// name.
        	subReporName = reportDoc.getName();
        }
        
        return resolvePrompting(mainDocument, new ReportSourceResolvePromptingStrategy(mainDocument.getReportSource(), subReporName));
    }
    
	/**
	 * 
	 * @param mainDocument The main document.
	 * @param resolvePromptingStrategy The strategy used to resolve the prompting.
	 * @return true if prompting was successfully resolved, false otherwise.
	 */
	public static boolean resolvePrompting(   final MainReportDocument mainDocument,
										      final IResolvePromptingStrategy resolvePromptingStrategy)
	{
	    // Without a registered handler prompting cannot run, so the error is reported and false
	    // returned rather than throwing.
	    IPromptHandler promptHandler = PromptHandlerExtensions.getPromptHandler();

	    if(promptHandler == null)
	    {
	    	ErrorService.handleError(new Exception(UIBaseResources.editor_dialogs_edit_prompt_noHandlerExtensionFound));
	    	return false;
	    	
	    }
	    
	    try
	    {
	    	return promptHandler.doPrompting(mainDocument, resolvePromptingStrategy);
	    }
	    catch (Exception ex)
	    {
	    	// doPrompting is contributed by a class from another plugin and so it could throw anything, let's
	    	// not start off with anything specific
	    	ErrorService.handleError(ex);
	    }
	    // Reached only when the handler threw; the error has already been reported, so callers
	    // just see false.
	    return false;
    }
}
