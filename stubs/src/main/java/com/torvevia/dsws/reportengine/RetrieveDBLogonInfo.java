// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): asks for the logons still needed.
package com.torvevia.dsws.reportengine;

public class RetrieveDBLogonInfo
{
}
