// Stand-in for the BI platform web services client (com.torvevia.dsws / com.torvevia.enterprise, not served by any registry): an object of the repository.
package com.torvevia.enterprise.infoobject;

import java.util.Date;

public class InfoObject
{
    private String cuid;
    private String name;
    private String description;
    private String parentCUID;
    private String kind;
    private Date creationTime;
    private Date updateTimeStamp;
    private Integer children;
    private long size;

    public String getCUID() { return cuid; }
    public void setCUID(String cuid) { this.cuid = cuid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getParentCUID() { return parentCUID; }
    public void setParentCUID(String parentCUID) { this.parentCUID = parentCUID; }
    /** @return the kind name (SI_KIND): "Folder", "CrystalReport", "FavoritesFolder", "Inbox" ... */
    public String getKind() { return kind; }
    public void setKind(String kind) { this.kind = kind; }
    public Date getCreationTime() { return creationTime; }
    public void setCreationTime(Date creationTime) { this.creationTime = creationTime; }
    public Date getUpdateTimeStamp() { return updateTimeStamp; }
    public void setUpdateTimeStamp(Date updateTimeStamp) { this.updateTimeStamp = updateTimeStamp; }
    /** @return the number of children (SI_CHILDREN), null when not asked for. */
    public Integer getChildren() { return children; }
    public void setChildren(Integer children) { this.children = children; }
    /** @return the size in bytes of the object's file (SI_FILES), 0 when it has none. */
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
}
