package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

/**
 * Record carrying a kind byte and a name.
 */
public class NamedRecord extends StreamRecord {

  public static final int KIND_A = 0;
  public static final int KIND_B = 1;

  private int kind;
  private String name;

  public boolean read(ValueReader stream, TotallerBase handler) {
    // The version is checked before the fields are read.
    handler.checkVersion(2816);

    try {
      kind = stream.readByte();
      name = stream.readString();
    } catch (IOException e) {
      // A truncated record makes read() return false and finish() is not called.
      return false;
    }

    return finish(handler);
  }

  public boolean finish(TotallerBase handler) {
    return true;
  }

}
