// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): the state of a refreshed document and a view of it.
package com.torvevia.dsws.reportengine;

public class DocumentInformation
{
    private final String documentReference;
    private final PromptInfo[] promptInfo;
    private final DBLogonInfo[] dbLogonInfos;
    private final View view;

    public DocumentInformation(String documentReference, PromptInfo[] promptInfo, DBLogonInfo[] dbLogonInfos, View view)
    {
        this.documentReference = documentReference;
        this.promptInfo = promptInfo;
        this.dbLogonInfos = dbLogonInfos;
        this.view = view;
    }

    public String getDocumentReference() { return documentReference; }
    public boolean isMustFillPrompts() { return promptInfo.length > 0; }
    public PromptInfo[] getPromptInfo() { return promptInfo; }
    public boolean isMustFillDBLogons() { return dbLogonInfos.length > 0; }
    public DBLogonInfo[] getDBLogonInfos() { return dbLogonInfos; }
    public View getView() { return view; }
}
