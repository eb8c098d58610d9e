// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): asks for the document as binary chunks.
package com.torvevia.dsws.reportengine;

public class RetrieveBinaryView
{
    private ViewSupport viewSupport;
    private int chunkSize;

    public ViewSupport getViewSupport() { return viewSupport; }
    public void setViewSupport(ViewSupport viewSupport) { this.viewSupport = viewSupport; }
    /** @return the chunk size in kilobytes */
    public int getChunkSize() { return chunkSize; }
    public void setChunkSize(int chunkSize) { this.chunkSize = chunkSize; }
}
