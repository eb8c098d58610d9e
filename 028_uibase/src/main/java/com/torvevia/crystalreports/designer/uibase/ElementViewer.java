package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.elements.IElement;

import java.util.List;

/**
 * An editor page that shows report elements and can select them.
 */
public interface ElementViewer
{
    /** Whether elements just added to the report should be selected in this page. */
    boolean canSelectOnAdd(List<IElement> elements);

    /**
     * Takes a single element; each implementing page decides how to select and show it.
     */
    void selectAndReveal(IElement element);
}
