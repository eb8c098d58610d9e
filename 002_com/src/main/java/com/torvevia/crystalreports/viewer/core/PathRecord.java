/*
 * Record handler that reads a count-prefixed list of path indices and a text string from a
 * RecordReader, then stores both on the RecordContext in finish.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class PathRecord extends RecordHandler
{
  private int[] indices;
  private String text = "";

  public PathRecord()
  {
  }

  public PathRecord(int[] indices, String text) {
    this.indices = indices;
    this.text = text;
  }

  public boolean read(RecordReader input, RecordContext context) {
    try {
      // An IOException at any point rejects the record, and finish is not reached.
      int count = input.readVarByte();
      indices = new int[count];
      for (int i = 0; i < count; ++i) {
        indices[i] = input.readVarShort();
      }
      text = input.readString();
    }
    catch (IOException exception) {
      return false;
    }
    return finish(context);
  }

  public boolean finish(RecordContext context)
  {
    context.setPathIndices(indices);
    context.setText(text);

    return true;
  }
}
