// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): rights to check on one object.
package com.torvevia.dsws.biplatform;

public class BatchRightsRequest
{
    private String objectCUID;
    private String[] systemRightID = new String[0];
    private String[] customRightID = new String[0];
    private String[] customRightKind = new String[0];

    public String getObjectCUID() { return objectCUID; }
    public void setObjectCUID(String objectCUID) { this.objectCUID = objectCUID; }
    public String[] getSystemRightID() { return systemRightID; }
    public void setSystemRightID(String[] systemRightID) { this.systemRightID = systemRightID; }
    public String[] getCustomRightID() { return customRightID; }
    public void setCustomRightID(String[] customRightID) { this.customRightID = customRightID; }
    public String[] getCustomRightKind() { return customRightKind; }
    public void setCustomRightKind(String[] customRightKind) { this.customRightKind = customRightKind; }
}
