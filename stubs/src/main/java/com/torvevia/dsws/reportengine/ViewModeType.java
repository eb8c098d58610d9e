// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): what a view shows.
package com.torvevia.dsws.reportengine;

public enum ViewModeType
{
    DOCUMENT
}
