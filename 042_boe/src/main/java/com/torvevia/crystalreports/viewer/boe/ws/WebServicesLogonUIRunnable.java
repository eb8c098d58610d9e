package com.torvevia.crystalreports.viewer.boe.ws;

import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.viewer.boe.Messages;
import com.torvevia.dsws.Connection;
import com.torvevia.dsws.DSWSException;
import com.torvevia.dsws.ProxyParameters;
import com.torvevia.dsws.session.EnterpriseCredential;
import com.torvevia.dsws.session.Session;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * A logon runnable for the DSWS web services
 */
public class WebServicesLogonUIRunnable implements IRunnableWithProgress 
{
    /**
     * The monitor ticks once per poll, up to 100 ticks, so the bar fills after about 200 seconds
     * even if logon is still running.
     */
    private static final long POLLING_TIME = 2000;
    
    private final WebServicesServer server;
    private final String userName;
    private final String password;
    
    private Session session = null;
    
    private boolean cancelled = false;

    // the exception that might have occurred at the logon time
    private Exception exception = null;

    /**
     * Constructor
     * 
     * @param server the server to log on to
     * @param userName the user name
     * @param password the user password
     */
    WebServicesLogonUIRunnable(WebServicesServer server, String userName, String password )
    {
        super();
        
        assert (server != null && userName != null);
        
        this.server = server;
        this.userName = userName;
        this.password = password;
    }
   
    /**
     * {@inheritDoc}
     */
    public void run(IProgressMonitor monitor) throws InterruptedException
    {
        monitor.beginTask(Messages.logging_in, 100);
        // Logon runs on its own thread so the loop can keep polling for cancel. A blocking login
        // call would otherwise ignore the cancel button.
        Thread t = new Thread ( new CommunicationThread ());
        t.start ();
        int worked = 0;
        while (t.isAlive ())
        {
            Thread.sleep( POLLING_TIME );
            if (worked < 100)
            {
                monitor.worked ( 1 );
                worked++;
            }
            
            // The poll loop leaves on cancel without waiting. The worker thread keeps running and
            // logs out any session it creates, because it sees the cancelled flag in its finally
            // block.
            if (monitor.isCanceled())
            {
                cancelled = true;
                break;
            }
        }
        
        if (!monitor.isCanceled())
        {
            monitor.done ();
        }            
    }
    /**
     * @return True if the command was canceled, false otherwise.
     */
    public boolean isCancelled()
    {
        return cancelled;
    }
    
    class CommunicationThread implements Runnable
    {
        /**
         * Performs the actual logon.
         */
        public void run ()
        {
            try
            {
                URL url = WebServiceURLFactory.createServiceURL(server.getConnectionURL(), 
                                                               WebServiceURLFactory.WebService.Session);
            								
                Connection boeConnection = new Connection(url);
                // The value is in milliseconds: 300000 ms is 5 minutes.
                boeConnection.setTimeOut(300000); //set timeout to 5 min
                
                // set the proxy parameters for the connection
                ProxyParameters boProxyParams = new ProxyParameters(server.getProxyServer(), 
                        						server.getProxyPort(),
                         						server.getProxyUser(),
                         						server.getProxyPassword());
            
		        boeConnection.setProxyParameters(boProxyParams);
            
                // This sets JVM-wide system properties on Windows, so every later SSL connection
                // in the process uses the Windows certificate stores.
                setSSLSettings();
                
                EnterpriseCredential boeCredential = new EnterpriseCredential();
                boeCredential.setLogin(userName);
                boeCredential.setPassword(password);
                boeCredential.setAuthType(server.getAuthenticationMethod());
                                                
	            // creating a new web services session object
                session = new com.torvevia.dsws.session.Session(boeConnection);
	            session.login(boeCredential);
            } 
            catch(Exception e)
            {
                // Clearing the session here ensures the caller never sees a half-created session
                // after a failed login.
                session = null;
                // prepare the exception in order to be handled in the UI thread
                exception = e;
            }
            finally
            {
                try
                {
                    // if the job has been canceled after the session 
                    // has been created then do log off
                    // so an orphan session IS NOT left on the server
                    if(cancelled && session != null)
                    {
                        session.logout();
                        session = null;
                    }
                }
                catch(DSWSException e)
                { }
            }
        }

        private void setSSLSettings()
        {
            if (Utilities.isWin32())
            {
                System.setProperty("javax.net.ssl.keyStoreProvider", "SunMSCAPI");//$NON-NLS-1$ //$NON-NLS-2$
                System.setProperty("javax.net.ssl.keyStoreType", "Windows-MY");//$NON-NLS-1$ //$NON-NLS-2$

                System.setProperty("javax.net.ssl.trustStoreProvider", "SunMSCAPI");//$NON-NLS-1$ //$NON-NLS-2$
                System.setProperty("javax.net.ssl.trustStoreType", "Windows-ROOT");//$NON-NLS-1$ //$NON-NLS-2$

            }
        }
    }

    /**
     * @return the session
     */
    public Session getSession()
    {
        return session;
    }
    
    /**
     * @return the Logon exception or null if none has been thrown
     */
    Exception getLogonException()
    {
        return exception;
    }
}
