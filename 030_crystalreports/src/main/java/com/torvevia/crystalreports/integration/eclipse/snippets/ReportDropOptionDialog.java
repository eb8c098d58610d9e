/*
 * Shows a JFace title-area dialog where the user chooses what code a dropped report should
 * produce, and stores each choice as a Boolean in a map the caller supplies. createDialogArea
 * builds a tag-library/viewer-API radio pair, then database, parameter and output groups. Each
 * widget's selection listener writes its key into the map at once, so the map tracks the live
 * widget state rather than being filled on OK. Selecting the tag-library radio disables every
 * group through enableButtons. If the map is null, the choices are not recorded anywhere.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets;

import com.torvevia.integration.eclipse.shared.UIUtilities;

import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class ReportDropOptionDialog extends TitleAreaDialog
{    
    private Image dlgTitleImage;
    
    // options    
    private Button taglibButton;    
    /**
     * Shares its parent with taglibButton, so SWT makes the two radios mutually exclusive;
     * selecting it means viewer SDK code is wanted.
     */
    private Button viewerButton;    
    
    private Group databaseGroup;    
    private Button databaselogon;    
    private Button populateResultSet;    
    private Button populatePOJO;
    
    private Group parameterGroup;
    private Button insertParameter;
    
    private Group outputGroup;
    private Button outputPageViewer;
    private Button outputPartViewer;
    private Combo exportCombo;
    private Button exportTo;
    /**
     * The page viewer, part viewer, export and server printer radios share outputGroup, so at most
     * one of them is selected at a time.
     */
    private Button outputServerPrinter;
        
    // keys for the options
    public static final String VIEWER_TAG_ONLY = "viewer_tag_only"; //$NON-NLS-1$    
    /**
     * Every key below maps to a Boolean in viewerOptionProperties; a key that no listener or
     * initialiser has written is simply absent from the map.
     */
    public static final String DATABASE_LOGON = "database_logon"; //$NON-NLS-1$
    public static final String CHANGE_DATASOURCE = "change_datasource"; //$NON-NLS-1$
    public static final String POPULATE_RESULTSET = "populate_resultset"; //$NON-NLS-1$
    public static final String POPULATE_POJO = "populate_pojo"; //$NON-NLS-1$
    public static final String INSERT_PARAMETER = "insert_parameter"; //$NON-NLS-1$
    public static final String OUTPUT_PAGEVIEWER = "output_pageviewer"; //$NON-NLS-1$
    public static final String OUTPUT_PARTVIEWER = "output_partviewer"; //$NON-NLS-1$
    public static final String EXPORT_TO_PDF = "export_to_pdf"; //$NON-NLS-1$
    public static final String EXPORT_TO_RTF = "export_to_rtf"; //$NON-NLS-1$
    public static final String EXPORT_TO_EXCEL_DATA_ONLY = "export_to_excel_data_only"; //$NON-NLS-1$
    public static final String EXPORT_TO_RTF_EDITABLE = "export_to_rtf_editable"; //$NON-NLS-1$
    public static final String EXPORT_TO_EXCEL = "export_to_excel"; //$NON-NLS-1$
    public static final String EXPORT_TO_CSV = "export_to_csv"; //$NON-NLS-1$
    public static final String OUTPUT_SERVER_PRINTER = "output_server_printer"; //$NON-NLS-1$
        
    /**
     * Held by reference and written in place, so the caller reads the choices from its own map
     * after the dialog closes; may be null.
     */
    private final Map<String, Boolean> viewerOptionProperties;


    /**
     * Only stores the map; nothing is written to it until createDialogArea runs.
     */
    public ReportDropOptionDialog(Shell shell, Map<String, Boolean> properties)
    {
        super(shell);            
        viewerOptionProperties = properties;       
    }

    public boolean close()
    {
        if (dlgTitleImage != null)
        {
            dlgTitleImage.dispose();
        }
        return super.close();
    }
    
    protected Control createContents(Composite parent)
    {                   
        // The superclass must build the contents first, because setTitle and setMessage write into
        // the title area it creates.
        Control contents = super.createContents(parent);
        
        setTitle(NLSResourceManager.options_header_title);
        setMessage(NLSResourceManager.options_dialog_message);
        if (dlgTitleImage != null)
        {
            setTitleImage(dlgTitleImage);
        }
        
        IWorkbenchHelpSystem helpSystem = UIUtilities.getHelpSystem();
        if (helpSystem != null)
        {
            // The help context is attached to the whole contents control, and only when a
            // workbench help system is available.
            helpSystem.setHelp(contents, "com.torvevia.crystalreports.integration.eclipse.docroot"); //$NON-NLS-1$            
        }

        return contents;
    }
    
    protected Control createDialogArea(final Composite parent)
    {       
        // set the dialog's window title
        getShell().setText(NLSResourceManager.options_dialog_title);               
        
        // The superclass returns a Composite, whose layout is replaced by a single-column grid
        // with the standard dialog margin.
        final Composite parentComposite = (Composite) super.createDialogArea(parent);     
        final GridLayout layout = new GridLayout();
        layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        parentComposite.setLayout(layout);
                
        taglibButton = new Button(parentComposite, SWT.RADIO);            
        taglibButton.setText(NLSResourceManager.options_insert_taglib);                                
        taglibButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {               
                // SWT sends widgetSelected to the radio being deselected as well, so this listener
                // also runs when the viewer radio is chosen and writes false.
                setOptionProperty(VIEWER_TAG_ONLY, taglibButton.getSelection());
                enableButtons(!taglibButton.getSelection());
            }
        });
        // setSelection raises no selection event, so the default is written to the map explicitly
        // on the next line.
        taglibButton.setSelection(true);
        setOptionProperty(VIEWER_TAG_ONLY, taglibButton.getSelection());
        
        viewerButton = new Button(parentComposite, SWT.RADIO);
        viewerButton.setText(NLSResourceManager.options_insert_viewer_api);         
        viewerButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {                              
                // Stores the negation, e.g. viewer radio selected gives VIEWER_TAG_ONLY=false;
                // enabling is still derived from taglibButton so both listeners agree.
                setOptionProperty(VIEWER_TAG_ONLY, !viewerButton.getSelection());
                enableButtons(!taglibButton.getSelection());
            }
        });
        
        
        // Database group
        databaseGroup = new Group(parentComposite, SWT.SHADOW_IN);
        databaseGroup.setText(NLSResourceManager.options_group_database);
                
        // "Database Logon"
        databaselogon = new Button(databaseGroup, SWT.CHECK);
        databaselogon.setText(NLSResourceManager.group_database_logon);                            
        databaselogon.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Check boxes write their key only when toggled, so an untouched box leaves
                // DATABASE_LOGON absent rather than false.
                setOptionProperty(DATABASE_LOGON, databaselogon.getSelection());                               
            }
        });
                
        // "Populate with Resultset"
        populateResultSet = new Button(databaseGroup, SWT.CHECK);
        populateResultSet.setText(NLSResourceManager.group_database_populate_resultset);                                
        populateResultSet.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                setOptionProperty(POPULATE_RESULTSET, populateResultSet.getSelection());                               
            }
        });

        // "Populate with POJO"
        populatePOJO = new Button(databaseGroup, SWT.CHECK);
        populatePOJO.setText(NLSResourceManager.group_database_populate_pojo);                                
        populatePOJO.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                setOptionProperty(POPULATE_POJO, populatePOJO.getSelection());                               
            }
        });
        
        // set GridLayout and GridData for the database group
        databaseGroup.setLayout(new GridLayout());
        // FILL_BOTH lets each group stretch across the dialog's single column.
        GridData databaseGrid = new GridData(GridData.FILL_BOTH);
        databaseGroup.setLayoutData(databaseGrid);   
        
	    
        // Parameter group
        parameterGroup = new Group(parentComposite, SWT.SHADOW_IN);
        parameterGroup.setText(NLSResourceManager.options_group_parameters);
       
        // "Insert Parameter"
        insertParameter = new Button(parameterGroup, SWT.CHECK);
        insertParameter.setText(NLSResourceManager.group_parameters_insert);                                
        insertParameter.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                setOptionProperty(INSERT_PARAMETER, insertParameter.getSelection());                               
            }
        });
        
        // set GridLayout and GridData for the parameter group
        parameterGroup.setLayout(new GridLayout());
        GridData parameterGrid = new GridData(GridData.FILL_BOTH);
        parameterGroup.setLayoutData(parameterGrid);
        
        
        // Output group         
        outputGroup = new Group(parentComposite, SWT.SHADOW_IN);
        outputGroup.setText(NLSResourceManager.options_group_output);           
        // Two columns let the export radio and its combo share one row; the other output radios
        // span both columns.
        int numberOfCols = 2;
        outputGroup.setLayout(new GridLayout(numberOfCols, false));
        GridData data = new GridData(GridData.FILL_BOTH);
        outputGroup.setLayoutData(data);
        
        // "Page Viewer"                 
        outputPageViewer = new Button(outputGroup, SWT.RADIO);
        outputPageViewer.setText(NLSResourceManager.group_output_pageviewer);  
        GridData pageViewGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        pageViewGridData.horizontalSpan = numberOfCols;
        outputPageViewer.setLayoutData(pageViewGridData);
        outputPageViewer.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                setOptionProperty(OUTPUT_PAGEVIEWER, outputPageViewer.getSelection());                               
            }
        });
        // Like the taglib default, this raises no event; initOutputOptionProperty records it once
        // all output widgets exist.
        outputPageViewer.setSelection(true);
        
        // "Part Viewer" 
        outputPartViewer = new Button(outputGroup, SWT.RADIO);
        outputPartViewer.setText(NLSResourceManager.group_output_partviewer);        
        GridData partViewGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        partViewGridData.horizontalSpan = numberOfCols;
        outputPartViewer.setLayoutData(partViewGridData);
        outputPartViewer.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                setOptionProperty(OUTPUT_PARTVIEWER, outputPartViewer.getSelection());                               
            }
        });         
        
        // "Export To"          
        exportTo = new Button(outputGroup, SWT.RADIO);
        exportTo.setText(NLSResourceManager.group_output_export);  
        exportTo.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {       
                // The combo is usable only while export is selected; when another output radio
                // takes over, this runs on deselection and clears all five export keys.
                exportCombo.setEnabled(exportTo.getSelection());
                int exportSelection = exportCombo.getSelectionIndex();
                setExportOptionProperty(exportSelection, exportTo.getSelection());                
            }
        });  

        // Item order fixes the indexes that setExportOptionProperty tests: 0 PDF, 1 RTF, 2
        // editable RTF, 3 Excel data only, 4 CSV.
        exportCombo = new Combo(outputGroup, SWT.READ_ONLY);      
        exportCombo.add(NLSResourceManager.group_output_export_pdf);
        exportCombo.add(NLSResourceManager.group_output_export_rtf);
        exportCombo.add(NLSResourceManager.group_output_export_rtf_editable);  
        exportCombo.add(NLSResourceManager.group_output_export_excel_data_only);
        exportCombo.add(NLSResourceManager.group_output_export_csv);
        
        // Starts at index 0 so that choosing the export radio has a concrete format to record; an
        // index of -1 would leave all export keys false.
        exportCombo.select(0);
        exportCombo.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                int exportSelection = exportCombo.getSelectionIndex();
                // The combo is enabled only while exportTo is selected (see enableButtons and the
                // exportTo listener), so passing true matches the radio state.
                setExportOptionProperty(exportSelection, true);    
            }
        });    
        
        // "To Server Printer"
        outputServerPrinter = new Button(outputGroup, SWT.RADIO);
        outputServerPrinter.setText(NLSResourceManager.group_output_server_printer);
        GridData serverPrinterGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        serverPrinterGridData.horizontalSpan = numberOfCols;
        outputServerPrinter.setLayoutData(serverPrinterGridData);
        outputServerPrinter.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                setOptionProperty(OUTPUT_SERVER_PRINTER, outputServerPrinter.getSelection());                               
            }
        }); 
       
        // Must run after every output widget, the combo included, has been created, since it reads
        // their selections to seed the map.
        initOutputOptionProperty();
        // The taglib radio starts selected, so the groups start disabled.
        enableButtons(!taglibButton.getSelection());
        
        return parentComposite;
    }
       
    private void initOutputOptionProperty()
    {
        // With the defaults this writes OUTPUT_PAGEVIEWER=true, OUTPUT_PARTVIEWER=false,
        // OUTPUT_SERVER_PRINTER=false and all five export keys false.
        setOptionProperty(OUTPUT_PARTVIEWER, outputPartViewer.getSelection());
        setOptionProperty(OUTPUT_PAGEVIEWER, outputPageViewer.getSelection());
        setOptionProperty(OUTPUT_SERVER_PRINTER, outputServerPrinter.getSelection());
        
        int exportSelection = exportCombo.getSelectionIndex();
        setExportOptionProperty(exportSelection, exportTo.getSelection());  
    }
    
    private void setOptionProperty(String key, boolean value)
    {
        // With a null map every choice is dropped without error.
        if (viewerOptionProperties != null)
        {
            viewerOptionProperties.put(key, new Boolean(value));
        }
    }
    
    private void enableButtons(boolean enabled)
    {
        // Each child widget is disabled individually as well as its group, so the checkboxes and
        // radios themselves reject input.
        databaseGroup.setEnabled(enabled);
        databaselogon.setEnabled(enabled);
        populateResultSet.setEnabled(enabled);
        populatePOJO.setEnabled(enabled);
        parameterGroup.setEnabled(enabled);
        insertParameter.setEnabled(enabled);
        outputGroup.setEnabled(enabled);
        outputPageViewer.setEnabled(enabled);    
        outputPartViewer.setEnabled(enabled);
        exportTo.setEnabled(enabled);
        // Enabled only when both conditions hold, e.g. switching back to viewer API while a
        // non-export radio is selected keeps the combo disabled.
        exportCombo.setEnabled(enabled && exportTo.getSelection());
        outputServerPrinter.setEnabled(enabled);
    }
    
    private void setExportOptionProperty(int exportSelection, boolean enabled)
    {
        // At most one of the five keys becomes true; e.g. enabled with index 3 sets only
        // EXPORT_TO_EXCEL_DATA_ONLY, and disabled sets all five false.
        setOptionProperty(EXPORT_TO_PDF, enabled && exportSelection == 0);    
        setOptionProperty(EXPORT_TO_RTF, enabled && exportSelection == 1);  
        setOptionProperty(EXPORT_TO_RTF_EDITABLE, enabled && exportSelection == 2);
        setOptionProperty(EXPORT_TO_EXCEL_DATA_ONLY, enabled && exportSelection == 3);    
        setOptionProperty(EXPORT_TO_CSV, enabled && exportSelection == 4);      
    }
}
