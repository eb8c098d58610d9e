/*
 * Fixes the count at 1 for PolyTextRecord subclasses, without consuming any bytes.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

abstract class MetaFillableRecord extends PolyTextRecord
{
   int readCount() throws IOException {
      return 1;
   }
}
