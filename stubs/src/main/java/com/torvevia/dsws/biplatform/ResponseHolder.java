// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): the objects a query returned.
package com.torvevia.dsws.biplatform;

import com.torvevia.enterprise.infoobject.InfoObjects;

public class ResponseHolder
{
    private InfoObjects infoObjects;

    public InfoObjects getInfoObjects() { return infoObjects; }
    public void setInfoObjects(InfoObjects infoObjects) { this.infoObjects = infoObjects; }
}
