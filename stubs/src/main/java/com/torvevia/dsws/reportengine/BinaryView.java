// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): one chunk of the document.
package com.torvevia.dsws.reportengine;

public class BinaryView extends View
{
    private final byte[] content;
    private final int contentLength;
    private final boolean lastChunk;

    public BinaryView(byte[] content, int contentLength, boolean lastChunk)
    {
        this.content = content;
        this.contentLength = contentLength;
        this.lastChunk = lastChunk;
    }

    public byte[] getContent() { return content; }
    public int getContentLength() { return contentLength; }
    public boolean isLastChunk() { return lastChunk; }
}
