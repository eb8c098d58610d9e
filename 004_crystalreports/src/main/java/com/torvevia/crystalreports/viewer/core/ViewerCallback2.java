/*
 * Callback contract for receiving FieldValueBase values one at a time or as an enumeration,
 * clearing them, and reporting whether it is active.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;

public abstract interface ViewerCallback2
{
  public abstract void clear();

  public abstract void addChild(FieldValueBase value);

  public abstract void addChildren(Enumeration values);

  public abstract boolean isActive();
}
