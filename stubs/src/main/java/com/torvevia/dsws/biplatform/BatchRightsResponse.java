// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): the answers for one object's rights.
package com.torvevia.dsws.biplatform;

public class BatchRightsResponse
{
    private final String objectCUID;
    private final boolean[] customRightResults;

    public BatchRightsResponse(String objectCUID, boolean[] customRightResults)
    {
        this.objectCUID = objectCUID;
        this.customRightResults = customRightResults;
    }

    public String getObjectCUID() { return objectCUID; }
    public boolean getCustomRightResult(int index) { return customRightResults[index]; }
}
