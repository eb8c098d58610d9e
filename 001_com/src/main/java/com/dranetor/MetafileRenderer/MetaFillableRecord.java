package com.dranetor.MetafileRenderer;

import java.io.IOException;

abstract class MetaFillableRecord extends ShapeRecord
{
   int getSize() throws IOException {
      return 1;
   }
}
