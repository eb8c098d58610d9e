// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): a view of the document.
package com.torvevia.dsws.reportengine;

public abstract class View
{
    /** @return the length of the whole document. */
    public abstract int getContentLength();
}
