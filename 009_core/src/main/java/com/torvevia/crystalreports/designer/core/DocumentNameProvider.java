package com.torvevia.crystalreports.designer.core;

/**
 * Provides a name for the document.
 */
public interface DocumentNameProvider
{
	/**
	 * Returns a name of a document
	 * 
	 * @return name of doc
	 */
	String getName();
}
