// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): the form of a view.
package com.torvevia.dsws.reportengine;

public enum OutputFormatType
{
    BINARY_CONTENT
}
