/*
 * Adds no members; all behaviour comes from NoOpRecordBase.
 */
package com.dranetor.MetafileRenderer;

class NoOpRecord extends NoOpRecordBase {
}
