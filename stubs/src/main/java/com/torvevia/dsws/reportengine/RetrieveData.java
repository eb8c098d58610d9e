// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): what to send back with the document.
package com.torvevia.dsws.reportengine;

public class RetrieveData
{
    private RetrieveBinaryView retrieveView;

    public RetrieveBinaryView getRetrieveView() { return retrieveView; }
    public void setRetrieveView(RetrieveBinaryView retrieveView) { this.retrieveView = retrieveView; }
}
