// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): asks what must be filled before the report can be refreshed.
package com.torvevia.dsws.reportengine;

public class RetrieveMustFillInfo
{
    private RetrieveDBLogonInfo retrieveDBLogonInfo;
    private RetrievePromptsInfo retrievePromptsInfo;

    public RetrieveDBLogonInfo getRetrieveDBLogonInfo() { return retrieveDBLogonInfo; }
    public void setRetrieveDBLogonInfo(RetrieveDBLogonInfo info) { this.retrieveDBLogonInfo = info; }
    public RetrievePromptsInfo getRetrievePromptsInfo() { return retrievePromptsInfo; }
    public void setRetrievePromptsInfo(RetrievePromptsInfo info) { this.retrievePromptsInfo = info; }
}
