package com.torvevia.crystalreports.designer.cr4eintegration.export;

import com.torvevia.crystalreports.designer.core.DynamicExportOptions;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.uibase.exporting.AbstractExportingOption;
import com.torvevia.crystalreports.designer.uibase.exporting.IParentToExportingOption;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;

/**
 * Abstract exporting dialog used to contain options.
 * 
 * This dialog uses the ExportingOption classes in order to effectively handle nested options.
 */
abstract class AbstractExportDialog extends Dialog implements IParentToExportingOption
{
	/**
	 * The current set of options for this format.	
	 */
	protected final java.util.List<AbstractExportingOption> options				= new ArrayList<AbstractExportingOption>();
	
	/**
	 * The list of options that are currently invalid.
	 * [Hashmap: instanceOfInvalidOption -> String: errorMessage]
	 */
	private final HashMap<AbstractExportingOption,String>   invalidOptions      = new HashMap<AbstractExportingOption,String>();
	
	/**
	 * The document that we'll use when determining page-range options.
	 */
	protected final ReportDocument                          doc;
	
	/**
	 * The format ID of the selected format.
	 */
	private final String                                    formatID;
	
	/**
	 * The options from last time. Used in initialization of all the items.
	 */
	private PropertyBag                                     cachedSavedOptions  = null;
	
    /**
     * Constructs the main "Export" dialog.
     * 
     * @param formatID Typically originates from {@link ExportFormat#getFormatID()}
     * @param doc
     */
    public AbstractExportDialog(String formatID, ReportDocument doc)
    {
        // Parented to the current shell and made application modal, so the rest of the application
        // waits on the dialog.
        super(Utilities.getShell());
        
        setShellStyle(getShellStyle() | SWT.APPLICATION_MODAL);
        
        this.formatID   = formatID;
        this.doc        = doc;
        
        // Read the options saved by the last export of this format.
        try
        {
                // Failing to read the saved options is not fatal: the cache stays null and the
                // error is reported discreetly.
                cachedSavedOptions  = doc.getMainDocument().getClientDocument().getSavedExportOptionsEx(formatID);
        }
        catch (ReportSDKException e)
        {
            cachedSavedOptions = null;
            ErrorService.handleErrorDiscreet(new Exception(
                    UIBaseResources.editor_action_export_options_errorReadingOptions,
                    e));
        }
    }
    
    /**
	 * Adds the option to the dialog
	 * @param newOption
	 */
	public void add(AbstractExportingOption newOption)
	{
	    options.add(newOption);
	}
	
	/**
	 * Resets all of the options.
	 */
	protected void resetToDefault()
	{
	    for (int i = 0; i < options.size(); i++)
        {
            options.get(i).resetToDefault();
        }
	}
	
	/**
	 * @return false if the settings could not be saved immediately; true if all settings were
	 *  successfully saved and the dialog should be closed.
	 */
	protected boolean saveOptions() throws ReportSDKException
	{
	    // Every persistable option is saved even after one fails (&= does not short-circuit), so
	    // all options record their state. Nothing is stored unless all succeed.
	    boolean successful = true;
	    final PropertyBag settings = new PropertyBag();
	    for (final Iterator<AbstractExportingOption> iter = options.iterator(); iter.hasNext();)
	    {
	        final AbstractExportingOption current = iter.next();
	        if (current.isPersistable())
	        {
	            successful &= current.saveChanges(settings);
	        }
	    }
	    
        if (successful)
        {
            cachedSavedOptions  = settings;
        	// The cache is replaced before the document is written, so a ReportSDKException here
        	// still leaves the new values in getSavedSettings.
        	doc.getMainDocument().getClientDocument().setSavedExportOptionsEx(formatID, cachedSavedOptions);
        }
	    
	    return successful;
	}
	
    /**
     * @return a {@link PropertyBag} having all of the saved (or valid) values.
     */
    private PropertyBag getValidOptionValues()
    {
        // Unlike saveOptions, this takes every option and ignores success. The result becomes the
        // export options whether or not the values were saved.
        final PropertyBag settings = new PropertyBag();
        for (final Iterator<AbstractExportingOption> iter = options.iterator(); iter.hasNext();)
        {
            final AbstractExportingOption current = iter.next();
            current.saveChanges(settings);
        }
	    
	    return settings;
    }
	
	/**
	 * @return the options saved by the last export of this format.
	 */
	public PropertyBag getSavedSettings()
	{
	    return cachedSavedOptions;
	}
	
    /**
     * @return the list of areas in the current reports.
     */
    public java.util.List<IAreaElement> getAreaElements()
    {
        return TypesafeGenerator.getList(doc.getReportElement().getChildren(), IAreaElement.class, false);
    }
    
    /**
     * Updates our list of invalid options and then updates the dialog.
     */
    public void updateOptionErrorStatus(AbstractExportingOption option, String errorMessage)
    {
        // A null message marks the option valid again. The map keeps at most one message per
        // option, the newest.
        if (errorMessage != null)
        {
            invalidOptions.put(option, errorMessage);
        }
        else
        {
            invalidOptions.remove(option);
        }

        updateDialog();
    }
    
    /**
     * @return the error list
     */
    protected HashMap<AbstractExportingOption,String> getListOfInvalidOptions()
    {
        return invalidOptions;
    }
    
    /**
     * Updates the dialog according to information provided by the options.
     */
    protected abstract void updateDialog();
    
    //
    // Extensions to the Eclipse dialog class.
    //
    
    @Override
    public final int open()
    {
        // Callers must use prompt(), which calls super.open() and turns the result into export
        // options.
        assert(false); //< should never be called directly
        return CANCEL;
    }
    
    /**
     * Prompts for the options.
     * @return the actual new export options.
     */
    public DynamicExportOptions prompt()
    {
        final int result = super.open();
        // CANCEL gives null, so callers must null-check before exporting.
        if (result == CANCEL)
        {
            return null;
        }
        return new DynamicExportOptions(getValidOptionValues(), userSpecifiedPageRange());
    }
    
    /**
	 * Whether the user specified any page range options.
	 * @return false ONLY if the user clicked "All Pages."
	 */
    protected boolean userSpecifiedPageRange()
    {
        // The base class has no page range UI; subclasses override this.
        return false;
    }
}
