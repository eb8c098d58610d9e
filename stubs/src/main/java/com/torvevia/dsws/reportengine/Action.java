// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): an action the report engine runs before answering.
package com.torvevia.dsws.reportengine;

public abstract class Action
{
}
