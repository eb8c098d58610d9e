package com.torvevia.crystalreports.designer.cr4eintegration.export;

import com.torvevia.crystalreports.designer.core.ExportFormat;
import com.torvevia.crystalreports.designer.core.ExportingUtilities;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.cr4eintegration.resources.ResourceHandler;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.exporting.AbstractExportingOption;
import com.torvevia.crystalreports.designer.uibase.exporting.MutuallyExclusiveGroup;
import com.torvevia.crystalreports.designer.uibase.exporting.PageRangeValueType;
import com.torvevia.crystalreports.designer.uibase.exporting.TextFieldExportingOption;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Export dialog that lets the user choose between exporting All Pages or a Page Range
 * of a page based export format.
 */
public class DefaultExportDialog extends AbstractExportDialog
{
    //
    // Members
    //
    private final ExportFormat format;

	/**
	 * The composite that will be containing the page range options.
	 */
	private Composite pageRangeComposite		= null;
	
	/**
	 * The "All Pages" radio button.
	 */
	private Button    allPagesButton            = null;
	
	/**
	 * The "Page Range" radio button.
	 */
	private Button    pageRangeButton			= null;
	
	/**
	 * Whether the user chose a page range rather than all pages.
	 */
	private boolean   userSpecifiedPageRange     = false;
	
	//
	// Constructor
	//
	
    /**
     * Constructs the export options dialog.
     * 
     * @param format 
     * @param doc
     */
    public DefaultExportDialog(final ExportFormat format, final ReportDocument doc)
    {
        super(format.getFormatID(), doc);
        this.format = format;
    }
        
    //
    // UI System
    //

    
    /**
     * Set the shell title early in the <tt>configureShell()</tt> phase of the
     * dialog construction.
     * @see Dialog#configureShell(Shell)
     */
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(ResourceHandler.editor_action_export);
    }
    
    /**
     * The page range composite is built before the options, and options are processed only when it
     * exists, since processOptions places the page range field inside it.
     */
    protected Control createDialogArea(Composite parent)
    {
        //
        // Create the entire dialog structure
        //
        Composite dialog = (Composite)super.createDialogArea(parent);
        
        final GridLayout dialogLayout = new GridLayout();
        dialogLayout.marginWidth = 0;
        dialogLayout.marginHeight = 0;

        dialog.setLayout(dialogLayout);

        
        addTitle(dialog);
        addSeparator(dialog);

        {
            // Add the page ranges group; the options are read once, so the page range's default stays set.
            final PropertyBag mainOptions = format.getOptions();
            createPageRangeOptionComposite(dialog, mainOptions);

            // Now process each of the options in order.
            if (mainOptions != null && pageRangeComposite != null)
            {
                processOptions(dialog, mainOptions, null);
            }
        }
        
        addSeparator(dialog);
        return dialog;
    }
    /**
     * Adds a horizontal separator to the parent
     * @param parent
     * @return
     */
    private org.eclipse.swt.widgets.Label addSeparator(Composite parent)
    {
        org.eclipse.swt.widgets.Label separator = new org.eclipse.swt.widgets.Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return separator;
    }
    
   
    /**
     * Add the title representing the export format
     * @param parent
     */
    private void addTitle(Composite parent)
    {
    	final Composite titleComposite = new Composite(parent,SWT.NONE);
    	
    	GridData titleData = new GridData(SWT.FILL, SWT.TOP, true, false);
    	titleComposite.setLayoutData(titleData);
    	titleComposite.setLayout(new GridLayout(3, false));
    	
        
        final org.eclipse.swt.widgets.Label formatIcon = new org.eclipse.swt.widgets.Label(titleComposite, SWT.NONE);
        formatIcon.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        formatIcon.setImage(Images.getImage(format.getImageID()));
        
        final org.eclipse.swt.widgets.Label formatLabel = new org.eclipse.swt.widgets.Label(titleComposite, SWT.NONE);
        formatLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        formatLabel.setText(format.getLabel());
    }
    
    /**
     * Crates the composite that will contain the page range option.
     * 
     * @param parent
     * @param mainOptions the format's options, whose page range option gets its default
     */
    private void createPageRangeOptionComposite(Composite parent, PropertyBag mainOptions)
    {
    	// only page based export formats get a page range choice
    	if (! format.isPageBased())
    		return;
    			  
    	// Gives up when the format has no page range option; pageRangeComposite then stays null
    	// and no options are processed.
    	PropertyBag pageRangePB = extractPageRangeOption(mainOptions);
    	
    	if (pageRangePB == null)
    		return;
    	
    	// Add the page ranges group.
        final Composite outerPageRangeComposite = new Composite(parent, SWT.NONE);
        // Two equal columns: "All Pages" spans both, and "Page Range" sits beside the composite
        // holding its text field.
        final GridLayout layout = new GridLayout(2, true);
        outerPageRangeComposite.setLayout(layout);
        outerPageRangeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        
        // Creates a listener for both buttons
        final SelectionListener listener = new SelectionAdapter()
		{
			// Radio buttons also fire when deselected; the getSelection checks act only on the
			// button that became selected.
			public void widgetSelected(SelectionEvent e)
            {
				if(e.getSource() == allPagesButton 
					&& allPagesButton.getSelection())
				{
					userSpecifiedPageRange = false;
	        		updateDialog();
				}
				else if(e.getSource() == pageRangeButton 
					&& pageRangeButton.getSelection())
				{
					userSpecifiedPageRange = true;
	        		updateDialog();
				}
			}
		};
        
		// Creates the config "All Pages"
        allPagesButton = new Button(outerPageRangeComposite, SWT.RADIO);
        allPagesButton.setText(ResourceHandler.all_pages);
        allPagesButton.setToolTipText(ResourceHandler.all_pages);
        // "All Pages" starts selected, matching userSpecifiedPageRange's initial false.
        allPagesButton.setSelection(true);
        
        GridData data = new GridData();
        data.horizontalSpan = 2;
        
        allPagesButton.setLayoutData(data);
        
		allPagesButton.addSelectionListener(listener);
		
		// Creates the config "Page Range"
        pageRangeButton = new Button(outerPageRangeComposite, SWT.RADIO);
        pageRangeButton.setText(CoreResources.page_range);
        pageRangeButton.setToolTipText(CoreResources.page_range);
        pageRangeButton.setSelection(false);
        
        data = new GridData();
        data.horizontalSpan = 1;
        pageRangeButton.setLayoutData(data);
		pageRangeButton.addSelectionListener(listener);
        
        
        
        // The page range composite will hold the options specific to page range.
        pageRangeComposite = new Composite(outerPageRangeComposite, SWT.NONE);
        pageRangeComposite.setLayout(new GridLayout(1, true));
        pageRangeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
    }
    
   

	/**
	 * Given a PropertyBag containing options for an export format,
	 * this method extracts and returns the page range option only, but with the "DefaultValue" set, so that it can
	 * be rendered as a default option in the export options dialog.
	 * <p>
	 * If no page range option is found, null is returned.
	 * @param optionsPB The options of the export format.
	 * @return PropertyBag representing the "page range" option specifically, if it happens to be present.
	 */
    private PropertyBag extractPageRangeOption(PropertyBag optionsPB)
    {
        PropertyBag curPB = ExportingUtilities.extractPageRangeOption(optionsPB);
        if(curPB != null)
            setDefaultPageRangeOption(curPB);
        return curPB;
    }
    
    /**
     * Sets up the default PropertyBag member for the specified page-range option.
     * @param curPB The property bag for the page-range option.
     */
    private void setDefaultPageRangeOption(PropertyBag curPB)
    {
        // A negative last index becomes 1, so the default is never like "1 - -1". For example,
        // index 7 gives "1 - 7".
        int lastPageIndex = doc.getFormattedDocumentModeller().getLastPageIndex();
        if(lastPageIndex < 0)
            lastPageIndex = 1;
        
        curPB.put("DefaultValue", "1 - " + lastPageIndex); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Processes the options; only the page range option is rendered.
     * @param parent the parent on which we're currently working.
     * @param pb the property bag that we're processing.
     * @param muOptions the current MutuallyExclusiveOptions holding the previous control.
     *           Will be NULL if no such exclusive control exists.
     */
    private void processOptions(Composite parent, PropertyBag pb, final MutuallyExclusiveGroup muOptions)
    {
        // Only PageRangeValueType options get controls; the rest are created and dropped, so they
        // add nothing to the dialog.
        for (final Iterator<PropertyBag> iter = ExportingUtilities.extractIndexedPropertyBags(pb).iterator(); iter.hasNext();)
        {
            final PropertyBag current = iter.next();
            final AbstractExportingOption option = AbstractExportingOption.getConcreteOption(this, current);
            
            // -- page range field
            if(option != null && option instanceof PageRangeValueType)
            {
            	assert( pageRangeComposite != null); 
            	
            	// Create and initialize the text field op with suited custom parent
            	option.initialize(pageRangeComposite, null);
            	
            	// Add a listener to the field
            	Text textField = ((TextFieldExportingOption) option).getTextField();
            	// Typing in the range field switches the radio buttons to "Page Range" in code.
            	// That fires no selection event, so the flag and dialog are updated here too.
            	textField.addListener(SWT.Modify, new Listener () {
				public void handleEvent (Event e) 
				{
					// Editing the range selects the "Page Range" button
					pageRangeButton.setSelection(true);
    	            allPagesButton.setSelection(false);
   	        		userSpecifiedPageRange = true;
   	        		updateDialog();
				}
            	}); 
            }
        }
    }
    
    
    //
    // BUTTON BAR
    //

    
    /**
     * Creates the Export and Cancel buttons.
     * @param parent
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, ResourceHandler.editor_action_export, true);
        createButton(parent, IDialogConstants.CANCEL_ID, UIBaseResources.editor_button_cancel, false);
        // Called after the OK button exists; earlier calls return early because getButton gives
        // null.
        updateDialog();
    }
    
    protected void updateDialog()
    	{
    	if(getButton(IDialogConstants.OK_ID) != null)
    		{
        	// Whether or not the ok button should be activated
	        boolean errors = false;
	        
	        // Any invalid option other than the page range disables Export. An invalid page range
	        // blocks only when "Page Range" is selected, since "All Pages" ignores it.
	        for(Object option : getListOfInvalidOptions().keySet().toArray())
	        	{
				if(! (option instanceof PageRangeValueType))
					{
					errors = true;
					break;
					}
				// page range specific
				else
					{
					if(userSpecifiedPageRange())
						{
						errors = true;
						break;
						}
					}
	        	}
	        
	        getButton(IDialogConstants.OK_ID).setEnabled(! errors);
    		}
    	}
    
    /**
	 * Whether or not the user specified any page range options.
	 * @return boolean False ONLY if the user clicked "All Pages."
	 */
    protected boolean userSpecifiedPageRange()
    {
        return userSpecifiedPageRange;
    }
}
