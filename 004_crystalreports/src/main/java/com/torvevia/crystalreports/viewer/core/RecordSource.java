package com.torvevia.crystalreports.viewer.core;

// marker for objects handed to record processing
public interface RecordSource
{
}
