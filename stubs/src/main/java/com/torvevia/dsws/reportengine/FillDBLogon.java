// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): the logon given for one database.
package com.torvevia.dsws.reportengine;

public class FillDBLogon
{
    private String name;
    private String userName;
    private String password;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
