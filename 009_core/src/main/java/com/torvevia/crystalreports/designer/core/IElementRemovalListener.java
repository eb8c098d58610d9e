package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.elements.IElement;

import java.util.List;

/**
 * Told of the elements removed from a document's element tree.
 */
public interface IElementRemovalListener {

	/**
	 * Several elements can be reported in one call, as one list.
	 */
	void onRemoveElements(List<IElement> elements);
}
