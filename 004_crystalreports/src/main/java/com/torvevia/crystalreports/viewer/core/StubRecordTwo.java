/*
 * Empty EMRecord subclass; all of its behaviour comes from the record base.
 */
package com.torvevia.crystalreports.viewer.core;

public class StubRecordTwo extends EMRecord
{
}
