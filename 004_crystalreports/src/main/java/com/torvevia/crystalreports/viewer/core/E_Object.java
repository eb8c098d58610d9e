package com.torvevia.crystalreports.viewer.core;

public class E_Object
{
  private static final int END_OF_FILE_ID = 0;

  /**
   * Yields null for unknown ids.
   */
  public static String getClassName(int paramInt)
  {
    String str = null;
    switch (paramInt)
    {
    case 0:
      str = "EEndOfFile";
    }
    return str;
  }

  /**
   * Returns null for any type id other than 0, the only id mapped here; callers must check before
   * using the result.
   */
  public static E_Object newESubclass(int paramInt)
  {
    switch (paramInt)
    {
    case 0:
      return new EndOfFileObject();
    }
    return null;
  }

  public boolean init(ValueReader paramTslvRecordInput, Listener paramViewerOptions)
  {
    return true;
  }

  public void dispose()
  {
  }
}
