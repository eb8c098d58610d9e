// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): values for the report's prompts.
package com.torvevia.dsws.reportengine;

public class FillPrompts extends Action
{
    private FillPrompt[] fillPromptList = new FillPrompt[0];

    public FillPrompt[] getFillPromptList() { return fillPromptList; }
    public void setFillPromptList(FillPrompt[] fillPromptList) { this.fillPromptList = fillPromptList; }
}
