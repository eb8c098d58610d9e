// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): the checksum sent with a chunk.
package com.torvevia.dsws.biplatform;

public class CheckSumInfo
{
    private CheckSumMethodEnum checkSumMethod;
    private byte[] checkSumValue;
    private long totalByteCount;

    public CheckSumMethodEnum getCheckSumMethod() { return checkSumMethod; }
    public void setCheckSumMethod(CheckSumMethodEnum checkSumMethod) { this.checkSumMethod = checkSumMethod; }
    public byte[] getCheckSumValue() { return checkSumValue; }
    public void setCheckSumValue(byte[] checkSumValue) { this.checkSumValue = checkSumValue; }
    public long getTotalByteCount() { return totalByteCount; }
    public void setTotalByteCount(long totalByteCount) { this.totalByteCount = totalByteCount; }
}
