// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): a value given for a prompt.
package com.torvevia.dsws.reportengine;

public abstract class PromptValue
{
}
