package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.elements.formatted.SearchStrategy;

/**
 * This interface describes the behavior of any element
 * containing text that could be matched by a search string.
 * 
 */
public interface ISearchableElement extends IElement {

    /**
     * This method is called when an element want to provide specific searchable strategy.
     * @return null if no search possible or a specific strategy
     */
    public SearchStrategy getSearchStrategy();

}
