// Stand-in for the report engine SDK (not served by any registry): objects the XML object serializer writes and reads back.
package com.dranetor.xml.serialization;

public interface IXMLSerializable
{
}
