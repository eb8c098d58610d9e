// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): how a chunk's checksum is made.
package com.torvevia.dsws.biplatform;

public enum CheckSumMethodEnum
{
    NONE, BYTECOUNT, SIMPLE, MD5
}
