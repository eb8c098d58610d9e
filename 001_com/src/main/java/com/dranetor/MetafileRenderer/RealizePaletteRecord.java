package com.dranetor.MetafileRenderer;

/** EMR_REALIZEPALETTE: palettes are not used for drawing. */
class RealizePaletteRecord extends NoOpRecordBase
{
}
