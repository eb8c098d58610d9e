/*
 * Holds the service session state tied to one report document: the document, its modification
 * time, a data set ID, a session ID, an anonymous flag and a Browser widget. update compares
 * document and time by reference: a different document wipes everything through changeData, a
 * stored session ID is always cleared, and a changed time drops the data set ID so it has to be
 * produced again. clearSession keeps the data set ID unless the session was anonymous. The browser
 * is never reset by these methods.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.dranetor.reports.common.value.DateTimeValue;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Shell;

public class PolestarSessionInfo
{
    public void update( MainReportDocument i_document, DateTimeValue i_modificationTime )
    {
        // The comparison uses != (object identity), not equals, so an equal but distinct document
        // still counts as a change.
        if( document != i_document )
        {
            changeData();
            document = i_document;
        }
        if( sessionID != null )
        {
            boolean reuseSession = false;  
            if( reuseSession == false )
            {
                // reuseSession is always false here, so every update with a stored session clears
                // it, which for an anonymous session also drops the data set ID.
                clearSession();
            }
        }
        // Because changeData sets modificationTime to null, after a document change any non-null
        // time counts as different and is stored.
        if( i_modificationTime != modificationTime )
        {
            dataSetID = null;
            modificationTime = i_modificationTime;
        }
    }

    public void changeData()
    {
        dataSetID = null;
        sessionID = null;
        modificationTime = null;
        // The anonymous flag goes back to false and the browser is left as it is.
        anonymous = false;
        document = null;
    }
    
    public void clearSession()
    {
        sessionID = null;
        if( anonymous )
        {
            dataSetID = null;
        }
    }
    
    public String getDataSetID()
    {
        return dataSetID;
    }
    
    public void setDataSetID( String i_dataSetID )
    {
        dataSetID = i_dataSetID;
    }
    private String dataSetID = null;
    
    public String getSessionID()
    {
        return sessionID;
    }
    
    public void setSessionID( String i_sessionID )
    {
        sessionID = i_sessionID;
    }
    private String sessionID = null;
    
    public DateTimeValue getModificationTime()
    {
        return modificationTime;
    }
    private DateTimeValue modificationTime = null;
    
    public Shell getExplorerShell()
    {
        // Returns null when there is no browser or it has been disposed, since a disposed widget
        // has no usable shell.
        if( (browser != null) && (browser.isDisposed() == false) )
        {
            return browser.getShell();
        }
    
        return null;
    }
    
    public Browser getBrowser()
    {
        return browser;
    }
    
    public void setBrowser( Browser i_browser )
    {
        browser = i_browser;
    }
    private Browser browser;
    
    public MainReportDocument getMainReportDocument()
    {
        return document;
    }
    private MainReportDocument document = null;
 
    public boolean getAnonymousFlag()
    {
        return anonymous;
    }
    
    public void setAnonymousFlag( boolean anonymousFlag )
    {
        anonymous = anonymousFlag;
    }
    private boolean anonymous = false;
    
}
