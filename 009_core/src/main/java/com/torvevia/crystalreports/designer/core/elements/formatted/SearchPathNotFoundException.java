package com.torvevia.crystalreports.designer.core.elements.formatted;

/**
 * Thrown when a {@link SearchPath} could not be followed
 */
public class SearchPathNotFoundException extends Exception {}
