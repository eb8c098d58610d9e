// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): one chunk of a download.
package com.torvevia.dsws.biplatform;

public class DownloadStatus
{
    private final byte[] binaryData;
    private final CheckSumInfo checkSumInfo;
    private final Long nextReferencePosition;
    private final boolean endOfFile;

    public DownloadStatus(byte[] binaryData, CheckSumInfo checkSumInfo, Long nextReferencePosition, boolean endOfFile)
    {
        this.binaryData = binaryData;
        this.checkSumInfo = checkSumInfo;
        this.nextReferencePosition = nextReferencePosition;
        this.endOfFile = endOfFile;
    }

    public byte[] getBinaryData() { return binaryData; }
    public CheckSumInfo getCheckSumInfo() { return checkSumInfo; }
    public Long getNextReferencePosition() { return nextReferencePosition; }
    public boolean isEndOfFile() { return endOfFile; }
}
