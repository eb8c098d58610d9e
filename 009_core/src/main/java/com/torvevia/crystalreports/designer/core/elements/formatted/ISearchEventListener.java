package com.torvevia.crystalreports.designer.core.elements.formatted;

/**
 * Interface used to communicate search events between the Engine and the calling controller.
 */
public interface ISearchEventListener {

    /**
     * Called each time a new search result can be read.
     */
    public void searchResultAvailable();

    /**
     * Called once the search has finished.
     */
    public void searchDone();

}
