package com.torvevia.crystalreports.designer.core.elements;

/**
 * 
 * IReportElement
 * <p>
 *  Interface for report elements.
 * 
 */
public interface IReportElement extends IElement {
// nothing to define on pure marker interface for the moment
}
