/*
 * Connects to an HTTPS data set service and opens its pages in a browser. setupURLConnection
 * builds a connection through an optional proxy with Basic authentication headers. getNewSessionID
 * sends a GET to the authentication endpoint and reads the session cookie from the response.
 * viewDataSets drives the whole flow: check the logon adapter, log off, get a new session, then
 * either show a problem dialog or launch a browser with the session in the URL. The methods share
 * the urlConnection and errTxt fields, so reading headers or errors only makes sense after
 * setupURLConnection has run, and getError reports the last failure.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.rcputilities.InternetProxy;
import com.torvevia.crystalreports.rcputilities.InternetProxyHelper;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.viewer.crdc.Messages;
import com.torvevia.crystalreports.viewer.crdc.prefs.CRDCServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.UnknownServiceException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import java.util.Base64;

// Central class for helping with access to and the use of Polestar's Data Set Service

@SuppressWarnings("restriction")
public class PolestarHelper
{
	public PolestarHelper()
	{
	    // The adapter is given this helper, so it works against the same instance and its shared
	    // connection state.
	    logonAdapter = new ExplorerLogonAdapter( this );
	}

	/**
	 * These endpoints are read once, when the class is initialised, from system properties with
	 * built-in defaults, so setting a property after that has no effect.
	 */
	public static final String ONDEMAND_URI = 
	                System.getProperty("dataset.service.url", "https://bi.ondemand.com/v1/datasets?utm_source=CRViewer&utm_medium=in%2Bproduct%20link&utm_campaign=Crviewer-Explorer");
	public static final String POLESTAR_URI = 
	                System.getProperty("polestar.service.url", "https://bi.ondemand.com/explorer/show_exploration/");
	public static final String POLESTAR_AUTHENTICATON_URI = 
	                System.getProperty("polestarauthentication.service.url", "https://bi.ondemand.com/session/new");
	public static final String POLESTAR_MYSTUFF_URI = 
	                System.getProperty("polestarmystuff.service.url", "https://bi.ondemand.com");
    
 
	/**
	 * Supplies the proxy settings and the user credentials used by setupURLConnection and
	 * getNewSessionID.
	 */
	protected CRDCServer server = CRDCServer.getServerInstance();	
	/**
	 * Replaced by each setupURLConnection call; getSessionIdFromURL, getNewSessionID and
	 * viewDataSets all read whichever connection was built last.
	 */
	protected HttpsURLConnection urlConnection = null;
	/**
	 * Null, or the message of the most recent failure; it is reset at the start of
	 * setupURLConnection, getNewSessionID and viewDataSets.
	 */
	private String errTxt = null;
   
	public String getError()
	{
		return errTxt;
	}
	
    protected ExplorerLogonAdapter logonAdapter = null;

	/**
	 * Provides sane URL or error description to user
	 * Removes any parameters appended on URL
	 * @param theURL
	 * @return URL string
	 */
    public String getURLForDisplay( URL theURL )
    {    	
    	String fullURL = theURL.toString();
    
    	// Find the parameter start, if any
    	String paramStartTag = new String( "?" );
    	// A string of one character or less cannot hold a path followed by "?", so it is returned
    	// unchanged.
    	if( fullURL.length() <= paramStartTag.length() )
    	{
        	return fullURL;
    	}
    	int end =  fullURL.indexOf( paramStartTag );
    	int start = 0;
    	
		// Return as is if no parameters appended to URL
    	if( end < start )
    	{
    		return fullURL;
    	}
    	// String up to, but not including, the parameter
    	return fullURL.substring(start, end);
    }
    
    /**
     * Get the error message from the on demand web service
     * @param connection Connection to get error message from
     */
    public static String getErrorMessage( HttpsURLConnection connection ) throws IOException
    {
    	// getErrorStream gives null when the server sent no error body, and the method then
    	// returns an empty message.
    	InputStream inputStream = connection.getErrorStream();
    	
    	// If no error content, return empty message
    	String noErrMsg = new String("");
    	if( inputStream == null )
    	{
    		return noErrMsg;
    	}
    	
    	InputStreamReader inputStreamReader = new InputStreamReader( inputStream );
    	BufferedReader bufferedReader = new BufferedReader( inputStreamReader );
		
    	// Still couldn't find the error content, return empty message
		if( bufferedReader == null )
		{
			return noErrMsg;
		}
		
        StringBuilder contentBuilder = new StringBuilder();
        // Lines are joined without separators, so the message text loses any line breaks it had.
        String line = bufferedReader.readLine();
        while( line != null )
        {
            contentBuilder.append(line);
            line = bufferedReader.readLine();
        }

        String messageTag = new String( "<message>" );
        String messageEndTag = new String( "</message>" );

        // Content may be non-existent or be less than a valid message, return empty message
        if( contentBuilder.length() <= messageTag.length() + messageEndTag.length())
        {
            return noErrMsg;
        }
        
        // Only the first message element is used; for "<error><message>Bad</message></error>",
        // start is 7 + 9 = 16, end is 19, and the result is "Bad".
        int start = contentBuilder.indexOf( messageTag ) + messageTag.length();
        int end = contentBuilder.indexOf( messageEndTag );
        
    	// Return content between message tags or empty message if error tag not found
        if( start < 0 || end < start )
        {
            return noErrMsg;
        }

        return contentBuilder.substring(start, end);
    }
    
    public static String escapeInvalidXMLCharacters( String inString )
    {
		// The copy is made only when the first special character is found, so input with nothing
		// to escape is returned as the same string.
		StringBuffer result = null;
		int delta = 0;
		int max = inString.length();
		for (int i = 0; i < max; i++)
		{
			char c = inString.charAt(i);
			String replacement = null;
			if( c == '<' )
			{
				replacement = "&lt;";
			}
			else if( c == '>' )
			{
				replacement = "&gt;";
			}
			else if( c == '&' )
			{
				replacement = "&amp;";
			}
			else if( c == '"' )
			{
				replacement = "&quot;";
			}
			else if( c == '\'' )
			{
				replacement = "&apos;";
			}
			else if( c == '\r' )
			{
				replacement = "&#13;";
			}
			if (replacement != null)
			{
				if (result == null)
				{
					result = new StringBuffer(inString);
				}
				// delta counts the characters already added, which maps index i in the input to
				// its place in the copy. For "a<b", "<" at i=1 becomes "&lt;", delta grows by 3,
				// and "b" now sits at 2 + 3 = 5.
				result.replace(i + delta, i + delta + 1, replacement);
				delta += (replacement.length() - 1);
			}
		}
        
		if( result == null )
		{
			return inString;
		}

		return result.toString();
    }
    
	/**
	 * Returns false with errTxt set when the URL cannot be opened. URLtoCall must be an https URL:
	 * any other scheme makes the cast to HttpsURLConnection throw a ClassCastException, which is
	 * not caught here. The connection is only configured here; it is opened later by the caller.
	 */
	protected boolean setupURLConnection( String URLtoCall, boolean anonymous )
	{
		errTxt = null;
		boolean success = false;
		
		try
		{
			URL url = new URL( URLtoCall );
					
			// See if the user has a proxy configured. If so, go through it.
			boolean doProxy = false;
			String proxyHost = null;
			int proxyPort = -1;
			String proxyUser = null;
			String proxyPassword = null;
			SocketAddress address = null;
			
			// Proxy choice goes in this order: the server's own settings (used only when a
			// non-empty host is set), then the environment proxy, then a proxy looked up for this
			// specific URL.
			if (!server.isProxyUseSystemDefault())
			{
				proxyHost = server.getProxyHost();
				if ((proxyHost != null) && (proxyHost.length() > 0))
				{
					doProxy = true;
					proxyPort = server.getProxyPort();
					proxyUser = server.getProxyUser();
					proxyPassword = server.getProxyPassword();
				}
			}
			else
			{
				boolean proxySet = InternetProxyHelper.getEnvironmentProxySet(); 
				if (proxySet)
				{
					doProxy = true;
					proxyHost = InternetProxyHelper.getEnvironmentProxyHost();
					if (proxyHost != null)
					{
						proxyPort = InternetProxyHelper.getEnvironmentProxyPort();
						// User and password are read only when the environment gives a port.
						if (proxyPort > -1)
						{
							proxyUser = InternetProxyHelper.getEnvironmentProxyUser();
							proxyPassword = InternetProxyHelper.getEnvironmentProxyPassword();
						}
					}
				}
				else
				{
					InternetProxy proxyData = InternetProxyHelper.findProxy( URLtoCall );
					if (proxyData != null)
					{
						doProxy = true;
						proxyHost = proxyData.getHost();
						proxyPort = proxyData.getPort();
						proxyUser = proxyData.getProxyUser();
						proxyPassword = proxyData.getProxyPassword();
					}
				}
			}
			
			if( doProxy )
			{
				address = new InetSocketAddress( proxyHost, proxyPort );
				Proxy proxy = new Proxy( Proxy.Type.HTTP, address );
				urlConnection = (HttpsURLConnection)url.openConnection( proxy );
			}
			else
			{
				urlConnection = (HttpsURLConnection)url.openConnection();
			}
			Base64.Encoder base64Encoder = Base64.getEncoder();
			if( doProxy )				
			{
				// setFollowRedirects is static, so this turns on redirect following for every
				// HttpURLConnection in the JVM, not just this one.
				HttpURLConnection.setFollowRedirects( true );
				urlConnection.setRequestProperty( "Proxy-Authorization", "Basic " + base64Encoder.encodeToString (( proxyUser + ":" + proxyPassword ).getBytes("UTF-8") ));					
			}
			String authHeader = ""; 	
			if( ! anonymous )
			{
				// For user "u" and password "p", the bytes of "u:p" encode to "dTpw", giving the
				// header "Basic dTpw".
				authHeader = "Basic " + base64Encoder.encodeToString (( server.getUserName() + ":" + server.getPassword() ).getBytes("UTF-8") );
				urlConnection.setRequestProperty( "Authorization", authHeader );
			}
	    	success = true;
		}
        catch( UnknownServiceException use )
        {
        	success = false;
            errTxt = MessageFormat.format( Messages.url_problem, URLtoCall, use.getMessage() );
        }
       	catch( IOException ioe )
       	{
       		success = false;
            errTxt = MessageFormat.format( Messages.url_problem, URLtoCall, ioe.getMessage() );
       	}	
       	
       	// On failure, make sure errTxt is never left empty, so callers always have a message to
       	// show.
       	if( success ) return success;
       	
       	if( errTxt == null || errTxt.length() == 0 )
       	{
             errTxt = MessageFormat.format( Messages.url_problem, URLtoCall, "" );
       	}
       	return success;
	}
   
	/**
	 * Reads the session ID from the cookies of the current URL connection
	 * @return session Id string, or empty string if bad
	 */
	protected String getSessionIdFromURL( )
	{

		String sessionID = "";
		// With no connection yet, there are no headers to read.
		if( urlConnection == null )
		{
			return sessionID;
		}
    	Map<String, List<String>> headers = urlConnection.getHeaderFields();
       	List<String> cookies = headers.get("Set-Cookie");
       	
       	// server returned no cookie, assuming invalid credentials
       	if( cookies == null )
       	{
   			// A missing cookie is treated as a logon failure; the method still returns "", and
   			// callers check for that.
   			errTxt = Messages.invalid_user_or_password;
       	}
       	// find and validate the session ID
       	if( cookies != null )
       	{
	    	for(String cookie:cookies)
	     	{
    	   		if( cookie.startsWith( "_whohar_session" ))
       			{
       				// For "_whohar_session=abc123; path=/", the text before the first ";" is split
       				// at its first "=", which gives "abc123". Only the first matching cookie is
       				// used.
       				sessionID = cookie.split(";",2)[0].split("=",2)[1];
       				break;
       			}
	     	} 
    	}
    	return sessionID;
	}
    
	/**
	 * launchBrowser
	 * @param urlToLaunch URL to launch
	 * @return success bool
	 */
	protected boolean launchBrowser( String urlToLaunch )
	{
		// The assert fires only when assertions are enabled; otherwise the method just returns
		// false.
		if( urlToLaunch.length() == 0 )
		{
			assert false;
			return false;
		}
		
   	 	// Display.getCurrent() must be called on an SWT UI thread. The work is queued to run
   	 	// later, so the true returned below does not mean a browser actually opened.
   	 	Display.getCurrent().asyncExec( new Runnable() {
  	 		public void run() {
  	 			boolean m_useDefaultBrowser = true;
  	 			if ( m_useDefaultBrowser == true )
  	 			{
  	 				 try {
  	 					 // The open-url command is tried first; any exception from it switches to
  	 					 // the built-in browser window below.
  	 					 CommandHelper.executeCommand("com.crystalreports.commands.openurl", new Object[] { "com.crystalreports.commands.openurl.url",  urlToLaunch } );		 
  	 		        } catch(Exception e) {
  	 		        	m_useDefaultBrowser = false;
  	 		            // The open URL command failed, show the content in an own window
  	 		        }
  	 			}
  	 			
  	 			if( m_useDefaultBrowser == false )
  	 			{
  	 				// Use "new Shell" window that would hold the SWT Browser widget displaying Polestar web content
  	 				Shell explorerShell = new Shell(Display.getCurrent(), SWT.CLOSE | SWT.TITLE | SWT.MAX | SWT.RESIZE );
  	 				explorerShell.setLayout(new FillLayout());
  	 				
  	 				// The SWT Browser fills the shell through the FillLayout and shows the page
  	 				// inside the application.
  	 				Browser browser = new Browser( explorerShell, SWT.NONE );
  	 				
  	 				browser.setUrl( urlToLaunch );
  	 				explorerShell.open();
  	 			}
  	 		}
  	 	});
	   	 	
    return true;
	}

	/**
	 * Requests a new session ID from the authentication service
	 * @return session ID, or empty string on failure
	 */	
	public String getNewSessionID( boolean anonymousFlag )
	{
        errTxt = null;
		boolean success = false;
		String sessionID = "";
		
        // credentials are required unless logging on anonymously
        if(( ! anonymousFlag ) && ( server.getPassword() == null || server.getPassword().length() == 0 ))
        {
        	return sessionID;
        }
		
		// Get auth ticket
		try
        {
        	// On failure, setupURLConnection has already set errTxt, and the request below is
        	// skipped.
        	success = setupURLConnection(POLESTAR_AUTHENTICATON_URI, anonymousFlag);
        	if(success)
        	{
		        urlConnection.setDoInput( true );
		        urlConnection.setDoOutput( true );
		        urlConnection.setRequestMethod( "GET" );
		        urlConnection.connect();
        	}
        }
        catch(ProtocolException e)
        {            
        	errTxt = MessageFormat.format( Messages.ensure_connectivity_to_webserver, POLESTAR_AUTHENTICATON_URI );
        	success = false;
        }
        catch(IOException e)
        {
        	errTxt = MessageFormat.format( Messages.ensure_connectivity_to_webserver, POLESTAR_AUTHENTICATON_URI );
        	success = false;
        }
       
		if( success )
		{
	          // Session cookies appear only in a successful response, so an empty ID means the
	          // server rejected the request.
	          sessionID = getSessionIdFromURL();
	          	       
	          if( sessionID.length() == 0 )
	          {
	              try {
					// The error body's message element is the preferred explanation; if reading it
					// throws, errTxt becomes a URL problem message instead.
					errTxt = getErrorMessage(urlConnection);
				} catch (IOException e) {
 		            success = false;
		            errTxt = MessageFormat.format( Messages.url_problem, getURLForDisplay(urlConnection.getURL()), e.getMessage() );
				}
				// A message shorter than 3 characters, including the empty one returned when there
				// is no body, is replaced by the generic invalid user or password text.
				if( errTxt.length() < 3 )
				{
    	        	errTxt = Messages.invalid_user_or_password;
				}

				success = false;
	          }                      
		      // Disconnecting here is fine because the headers and error body have already been
		      // read.
		      urlConnection.disconnect();
         }
	    return sessionID;	
	}
	
	/**
	 * Called when the user makes the explorer choice.
	 * Launch the web browser for viewing Data Sets for Discovery on  the ondemand web site.
	 */
	
	public void viewDataSets()
	{
    	errTxt = null;
    	
    	// When the adapter cannot log on, the sign-in page is opened so the user can log in in the
    	// browser, and no session is requested.
    	if( logonAdapter.canLogon() == false )
    	{
            launchBrowser( POLESTAR_AUTHENTICATON_URI );     
    	    return;
    	}
    	
    	// Any existing logon is ended before a new session is requested.
    	logonAdapter.logoff();

        String sessionID = getNewSessionID( false );
        if(( sessionID == null ) || ( sessionID.length() < 1 ))
        {
        	String responseMessage = "";
        	// If nothing more specific was recorded, the HTTP response message of the last
        	// connection is used, and it stays "" if even that cannot be read.
        	if( errTxt == null || errTxt.length() == 0 )
        	{
			try {
				responseMessage = urlConnection.getResponseMessage( );
			} catch (IOException e1) {}
             errTxt = MessageFormat.format( Messages.url_problem, urlConnection.getURL(), responseMessage );
        	}

     	    String errorMsg = Messages.err_accessing_ondemand_dataset_service;
     	    String instructions = MessageFormat.format(Messages.ensure_connectivity_to_webserver, errTxt);

     	    ProblemReportingDialog.reportProblem( Messages.err_explorer_title, errorMsg, instructions);
           	return;
        }
        
        // The session ID travels as a query parameter; for "abc123", the URL ends with
        // "?_whohar_session=abc123".
        String viewDataSetsURL = POLESTAR_MYSTUFF_URI + "?_whohar_session=" + sessionID;
        launchBrowser( viewDataSetsURL );                
	} 
}
