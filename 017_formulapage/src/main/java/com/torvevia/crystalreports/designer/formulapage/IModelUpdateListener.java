package com.torvevia.crystalreports.designer.formulapage;

/**
 * Told before and after the formula document is rebuilt from the report document.
 */
public interface IModelUpdateListener
{
	/**
	 * The model is about to be updated.
	 * 
	 * @param model the model object
	 */
	void preUpdate(Object model);

	/**
	 * The model has been updated.
	 * 
	 * @param model the model object
	 */
	void postUpdate(Object model);
}
