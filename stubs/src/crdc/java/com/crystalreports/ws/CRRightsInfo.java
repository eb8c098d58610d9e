// Stand-in for the online sharing service client (com.crystalreports.ws, not served by any registry): the rights answered for one object.
package com.crystalreports.ws;

public class CRRightsInfo
{
    private final String objectId;
    private final CRObjectRight[] objectRights;

    public CRRightsInfo(String objectId, CRObjectRight[] objectRights)
    {
        this.objectId = objectId;
        this.objectRights = objectRights;
    }

    public String getObjectId() { return objectId; }
    public CRObjectRight[] getObjectRights() { return objectRights; }
}
