// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): a database the report needs a logon for.
package com.torvevia.dsws.reportengine;

public class DBLogonInfo
{
    private final String name;

    public DBLogonInfo(String name)
    {
        this.name = name;
    }

    public String getName() { return name; }
}
