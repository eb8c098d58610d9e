// Stand-in for the online sharing service client (com.crystalreports.ws, not served by any registry): an account the user can reach, with its root folder.
package com.crystalreports.ws;

public class CRAccount
{
    private final String accountId;
    private final String rootFolderId;

    public CRAccount(String accountId, String rootFolderId)
    {
        this.accountId = accountId;
        this.rootFolderId = rootFolderId;
    }

    public String getAccountId() { return accountId; }
    public String getRootFolderId() { return rootFolderId; }
}
