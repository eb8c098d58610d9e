package com.torvevia.crystalreports.designer.core.elements.formatted;

/**
 * Thrown when a search operation is cancelled
 */
public class SearchCancellationException extends Exception {}
