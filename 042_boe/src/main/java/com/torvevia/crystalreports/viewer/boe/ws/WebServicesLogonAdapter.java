/*
 * Manages a DSWS web-services session to a CMS and hands out the service clients and repository
 * queries built on it. logon runs a WebServicesLogonUIRunnable inside a progress dialog, then
 * keeps the resulting Session and the credentials that worked. The BIPlatform and ReportEngine
 * clients are created lazily from the session's associated service URLs, and logoff clears them
 * together with the session. Almost every query first checks isConnected and, if that fails, calls
 * doLogon, which tries a silent logon before showing a logon dialog. lastErrorMessage is filled in
 * while classifying logon failures and is then shown in that dialog.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.bobj.crystalreports.viewer.servers.IServer;
import com.torvevia.crystalreports.designer.uibase.dialogs.ProgressMonitorDialog;
import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.viewer.boe.Messages;
import com.torvevia.crystalreports.viewer.boe.ws.model.WebServiceRepositoryModelFactory;
import com.torvevia.crystalreports.viewer.integrationbase.dialogs.LogonDialog;
import com.torvevia.crystalreports.viewer.integrationbase.model.ICrystalReportObject;
import com.torvevia.crystalreports.viewer.integrationbase.model.ILogonAdapter;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;
import com.torvevia.dsws.DSWSException;
import com.torvevia.dsws.biplatform.BIPlatform;
import com.torvevia.dsws.biplatform.BatchRightsRequest;
import com.torvevia.dsws.biplatform.BatchRightsResponse;
import com.torvevia.dsws.biplatform.ResponseHolder;
import com.torvevia.dsws.biplatform.RightInfo;
import com.torvevia.dsws.reportengine.ReportEngine;
import com.torvevia.dsws.session.Session;
import com.torvevia.dsws.session.SessionInfo;
import com.torvevia.enterprise.crystalreport.CrystalReport;
import com.torvevia.enterprise.infoobject.InfoObject;
import com.torvevia.enterprise.infoobject.InfoObjects;
import com.torvevia.enterprise.infoobject.Right;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.PlatformUI;

/**
 * A logon adapter to connect to the CMS through the DSWS web services
 */
public class WebServicesLogonAdapter implements ILogonAdapter
{
    // the server described in the interface
    private IServer server = null;
    /**
     * Set by logon when the user cancels, when the server cannot be reached, or when the BI
     * platform service is missing; doLogon reads it to decide whether to skip the logon prompt.
     */
    private boolean cancelled;

    // WS session object
    private Session session;

    // WS services
    private BIPlatform platformService;
    /**
     * Created on first use by getReportEngineService and cleared by logoff, so it always belongs
     * to the current session.
     */
    private ReportEngine reportEngineService;

    // keep track of the in memory credentials 
    private String lastUserName = null;
    /**
     * Set only after a session is obtained, and cleared by setServer; while non-null these values
     * take precedence over the server's saved credentials in getUserName and getPassword.
     */
    private String lastPassword = null;
    
    /**
     * Filled in by isCannotConnectToServerError on every logon attempt that is not cancelled, and
     * passed to the logon dialog and the problem report.
     */
    private String lastErrorMessage;
    
    /**
     * Property selector appended after a cuid path; unlike reportInfoObjProperties, it includes
     * SI_CHILDREN.
     */
    private static final String infoObjProperties = "@SI_NAME, SI_GUID, SI_KIND, SI_HASSAVEDDATA, SI_CREATION_TIME, SI_UPDATE_TS, SI_CHILDREN, SI_PROCESSINFO, SI_FILES, SI_INSTANCE_OBJECT, SI_SCHEDULEINFO, SI_SCHEDULE_STATUS";
    /**
     * Appended after the property list so that child results come back sorted by name.
     */
    private static final String ORDER_BY = "?OrderBy=SI_NAME";
    
    /**
     * Asks only for the name, the kind and the children flagged with SI_OBJECT_IS_CONTAINER=1, for
     * folder-tree browsing.
     */
    private static final String folderInfoObjProperties = "@SI_NAME, SI_KIND, SI_CHILDREN[SI_OBJECT_IS_CONTAINER=1]";   
    
    /**
     * Same list as infoObjProperties without SI_CHILDREN.
     */
    private static final String reportInfoObjProperties = "@SI_NAME, SI_GUID, SI_KIND, SI_HASSAVEDDATA, SI_CREATION_TIME, SI_UPDATE_TS, SI_PROCESSINFO, SI_FILES, SI_INSTANCE_OBJECT, SI_SCHEDULEINFO, SI_SCHEDULE_STATUS";

    /**
     * {@inheritDoc} 
     */
    public void enableUserPwd(boolean enable)
    {
        // no-op
    }

    /**
     * {@inheritDoc} 
     */
    public boolean isConnected()
    {
        if (session == null)
        {
            return false;
        }
        
        try
        {
            // Makes a server round trip, so an expired or broken session reports false even though
            // the field is still set.
            session.getSessionInfo();
        }
        catch (DSWSException e)
        {
            return false;
        }
        
        return session != null;
    }

    /**
     * {@inheritDoc} 
     */
    public boolean logoff()
    {
        // A failed logout still counts as success, because the finally block drops the local state
        // either way.
        try
        {
            if (session != null)
            {
                session.logout();
            }
        }
        catch (DSWSException e)
        {
            return true;
        }
        finally
        {
            // Clearing the service clients together with the session forces them to be rebuilt
            // against the next session instead of reusing a dead one.
            session = null;
            platformService = null;
            reportEngineService = null;
        }

        return true;
    }

    /**
     * {@inheritDoc} 
     */
    public void setServer(IServer server)
    {
        // The old session is closed before the server is swapped, and the remembered credentials
        // are dropped so the next logon falls back to the new server's saved user and password.
        logoff();

        this.server = server;

        this.lastUserName = null;
        this.lastPassword = null;
    }

    /**
     * {@inheritDoc} 
     */
    public final IServer getServer()
    {
        return server;
    }

    /**
     * {@inheritDoc} 
     */
    public String getPassword()
    {
        // For example, after a successful logon as "admin" with "pw", this returns "pw" even if
        // the server object stores a different password.
        return (lastPassword == null) ? server.getPassword() : lastPassword;
    }

    /**
     * {@inheritDoc} 
     */
    public String getUserName()
    {
        return (lastUserName == null) ? server.getUserName() : lastUserName;
    }

    /**
     * {@inheritDoc} 
     */
    public boolean logon(String user, String password)
    {
        // With assertions enabled, a null server also fails here because null instanceof is false;
        // without them, the check below returns false.
        assert (server instanceof WebServicesServer);

        if(null == server)
        {
            return false;
        }
        
        // reset previous session data (if any)
        logoff();
        
        try
        {
            WebServicesLogonUIRunnable logonRunnable = new WebServicesLogonUIRunnable((WebServicesServer) server, 
                                                                                user, 
                                                                                password);
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow());

            dialog.setTitle(Messages.logging_in);

            dialog.run(true, true, logonRunnable);

            // The runnable's results are read only after the dialog's run has returned.
            cancelled = logonRunnable.isCancelled();
            session = logonRunnable.getSession();
            Exception lastError = logonRunnable.getLogonException();

            // Cancellation is checked before anything else, so a cancelled attempt never reports a
            // server error. isCannotConnectToServerError must run before getLastErrorMessage is
            // used, because it is what sets the message.
            if(cancelled)
            {
                logoff();
                return false;
            }
            else if (isCannotConnectToServerError(lastError))
            {
                // Cannot connect to server error
                ProblemReportingDialog.reportProblem(Messages.cannot_connect_to_server, 
                                                     getLastErrorMessage(), "");
                // Marking the attempt cancelled stops doLogon from following an unreachable-server
                // error with a credential prompt.
                cancelled = true;
                return false;
            }
            else if (session != null)
            {
                lastUserName = user;
                lastPassword = password;

                // The internal variant is used because getBIPService would call doLogon again,
                // which calls back into logon. It returns null when the session offers no
                // BIPlatform URL or the client cannot be created.
                if (internalGetBIPService() == null)
                {
                    // the BI platform service is not available on this server
                  
                    // display a message box to warn
                    (new EnterpriseVersionNotSupportedDialog()).open();

                    // logoff this session
                    logoff();
                    
                    // We'll set this ourself because we have already logged on and might _think_ 
                    // that we are connected but there 
                    // is no purpose in trying to log on again.
                    cancelled = true;
                }
            }
        }
        catch (InterruptedException e)
        {
            // An interrupted or failed runnable ends with no session, so the return below yields
            // false.
            logoff();
        }
        catch (InvocationTargetException e)
        {
            logoff();
        }

        return session != null;
    }
    /**
     * @return True if the last call to logon() was cancelled, otherwise false.
     */
    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * {@inheritDoc} 
     */
    public boolean doLogon()
    {    	 
        // The first attempt is silent, using the remembered or saved credentials. Only an attempt
        // that fails without being cancelled leads to the dialog.
        logon(getUserName(), getPassword());

        if (isConnected())
        {
            return true;
        }
        
        if (isCancelled())
        {
            return false;
        }
        
        // Could not connect, prompt the user for logon
        return promptLogon(getUserName(), getPassword());
    }

    /**
     * {@inheritDoc} 
     */
    public boolean promptLogon(String user, String password)
    {
    	// The dialog receives this adapter and is pre-filled with the caller's credentials and the
    	// last error message.
    	LogonDialog dlg = new LogonDialog(this, new BOELogonDialogContentProvider());
    	
        dlg.setUser(user);
        dlg.setPassword(password);
        dlg.setLastErrorMessage(getLastErrorMessage());
        
        boolean success = dlg.doLogon();
        if(success)
        {
            // save the in memory password if the Remember option was checked in the dialog
            if (dlg.getRemember())
            {
                // update the server object
                server.setUserName(dlg.getUser());
                // The credentials are written back to the server and persisted only when Remember
                // was checked; otherwise the dialog's values are not stored here.
                server.setPassword(dlg.getPassword());

                // store the server settings on disk
                WebServicesServersController.getServerController().store();
            }        	
        }
        
        return success;
    }

    /**
     * {@inheritDoc} 
     */
    public IRepositoryFolder getRootFolder()
    {
        return WebServiceRepositoryModelFactory.createRootCatalogFolder();
    }

    /**
     * {@inheritDoc} 
     */
    public String getRepositoryName()
    {
        if(session != null)
        {
            try
            {
                String cmsName = session.getConnection().getURL().toString().toUpperCase();
                
                if(cmsName.startsWith("HTTP://"))
                {
	                cmsName = cmsName.substring(7);
                }
                else if(cmsName.startsWith("HTTPS://"))
                {
	                cmsName = cmsName.substring(8);
                }
                
                int i = cmsName.indexOf(':');
                
                // The i > 0 test leaves the string whole when no ':' is found.
                if(i > 0)
                {
                	cmsName = cmsName.substring(0, i);
                }
                
                return cmsName;
            }
            catch(DSWSException e)
            {
                // The checked DSWSException is rethrown unchecked because the interface method
                // declares no exceptions.
                throw new RuntimeException(e);
            }
        }

        return null;
    }

    /**
     * {@inheritDoc} 
     */
    public String getDisplayName()
    {
        if (session == null)
        {
            // An empty string, not null, is returned when there is no session.
            return ""; //$NON-NLS-1$
        }

        return getUserName();    	
    }

    /**
     * Package-private keep-alive. Failures are ignored, and nothing is sent when the session is
     * already invalid.
     */
    void resetSessionTimeout()
    {
        try
        {
            if (isConnected())
            {
                session.resetSessionTimeOut();
            }
        }
        catch (DSWSException e)
        {
        }
    }

	/**
	 * {@inheritDoc} 
	 */
	public InfoObject[] getInfoObjectChildren(String cuid)
	{
		// doLogon may show dialogs and may still fail; in that case getBIPService tries doLogon
		// once more before the query is sent.
		if(!isConnected())
        {
			doLogon();
        }

		try
		{
			String path = new String("cuid://<" +  cuid + ">/" + infoObjProperties + ORDER_BY);
			ResponseHolder rh = getBIPService().get(path, null);
			InfoObject[] infoObjects = rh.getInfoObjects().getInfoObject();
			// A null array becomes an empty one so callers can iterate without a null check.
			if(infoObjects == null) { infoObjects = new InfoObject[0]; }
			return infoObjects;
		}
		catch (DSWSException e)
        {
			throw new RuntimeException(e);
        }
	}
	
	/**
	 * {@inheritDoc} 
	 */
	public InfoObject[] getFolderInfoObjectChildren(String cuid)
	{
		if(!isConnected())
        {
			doLogon();
        }

		try
		{
			// Same path form as getInfoObjectChildren, but with the container-only folder property
			// list.
			String path = new String("cuid://<" +  cuid + ">/" + folderInfoObjProperties + ORDER_BY);
			ResponseHolder rh = getBIPService().get(path, null);
			InfoObject[] infoObjects = rh.getInfoObjects().getInfoObject();
			if(infoObjects == null) { infoObjects = new InfoObject[0]; }
			return infoObjects;
		}
		catch (DSWSException e)
        {
			throw new RuntimeException(e);
        }
	}

	/**
	 * {@inheritDoc} 
	 */
	public InfoObject[] getReportInfoObjectChildren(String cuid)
	{
		if(!isConnected())
        {
			doLogon();
        }

		try
		{
			// Same path form again, using the report property list that omits SI_CHILDREN.
			String path = new String("cuid://<" +  cuid + ">/" + reportInfoObjProperties + ORDER_BY);
			ResponseHolder rh = getBIPService().get(path, null);
			InfoObject[] infoObjects = rh.getInfoObjects().getInfoObject();
			if(infoObjects == null) { infoObjects = new InfoObject[0]; }
			return infoObjects;
		}
		catch (DSWSException e)
        {
			throw new RuntimeException(e);
        }
	}
	
	/**
	 * {@inheritDoc} 
	 */
	public CrystalReport getCrystalReportObject(String cuid)
	{
		if(!isConnected())
        {
			doLogon();
        }
		
		try
		{
			String path = new String("cuid://<" +  cuid + ">" + infoObjProperties);
			ResponseHolder rh = getBIPService().get(path, null);
			InfoObject[] infoObjects = rh.getInfoObjects().getInfoObject();
			// Only the first result is considered. An empty result, a result that is not a
			// CrystalReport, or any DSWSException gives null instead of an exception.
			if(infoObjects != null && infoObjects.length > 0 && infoObjects[0] instanceof CrystalReport)
			{
				return (CrystalReport) infoObjects[0];
			}
			else
			{
				return null;
			}
		}
		catch (DSWSException e)
        {
			return null;
        }		
	}
	
	/**
	 * {@inheritDoc} 
	 */
	public ResponseHolder getInfoObjectByQuery(String pathQuery)
	{
		if(!isConnected())
        {
			doLogon();
        }
		
		try
		{
			// The caller's path or query string is passed to the service unchanged.
			return getBIPService().get(pathQuery, null);
		}
		catch (DSWSException e)
        {
			throw new RuntimeException(e);
        }
	}
	    
	/**
	 * {@inheritDoc} 
	 */
	public ResponseHolder getTopFolders()
	{
		if(!isConnected())
        {
			doLogon();
        }
		try
		{
			// Selects the top-level folders, those with parent id 0 and kind Folder, sorted by
			// name.
			String path = new String("query://{select SI_NAME, SI_GUID, SI_KIND, SI_CHILDREN from ci_infoobjects where si_parentid=0 and SI_KIND='Folder' order by si_name}");
			ResponseHolder rh = getBIPService().get(path, null);
			return rh;
		}
		catch (DSWSException e)
        {
			// On failure, a holder wrapping an empty InfoObjects is returned, so callers see no
			// folders rather than an exception.
			ResponseHolder rh = new ResponseHolder();
			rh.setInfoObjects(new InfoObjects());
			return rh;
        }    	
	}
	
    /**
     * @return returns the Bi Platform service
     */
    public BIPlatform getBIPService()
    {
        if (!isConnected())
        {
        	doLogon();
        }

        // Returns null if no BIPlatform client could be created for the current session.
        return internalGetBIPService();
    }

    /**
     * @return returns the BI platform service, without checking for session
     *         state
     */
    private BIPlatform internalGetBIPService()
    {
        if (null == platformService)
        {
            // This needs a non-null session. If the session lists no BIPlatform URL, the field
            // stays null and the lookup is retried on the next call.
            String[] url = session.getAssociatedServicesURL("BIPlatform"); //$NON-NLS-1$
            try
            {
                if (null != url && url.length > 0)
                {
                    // Only the first advertised URL is used.
                    platformService = BIPlatform.getInstance(session, url[0]);
                }
            }
            catch (DSWSException e)
            {
                return null;
            }
        }

        return platformService;
    }
	
    /**
     * @return returns the report engine service
     */
    public ReportEngine getReportEngineService()
    {
        if (!isConnected())
        {
        	doLogon();
        }

        // Built lazily and cached until logoff, the same way as the BIPlatform client.
        if (null == reportEngineService)
        {
            String[] url = session.getAssociatedServicesURL("ReportEngine"); //$NON-NLS-1$
            try
            {
                if (null != url && url.length > 0)
                {
                    reportEngineService = ReportEngine.getInstance(session, url[0]);
                }
            }
            catch (DSWSException e)
            {
                return null;
            }
        }

        return reportEngineService;
    }
    
    /**
     * Checks the rights of the current user
     * 
     * @param objectCUID the CUID of the object to check the rights on
     * @param rights the rights infos to check
     * @return the list of rights to which the user has been granted for the given cuid
     */
    public Right[] checkUserRight(String objectCUID, RightInfo[] rights)
    {
        if (!isConnected())
        {
        	doLogon();
        }
        
        try
        {
            SessionInfo sessionInfo = session.getSessionInfo();
            // Rights are checked for the user who owns the current session, identified by the CUID
            // from the session info.
            String currentUserCUID = sessionInfo.getUserCUID();
            return platformService.checkRights(objectCUID, currentUserCUID, (Right[]) rights);
        }
        catch (DSWSException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Build a batch rights request for a given object checking if we can
     * download or refresh
     */
    private BatchRightsRequest getBatchDownloadRightRequest(String cuid)
    {
        // Each request asks about one object: the system right VIEW and two custom rights. The
        // custom right IDs and custom right kinds are parallel arrays matched by index.
        BatchRightsRequest request = new BatchRightsRequest();

        request.setObjectCUID(cuid);
        request.setSystemRightID(new String[]
        {
            "VIEW"
        });

        request.setCustomRightID(new String[]
        {
            "DOWNLOAD", "REFRESH_ON_DEMAND"
        });
        request.setCustomRightKind(new String[]
        {
            "CrystalReport", "CrystalReport"
        });

        return request;
    }
    
    /**
     * Performs a download and refresh right check for
     * ICrystalReportObject objects only. 
     *
     * Sets the downloadable and refreshable flags of each report
     * according to whether the right is granted.
     *
     * Does nothing for other kinds of objects.
     * 
     * @param reports The list of objects to check the rights for.
     */
    public void checkUserRights(List<IRepositoryObject> reports)
    {
        // Keying by CUID removes duplicates; a later object with the same CUID replaces the
        // earlier one, so only that object receives the flags.
        Map<String, ICrystalReportObject> reportsToCheck = new HashMap<String, ICrystalReportObject>();
 
        for (Iterator<IRepositoryObject> itr = reports.iterator(); itr.hasNext(); )
        {
            IRepositoryObject report = itr.next();
            if (report instanceof ICrystalReportObject)
            {
            	// The report id is assumed to be a String CUID; objects without an id are skipped.
            	String cuid = (String) report.getId();
                if (cuid != null)
                {
                    reportsToCheck.put(cuid, (ICrystalReportObject)report);
                }
            }
        }
        
        // No server call is made when the list contains no report with an id.
        if (reportsToCheck.size() > 0)
        {
	        // One request is created for each distinct CUID, so the array length equals the map
	        // size.
	        BatchRightsRequest[] requests = new BatchRightsRequest[reportsToCheck.values().size()];
	        
	        int i = 0;
	        for (Iterator<String> cuidItr = reportsToCheck.keySet().iterator(); cuidItr.hasNext(); )
	        {
	            String cuid = cuidItr.next();
	            requests[i] = getBatchDownloadRightRequest(cuid);
	            ++i;
	        }
	        
	        if(!isConnected())
	        {
	        	doLogon();
	        }
	        
	        try
	        {
	            // All objects are checked in a single round trip.
	            BatchRightsResponse response[] = platformService.batchCheckRights(requests);
	              
	            for (int r = 0; r < response.length; ++r)
	            {
	                String cuid = response[r].getObjectCUID();

	                // Responses are matched back by CUID rather than by position, and responses
	                // for unknown CUIDs are ignored.
	                ICrystalReportObject report = reportsToCheck.get(cuid);

	                if (report != null)
	                {
	                    // Indexes 0 and 1 follow the custom-right order DOWNLOAD then
	                    // REFRESH_ON_DEMAND set in getBatchDownloadRightRequest; changing that
	                    // order would swap the two flags.
	                    boolean downloadable = response[r].getCustomRightResult(0);
	                    boolean refreshable  = response[r].getCustomRightResult(1);

	                    report.setRefreshable(refreshable);
	                    report.setDownloadable(downloadable);
	                }
	            }
	        }
	        catch (DSWSException e)
	        {
	            throw new RuntimeException(e);
	        }
        }
    }

    public String getLastErrorMessage()
    {
        return lastErrorMessage;
    }
    
    public void resetError()
    {
        // Reset to an empty string, not null, matching the state isCannotConnectToServerError
        // leaves after a null error.
        lastErrorMessage = "";
    }
    
    /**
     * @return true if the exception is a failed to connect to server exception
     * false otherwise.
     */
    private boolean isCannotConnectToServerError(Exception error)
    {
        // Cleared first so that a logon with no error leaves an empty message rather than a stale
        // one.
        lastErrorMessage = "";
        
        if (null == error)
        {
        	return false;
        }
        
        boolean isServerError = false;
        
        // default message when the logon failed
        lastErrorMessage = Messages.server_not_connected;
        
        // Try to work-out the root cause of the error 
        if(error instanceof DSWSException)
        {
        	// The text of the cause is what drives the classification; without a DSWSException or
        	// a cause message, the default message is kept.
        	String message = ((DSWSException) error).getCauseMessage();
        	
        	if(null != message)
        	{
                // An authentication failure changes only the message and is not treated as a
                // server error, so logon returns normally and doLogon goes on to prompt for
                // credentials.
                if (message.contains("Enterprise authentication could not log you on") == true //$NON-NLS-1$
                		|| message.contains("Active Directory Authentication failed to log you on") == true) //$NON-NLS-1$
                {
                	lastErrorMessage = Messages.error_logging_on_message;
                }
                else if (message.contains("UnknownHostException") == true) //$NON-NLS-1$
                {
                	// Example: a cause message containing "UnknownHostException" sets
                	// unknown_server and returns true, so logon reports the problem and marks the
                	// attempt cancelled.
                	lastErrorMessage = Messages.unknown_server;
                	isServerError = true;
                }
                else if (message.contains("404") == true) //$NON-NLS-1$
                {
                	lastErrorMessage = Messages.unknown_service_url;
                	isServerError = true;
                }
        	}
        }

        // Only the unknown-host and "404" cases return true.
        return isServerError;
    }
}
