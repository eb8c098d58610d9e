// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): the values given for one prompt.
package com.torvevia.dsws.reportengine;

public class FillPrompt
{
    private String id;
    private PromptValue[] values = new PromptValue[0];

    public String getID() { return id; }
    public void setID(String id) { this.id = id; }
    public PromptValue[] getValues() { return values; }
    public void setValues(PromptValue[] values) { this.values = values; }
}
