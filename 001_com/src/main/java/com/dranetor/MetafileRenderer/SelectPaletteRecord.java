package com.dranetor.MetafileRenderer;

/** EMR_SELECTPALETTE: palettes are not used for drawing. */
class SelectPaletteRecord extends NoOpRecordBase
{
}
