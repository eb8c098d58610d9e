package com.torvevia.crystalreports.designer.core;

import java.util.List;

/**
 * Told of the elements whose properties changed.
 */
public interface IElementChangeListener {

	/**
	 * The list is raw, so its items need a cast before use.
	 */
	void onChangeElements(List elements);
}
