// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): who is logged on.
package com.torvevia.dsws.session;

public class SessionInfo
{
    private final String userCUID;

    public SessionInfo(String userCUID)
    {
        this.userCUID = userCUID;
    }

    public String getUserCUID() { return userCUID; }
}
