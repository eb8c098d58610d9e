/*
 * Maps numeric type ids to a class name or a new instance; only id 0 (end of file) is recognised,
 * and any other id yields null.
 */
package com.torvevia.crystalreports.viewer.core;

public class E_Object
{
  private static final int END_OF_FILE_ID = 0;

  public static String getClassName(int typeId)
  {
    String className = null;
    switch (typeId)
    {
    case END_OF_FILE_ID:
      className = "EEndOfFile";
    }
    return className;
  }

  public static E_Object newESubclass(int typeId)
  {
    switch (typeId)
    {
    case END_OF_FILE_ID:
      return new EndOfFileObject();
    }
    return null;
  }

  /**
   * The base version reads nothing from the reader and always reports success.
   */
  public boolean init(ValueReader reader, Listener listener)
  {
    return true;
  }

  public void dispose()
  {
  }
}
