// Stand-in for the online sharing service client (com.crystalreports.ws, not served by any registry): the answer to a logon.
package com.crystalreports.ws;

public class CRLoginInfo
{
    private final String userName;
    private final CRAccount[] accounts;

    public CRLoginInfo(String userName, CRAccount[] accounts)
    {
        this.userName = userName;
        this.accounts = accounts;
    }

    public String getUserName() { return userName; }
    public CRAccount[] getAccounts() { return accounts; }
}
