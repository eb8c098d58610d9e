/*
 * Reads each point as two signed 16-bit values, x then y.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

class ShortPointReader extends PointFlagsRecord
{
  Point readPoint() throws IOException {
    return this.readPoint16();
  }
}
