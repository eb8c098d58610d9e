package com.torvevia.crystalreports.designer.dialog;

import com.torvevia.crystalreports.designer.uibase.dialogs.ShuffleTable;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.status.SimpleStatusLine;
import com.torvevia.crystalreports.rcputilities.status.StatusChangeListener;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Abstract base-class for dialogs that allow for editing a list of values
 * through a ShuffleTable.
 * 
 *
 */
public abstract class MultiValueEditDialog <V> extends TrayDialog {

	 // The table that allows for maintenance of all the values.
	private final ShuffleTable<V> shuffleTable;
	
	// The status line where validation messages are displayed.
	private SimpleStatusLine statusLine;
	
	/**
	 * The constructor.
	 * @param parentShell The shell under which this dialog is created.
	 * @param shuffleTable The table that allows for maintenance of the values that are to be edited.
	 */
	public MultiValueEditDialog (final Shell parentShell, final ShuffleTable<V> shuffleTable) {
        super(parentShell);
        
        // The table is required, since every UI step calls it without checking for null.
        assert (shuffleTable != null);
        this.shuffleTable = shuffleTable;
        
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
    }
	
	/* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        
        newShell.setText(getTitle());
        
        // The minimum size comes from the subclass and is read while the shell is being
        // configured, before the content exists.
        newShell.setMinimumSize(getMinWidth(), getMinHeight());
        
    }   
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent)
    {
        Control control = super.createContents(parent);
        
        String helpContextID = getHelpContextID();        
        IWorkbenchHelpSystem helpSystem = Utilities.getHelpSystem();
        // A help context is attached only when a help system is present and the subclass supplies
        // an ID.
        if (helpSystem != null && helpContextID != null)
        {
            helpSystem.setHelp(control, helpContextID);
        }
        
        return control;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#close()
     */
    public boolean close()
    {
    	return super.close();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        
        getShuffleTable().createShuffleTable(composite);

        // create status line
        createStatusLine(composite);
        
        return composite;
    }
    
    /**
     * Creates the status line below the shuffle table.
     * @param composite
     */
    private void createStatusLine(Composite composite)
    {
        // first create a status line below the shuffle table
    	statusLine = new SimpleStatusLine(composite)
        {
            public int getPreferredWidth(int wHint)
            {
                // The status line follows the width of the values table. When that is below the
                // dialog minimum, it uses the minimum less 40: for a minimum of 400, the width is
                // 360.
                int width = getShuffleTable().getValuesTable().getTable().getSize().x;
                if (width < getMinWidth())
                {
                    width = getMinWidth() - 40;
                }
                
                // A hint is capped at that width, and a default hint is replaced by it.
                if (wHint == SWT.DEFAULT ||  wHint > width)
                {
                    wHint = width;
                }
                
                return wHint;
            }
        };
               
        // then add a status listener to the shuffle table just created
        getShuffleTable().getStatusService().addStatusChangedListener(new StatusChangeListener()
            {
                public void updateStatus(IStatus newStatus)
                {
                    // Status changes from the shuffle table are shown in this line.
                    statusLine.updateStatus(newStatus);
                }                
            });
    }
    
    /**
     * @return the minimum height of the dialog
     */
    protected abstract int getMinHeight();
    
    /**
     * @return the minimum width of the dialog
     */
    protected abstract int getMinWidth();
    
    /**
     * @return the title of the dialog
     */
    protected abstract String getTitle();
    
    /**
     * @return the help context ID
     */
    protected abstract String getHelpContextID();
    
    /**
     * @return all values in the order specified in the shuffle table
     */
    public List<V> getValues()
    {
    	return getShuffleTable().getValues();
    }
    
    /**
     * @return The table that allows for maintenance of the values that are to be edited.
     */
    protected ShuffleTable<V> getShuffleTable() {
        return shuffleTable;
    }
}
