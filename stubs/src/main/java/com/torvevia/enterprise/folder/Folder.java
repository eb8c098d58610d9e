// Stand-in for the BI platform web services client (com.torvevia.dsws / com.torvevia.enterprise, not served by any registry): a folder of the repository.
package com.torvevia.enterprise.folder;

import com.torvevia.enterprise.infoobject.InfoObject;

public class Folder extends InfoObject
{
}
