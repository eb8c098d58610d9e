/*
 * Declares a record type that takes all its behaviour from NoOpRecordBase.
 */
package com.dranetor.MetafileRenderer;

class StartDocRecord extends NoOpRecordBase
{
}
