package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.designer.uibase.dialogs.ProgressMonitorDialog;
import com.torvevia.crystalreports.viewer.crdc.Messages;
import com.torvevia.crystalreports.viewer.crdc.prefs.CRDCServer;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.ui.PlatformUI;

/*
 * The purpose of the logon is to authenticate with the Explorer Server.
 * <p>
 * 
 * The Adapter assumes that there is only one session at a time, and therefore 
 * the logon/logoff methods are not synchronized. The user name and password
 * entered in the logon dialog are stored so that subsequent openings of the
 * dialog have prior user input as default.
 */
public class ExplorerLogonAdapter  {
    
    private boolean logonDialogSeen = false;
    private String  lastError;
    private boolean cancelled;
    private boolean anonymous = false;
    
    private PolestarHelper polestar = null;
    
    public ExplorerLogonAdapter(PolestarHelper polestar) { 
    	this.polestar = polestar;
    }
   
    /** Checks if the logon was cancelled.
     * @return true if the connection was cancelled
     */
    public boolean isCancelled(){
        return cancelled;
    }
    
    /**
     * Obtain the UserName.
     * 
     * @return current userName
     */
    public String getUserName() {
    	CRDCServer server = CRDCServer.getServerInstance();
    	
    	assert(null != server);
    	if ( null != server) {
    		return server.getUserName();
    	}
    	return null;
    }
    
    /**
     * Obtain the password.
     * 
     * @return current password
     */
    public String getPassword() {
    	CRDCServer server = CRDCServer.getServerInstance();
    	
    	assert(null != server);
    	if ( null != server) {
    		return server.getPassword();
    	}
    	return null;
    }
    
    
    public void logonDialogSeen() {
        logonDialogSeen = true;
    }
    
    public boolean isConnected(){
	    // Anonymous access only counts as connected once the logon dialog has been seen; otherwise
	    // a session id longer than one character is required.
	    if (logonDialogSeen && anonymous){
	        return true;   
	    }
		if ((sessionId != null) && (sessionId.length() > 1)) {
			return true;
		} else {
			return false;
		}
    }
    
    /**
     * Tries to determine if connected and if not then
     * attempts to connect.
     * 
     * @return true if connection attempt was successful or unwarranted.
     */
    public boolean canLogon(){
        if (isConnected()){
            return true;
        }
        return silentLogon();
    }

    /**
     * 
     * @return true if the connection is defined as anonymous.
     */
    public boolean getAnonymous(){
        if (logonDialogSeen){
            return anonymous;
        }
        return false;
    }

    public void setAnonymous(boolean flag){
        anonymous = flag;
        logonDialogSeen = true;
    }

    
    /** 
     * if the logon was unsuccessful then there maybe an error
     * This is the string that represents this error. If there
     * was no error, then it returns an empty string.
     * 
     * @return a user formatted string representing the error, or an empty string.
     */
	public String getLastErrorMessage() {
        if (lastError == null) {
			return ""; //$NON-NLS-1$
		}
		return lastError;
	}
	
	private String sessionId = null;
 
    /**
     * Runs the logon in a cancellable progress dialog and copies its outcome into this adapter.
     */
    public boolean silentLogon() {
        try {
            ExplorerLogonUIRunnable op = new ExplorerLogonUIRunnable(polestar, anonymous);
            
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow());            
            dialog.setTitle(Messages.logging_in);
            dialog.run(true, true, op);
            cancelled = op.isCancelled();
            sessionId = op.getSessionId();
            lastError = op.getError(); 
            return isConnected();
        }
        catch (InterruptedException e) {
            // An interrupted logon is reported as success even though no session may exist.
            return true;
        }
        catch (InvocationTargetException e) {
            return false;
        }
    }
    
    public void resetError(){
        this.lastError = null; 
    }

    public boolean logon() {
        CRDCServer server = CRDCServer.getServerInstance();
        
        // Tries the stored credentials first and only shows the dialog if that attempt leaves no
        // session.
        silentLogon();
        
        // check to see if logon was successful
        if (isConnected()) {
            return true;
        }
        
        // Otherwise, logon on demand
        return promptLogon(server);
    }

	/**
	 * This is an interactive login. A logon dialog is presented allowing the user to modify
	 * the username and password, preset to the values stored for the server. On success the
	 * entered values are stored.
	 * 
	 * @param crdcServer the server whose credentials are used and stored
	 * @return true if the logon dialog succeeded
	 */
	public boolean promptLogon(CRDCServer crdcServer) {
        // logon on demand
        ExplorerLogonDialog dlg = new ExplorerLogonDialog(this);
        dlg.setUser(crdcServer.getUserName());
        dlg.setPassword(crdcServer.getPassword());
        dlg.setLastErrorMessage(getLastErrorMessage());
        boolean success = dlg.doLogon();        
        // Credentials and the anonymous choice are saved only after a successful dialog logon, so
        // a failed attempt keeps the previous stored values.
        if (success){
            // finally, save, if the event was successful.
        	String passwd = dlg.getPassword();
            String user = dlg.getUser();
            crdcServer.setUserName(user);
            crdcServer.setPassword(passwd);
            crdcServer.store();
            anonymous = dlg.getAnonymous();
        }
        return success;
	}

	/**
	 * Does nothing; the session id is kept, so isConnected is unchanged after this call.
	 */
	public void logoff() {
	}
	
	/**
	 * Launches the browser on the given URL.
	 */
	public boolean launchBrowser(String urlToLaunch){
		
		return polestar.launchBrowser(urlToLaunch);
	}
}
