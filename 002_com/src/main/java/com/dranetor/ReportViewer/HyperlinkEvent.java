package com.dranetor.ReportViewer;

import java.net.URL;
import java.util.EventObject;

/**
 *
 * <p>Title:HyperlinkEvent</p>
 * <p>Description: An event containing information on a hyperlink click.</p>
 * <p>The URL of the hyperlink clicked can be obtained by getURL().</p>
 */

public class HyperlinkEvent extends EventObject {

    // URL booked amrked or linked to.
    private URL url;

    /**
     * Creates an instance of the HyperlinkEvent class.
     * @param source Object The source of the hyperlink click event.
     * @param url URL The URL booked amrked or linked to.
     */
    public HyperlinkEvent(Object source, URL url) {
        // The URL is fixed here; the class has no setter, so a listener sees the same URL for the
        // whole life of the event.
        super(source);
        this.url = url;
    }

    /**
     * Gets the URL booked amrked or linked to.
     * @return URL The URL booked amrked or linked to.
     */
    public URL getURL() {
        // May return whatever the creator passed, including null; this class does not check it.
        return url;
    }


} // End class HyperlinkEvent

/**
 * End HyperlinkEvent.java
 * END:
 */
