package com.dranetor.MetafileRenderer;

class FrameShapeRecord extends ClipRectRecord {

   boolean read(Metafile metafile) {
      if (!super.read(metafile)) {
         return false;
      }
      if (metafile.getFrame() == null) {
         metafile.setFrame(this.clipBounds);
      }
      return true;
   }


   public boolean draw(MetafileGraphicsRenderer renderer, int flags) {
      return renderer.clipIntersect(this.clipBounds);
   }
}
