package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.IElement;

import java.util.List;

/**
 * Told of the elements added to a document's element tree.
 */
public interface IElementAdditionListener {

	/**
	 * Several elements can be reported in one call, as one list.
	 */
	void onAddElements(List<IElement> elements);
}
