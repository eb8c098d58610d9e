// Stand-in for the BI platform web services client (com.torvevia.dsws / com.torvevia.enterprise, not served by any registry): a list of repository objects.
package com.torvevia.enterprise.infoobject;

public class InfoObjects
{
    private InfoObject[] infoObject;

    public InfoObject[] getInfoObject() { return infoObject; }
    public void setInfoObject(InfoObject[] infoObject) { this.infoObject = infoObject; }
}
