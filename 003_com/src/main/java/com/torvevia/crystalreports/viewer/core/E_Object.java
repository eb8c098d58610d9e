/*
 * Maps an integer type code to a class name or a new subclass instance; only code 0, the
 * end-of-file code, is recognised, and any other code yields null.
 */
package com.torvevia.crystalreports.viewer.core;

public class E_Object
{
  private static final int END_OF_FILE = 0;

  public static String getClassName(int paramInt)
  {
    String str = null;
    str = paramInt == 0 ? "EEndOfFile" : null;
    return str;
  }

  public static E_Object newESubclass(int paramInt)
  {
    E_Object localE_Object = null;
    switch (paramInt)
    {
    case 0:
      localE_Object = new EEndOfFile();
      break;
    }
    return localE_Object;
  }

  public boolean init(TslvRecord paramTslvRecord, ChangeEvent paramChangeEvent)
  {
    // The base record accepts any input by returning true.
    return true;
  }

  public void dispose()
  {
  }
}
