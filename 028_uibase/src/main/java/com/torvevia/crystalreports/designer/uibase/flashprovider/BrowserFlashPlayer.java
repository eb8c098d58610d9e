package com.torvevia.crystalreports.designer.uibase.flashprovider;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * A concrete implementation of the <code>IFlashPlayer</code> interface that
 * creates a GUI widget that renders Flash files using the installed
 * Browser for the platform on which it is running.
 */
public class BrowserFlashPlayer extends Composite implements IFlashPlayer
{
	private final Browser browser;
	/**
	 * Starts empty so buildHTML never writes "null" into the page before loadFile or setFlashVars
	 * is called.
	 */
	private String flashURL = StringUtil.EMPTY_STRING;
	private String flashVarsValue = StringUtil.EMPTY_STRING;
	
	// Keep track of the width and height of the html we pushed
	// so that unchanged bounds don't cause a reload.
	private int pxwidth = 0;
	private int pxheight = 0;

	/**
	 * Create a new BrowserFlashPlayer GUI widget to render flash files
	 * using the browser that is installed for the running platform.
	 */
	public BrowserFlashPlayer (Composite parent, int style)
	{
		super(parent, style);		
		
		this.setLayout(new FillLayout());

		// create an instance of the Browser that is installed for the
		// running platform.
		this.browser = new Browser(this, SWT.NONE);
		this.browser.addLocationListener(new LocationListener()
			{
				public void changed(LocationEvent event)
				{
				}
				public void changing(LocationEvent event)
				{
                    // links to real locations are opened in the external browser instead
                    if (event.location != null &&
                        event.location.trim().length() > 0 &&
                        !event.location.equals("file:///") && //$NON-NLS-1$
                        !event.location.equals("about:blank") && //$NON-NLS-1$
                         event.location.indexOf("applewebdata://") != 0 ) //$NON-NLS-1$
                    {
                    	try
						{
							PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(event.location));
						}
						catch (PartInitException e)
						{
							ErrorService.handleError(e);
						}
						catch (MalformedURLException e)
						{
							ErrorService.handleError(e);
						}
                    	// Cancelled even when opening the external browser fails, so the embedded
                    	// view keeps showing the movie.
                    	event.doit = false;
                    }
				}				
			});
	}
	
	
	/**
	 * Loads the specified file into the
	 * Flash Player and causes the Flash file to start.
	 */		
	public void loadFile(String url)
	{
		if(this.browser.isDisposed())
		{
			return;
		}

		this.flashURL = url;
		
		// Rebuilds the whole page, restarting the movie with the current vars and size.
		this.browser.setText(this.buildHTML());
	}
	
	public void setFlashVars(Map<String,String> varMap)
	{
		if(this.browser.isDisposed())
		{
			return;
		}

		this.flashVarsValue = this.buildFlashVarsValue(varMap);
		// Changing the vars reloads the page, so playback restarts.
		this.browser.setText(this.buildHTML());
	}

	
	/**
	 * Sets the location and size of the Flash Player.
	 */
	public void setBounds (int x, int y, int width, int height)
	{
		// Only reloads when the size changes; a move alone keeps the current playback.
		super.setBounds(x, y, width, height);
		
		// if the width height is different than the currently pushed html, do an update.
		if (width != pxwidth || height != pxheight)
		{
			pxwidth = width;
			pxheight = height;
			this.browser.setText(this.buildHTML());
		}		
	}
	
	/**
	 * Not supported by the underlying Browser API; does nothing.
	 */	
	public void enableTemporaryUserInput(boolean value)
	{
	}

	/**
	 * @return the HTML page embedding the Flash movie
	 */
	private String buildHTML()
	{
		StringBuilder html = new StringBuilder();
		html.append("<HTML><BODY oncontextmenu=\"return false;\">"); //$NON-NLS-1$
				
		html.append("<OBJECT classid=\"clsid:D27CDB6E-AE6D-11cf-96B8-444553540000\" "); //$NON-NLS-1$
		html.append("codebase=\"http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=6,0,40,0\" "); //$NON-NLS-1$
		// The size is the last one passed to setBounds, or 0x0 before the first call.
		html.append(buildWidthHeightString(pxwidth, pxheight));
		html.append("id=\"movie\">\n"); //$NON-NLS-1$
		
		appendParam(html,"movie",flashURL); //$NON-NLS-1$
		appendParam(html,"play","true"); //$NON-NLS-1$ //$NON-NLS-2$
		appendParam(html,"FlashVars",flashVarsValue); //$NON-NLS-1$
		
		// The EMBED tag repeats the OBJECT params so either tag can be used to load the movie. The
		// two must stay in step.
		html.append("<EMBED src=\"" + flashURL + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
		html.append(buildWidthHeightString(pxwidth, pxheight));		
		html.append("flashvars=\"" + flashVarsValue + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
		html.append("TYPE=\"application/x-shockwave-flash\" PLUGINSPAGE=\"http://www.macromedia.com/go/getflashplayer\">\n"); //$NON-NLS-1$		
		html.append("</EMBED></OBJECT>\n"); //$NON-NLS-1$
			
		html.append("</BODY></HTML>"); //$NON-NLS-1$
		
		return html.toString();
	}
	
	/**
	 * @return the WIDTH and HEIGHT attributes in pixels
	 */
    private static StringBuilder buildWidthHeightString(int width, int height)
    {
    	StringBuilder builder = new StringBuilder();
    	builder.append("WIDTH=\"");
    	builder.append(width);
    	builder.append("px\" HEIGHT=\"");
    	builder.append(height);
		builder.append("px\" ");
		
    	return builder;
    }	
	
	private static void appendParam(StringBuilder html, String property, String value)
	{
		html.append("<PARAM NAME=\"");
		html.append(property);
		html.append("\" VALUE=\"");
		// The value is inserted without escaping, so a quote in it ends the attribute.
		html.append(value);
		html.append("\"></PARAM>\n");
	}
	
	/**
	 * @return the variables as name=value pairs joined by "&amp;"
	 */
	private String buildFlashVarsValue(Map<String,String> varMap)
	{
		StringBuilder builder = new StringBuilder();
		
		if (varMap != null)
		{
			// Pairs come out in the map's own iteration order. Keys and values are not
			// URL-encoded, and a null value becomes "null".
			Iterator<String> iter = varMap.keySet().iterator();
			while(iter.hasNext())
			{
				String key = iter.next();
				
				builder.append(key);
				builder.append('=');
				builder.append(varMap.get(key));
				
				if (iter.hasNext())
				{
					// Written as the "&amp;" entity because the string is placed inside an HTML
					// attribute, where the browser decodes it to '&'.
					builder.append("&amp;"); //$NON-NLS-1$
				}
			}	
		}
		
		return builder.toString();
	}

}
