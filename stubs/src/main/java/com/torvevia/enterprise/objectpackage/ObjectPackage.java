// Stand-in for the BI platform web services client (com.torvevia.dsws / com.torvevia.enterprise, not served by any registry): an object package of the repository.
package com.torvevia.enterprise.objectpackage;

import com.torvevia.enterprise.infoobject.InfoObject;

public class ObjectPackage extends InfoObject
{
}
