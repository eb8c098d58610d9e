package com.dranetor.ReportViewer;

import java.util.EventListener;

/**
 * <p>Title: Interface HyperlinkListener</p>
 * <p>Description: An interface that gives any object the ability to listen, vai
 * the hyperlinkClicked method, for HyperlinkEvents. This interface should be
 * implemented and registered if your application needs to handle hyperlinks clicked
 * in the viewer.</p>
 */
public interface HyperlinkListener extends EventListener {

    /**
     * A hyperlink with URL <code>url</code> has been clicked.
     * In your implementation of the hyperlinkClicked method, use <code>
     * e.getURL</code> to find the clicked hyperlink's URL.
     * @param e HyperlinkEvent
     */
    void hyperlinkClicked(HyperlinkEvent e);
}
