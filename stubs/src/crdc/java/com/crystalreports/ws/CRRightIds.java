// Stand-in for the online sharing service client (com.crystalreports.ws, not served by any registry): the rights that can be checked.
package com.crystalreports.ws;

public enum CRRightIds
{
    DOWNLOAD, CREATE, MODIFY
}
