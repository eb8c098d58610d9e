// Stand-in for the BI platform web services client (com.torvevia.dsws / com.torvevia.enterprise, not served by any registry): a right asked about, with the answer.
package com.torvevia.enterprise.infoobject;

public class Right
{
    private String id;
    private boolean denied;

    public String getID() { return id; }
    public void setID(String id) { this.id = id; }
    public boolean getDenied() { return denied; }
    public void setDenied(boolean denied) { this.denied = denied; }
}
