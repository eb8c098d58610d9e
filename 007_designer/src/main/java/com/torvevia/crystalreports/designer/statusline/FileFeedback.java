/*
 * Shows in the status bar whether the open report's file can be written, using one status item
 * that the constructor reuses or creates. setDocument records the main document of whatever report
 * becomes current, and updateStatusLine later checks that document's file path on disk and sets
 * the item text. The item is blank whenever no document or path is known.
 */
package com.torvevia.crystalreports.designer.statusline;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.designer.uibase.statusline.StatusLineUpdateListener;
import com.dranetor.reports.common.StringUtil;

import java.io.File;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * class to show whether the report file is writable or read only in the status bar
 * 
 * 
 */
public class FileFeedback 
    implements StatusLineUpdateListener, ReportDocumentChangeListener
    {

    /**
     * Identifier used to find this item in the status line manager, so only one file-feedback item
     * exists per manager.
     */
    private final String       STATUS_CATEGORY_FILE_FEEDBACK   = "FileFeedbackID"; //$NON-NLS-1$
    /**
     * Item width in characters, passed to the StatusLineContributionItem constructor.
     */
    private final int          INITIAL_WIDTH                 = 12;

    private StatusLineContributionItem 	statusLine;
    private MainReportDocument 			document;
    
    
    public FileFeedback( IStatusLineManager statusLineManager )
        {
        // The instanceof test also covers a null result from find, so the cast below only runs on
        // an item of the right type.
        if ( statusLineManager.find( STATUS_CATEGORY_FILE_FEEDBACK ) instanceof StatusLineContributionItem )
            {
            statusLine = (StatusLineContributionItem) statusLineManager.find( STATUS_CATEGORY_FILE_FEEDBACK );
            }
                
        // Check for old FileFeedback status line item
        if ( statusLine == null || statusLine.getParent() != statusLineManager )
            {
            // Created visible and added when no item is found or the found one belongs to another
            // manager, so a stale item is not reused.
            statusLine = new StatusLineContributionItem( STATUS_CATEGORY_FILE_FEEDBACK, true, INITIAL_WIDTH );
            // Add the item to the status bar
            statusLineManager.add( statusLine );
            }
        }

    /**
     * @see com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener#setDocument
     */
    public void setDocument( ReportDocument newDoc )
        {
        // Keeps the main document rather than the one passed in, so the status reflects the file
        // that is actually saved on disk; a null document clears the tracked one.
        document = ( newDoc != null ) ? newDoc.getMainDocument( ) : null;
        }
        
    /**
     * @see com.torvevia.crystalreports.designer.uibase.statusline.StatusLineUpdateListener#updateStatusLine()
     */
    public void updateStatusLine( )
        {
        // Cleared first, so with no document or no file path the item ends up empty rather than
        // keeping the previous report's status.
        statusLine.setText( StringUtil.EMPTY_STRING );            
        if ( document != null )
            {
            String filePath = document.getFilePath( );            
            if ( filePath != null )
                {
                File file = new File( filePath );
                // File.canWrite is false both for a read-only file and for a path that does not
                // exist, so a missing file is shown as read-only.
                if ( file.canWrite( ) )
                    {
                    statusLine.setText( UIBaseResources.editor_statusline_file_writable );
                    }
                else
                    {
                    statusLine.setText( UIBaseResources.editor_statusline_file_readonly );
                    }
                }
            }
            
        // Needed so the status line redraws with the new text.
        statusLine.update();            
        }
    }
