// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): a prompt the report needs a value for.
package com.torvevia.dsws.reportengine;

public class PromptInfo
{
    private final String id;
    private final String[] promptValueFormat;

    /** @param id "{?name}" for the main report, "{?name}(subreport)" for a subreport */
    public PromptInfo(String id, String[] promptValueFormat)
    {
        this.id = id;
        this.promptValueFormat = promptValueFormat;
    }

    public String getID() { return id; }
    /** @return the patterns dates and times are to be written in, first the preferred one. */
    public String[] getPromptValueFormat() { return promptValueFormat; }
}
