// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): refresh the report's data.
package com.torvevia.dsws.reportengine;

public class Refresh extends Action
{
}
