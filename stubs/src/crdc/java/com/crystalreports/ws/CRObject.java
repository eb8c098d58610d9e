// Stand-in for the online sharing service client (com.crystalreports.ws, not served by any registry): a folder or report of the service.
package com.crystalreports.ws;

import java.util.Calendar;

public class CRObject
{
    private final String objectId;
    private final String name;
    private final String kind;
    private final String[] children;
    private final long size;
    private final Calendar lastUpdateTime;

    public CRObject(String objectId, String name, String kind, String[] children, long size, Calendar lastUpdateTime)
    {
        this.objectId = objectId;
        this.name = name;
        this.kind = kind;
        this.children = children;
        this.size = size;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getObjectId() { return objectId; }
    public String getName() { return name; }
    /** @return "Folder" or "CrystalReport" */
    public String getKind() { return kind; }
    /** @return the ids of the children, none for a report */
    public String[] getChildren() { return children; }
    public long getSize() { return size; }
    public Calendar getLastUpdateTime() { return lastUpdateTime; }
    /** @return whether a report was stored with its data: every report the service stores is */
    public boolean getHasSavedData() { return "CrystalReport".equals(kind); }
}
