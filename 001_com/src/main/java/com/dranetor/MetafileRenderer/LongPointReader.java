/*
 * Reads each point as two signed 32-bit values, x then y.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;

class LongPointReader extends PointFlagsRecord
{
  Point readPoint() throws IOException {
    return this.readPoint32();
  }
}
