/*
 * Record holding one name and value pair; read fills both from a TSLVRecord and finish hands the
 * record to its RecordContext.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

import com.dranetor.Utilities.StringEncoder;

public class NameValue
  extends EMRecord
{
  private String name;
  private String value;
  
  public NameValue()
  {    
  }
  
  public NameValue(String n, String v)
  {
    name = n;
    value = v;
  }

  public String getName()
  {
    return name;  
  }

  public String getValue()
  {
    return value;  
  }

  /**
   * The name is read before the value; an IOException on either returns false before finish, so
   * the receiver never gets a partial pair.
   */
  public boolean read(TSLVRecord reader, RecordContext receiver)
  {
    try
    {
      name = reader.readString();
      value = reader.readString();
    }
    catch (IOException e)
    {
      return false;
    }
    return finish(receiver);
  }

  public boolean finish(RecordContext receiver)
  {
    receiver.addNameValue(this);
    return true;
  }

  public String toString() {
  	
  	// Only the value passes through StringEncoder; the name is printed as it is.
  	return name+"="+StringEncoder.encode(value);
  	
  }
}
