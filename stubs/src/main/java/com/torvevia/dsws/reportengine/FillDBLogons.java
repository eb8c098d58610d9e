// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): logons for the report's databases.
package com.torvevia.dsws.reportengine;

public class FillDBLogons extends Action
{
    private FillDBLogon[] fillDBLogonList = new FillDBLogon[0];

    public FillDBLogon[] getFillDBLogonList() { return fillDBLogonList; }
    public void setFillDBLogonList(FillDBLogon[] fillDBLogonList) { this.fillDBLogonList = fillDBLogonList; }
}
