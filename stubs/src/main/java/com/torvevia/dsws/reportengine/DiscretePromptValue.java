// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): a single prompt value, as text.
package com.torvevia.dsws.reportengine;

public class DiscretePromptValue extends PromptValue
{
    private String value;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
