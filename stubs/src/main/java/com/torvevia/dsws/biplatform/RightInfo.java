// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): a right to check.
package com.torvevia.dsws.biplatform;

import com.torvevia.enterprise.infoobject.Right;

public class RightInfo extends Right
{
}
