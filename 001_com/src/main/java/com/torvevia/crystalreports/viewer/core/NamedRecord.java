package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

/**
 * Record carrying a kind byte and a name.
 */
public class NamedRecord extends ReportObject {

  public static final int KIND_A = 0;
  public static final int KIND_B = 1;

  private int kind;
  private String name;

  public boolean readFrom(ValueReader stream, TotallerBase handler) {
    // The version is checked before the fields are read.
    handler.setStateValue(ReportChannel.TICKET_2816);

    try {
      kind = stream.readByte();
      name = stream.readString();
    } catch (IOException e) {
      // A truncated record makes readFrom() return false and writeTo() is not called.
      return false;
    }

    return writeTo(handler);
  }

  public boolean writeTo(TotallerBase handler) {
    return true;
  }

}
