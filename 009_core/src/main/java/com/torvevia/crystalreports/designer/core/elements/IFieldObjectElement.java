package com.torvevia.crystalreports.designer.core.elements;

/**
 * Field object elements are used for database Fields, 
 * parameter fields, summaries, 
 * formulas, and specials.
 * <p>
 */
public interface IFieldObjectElement extends IAbstractFieldObjectElement, IComplexTextElement {

}
