package com.dranetor.MetafileRenderer;

/**
 * Marker record type that adds nothing to <code>NoOpRecordBase</code>.
 */
class PlaceholderRecord extends NoOpRecordBase
{
}
