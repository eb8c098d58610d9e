package com.torvevia.crystalreports.designer.uibase;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 * The filter of the element trees: an element matches when the text the tree shows for it (the
 * element's label when the tree's label provider gives no text) contains a word matching the
 * pattern.
 */
public class ElementPatternFilter extends PatternFilter
{
    protected boolean isLeafMatch(Viewer viewer, Object element)
    {
        String text = null;
        // The tree's own label provider comes first, so matching follows the text the tree shows.
        if (viewer instanceof StructuredViewer && ((StructuredViewer) viewer).getLabelProvider() instanceof ILabelProvider)
            text = ((ILabelProvider) ((StructuredViewer) viewer).getLabelProvider()).getText(element);
        // Without text from the tree, either from a viewer of another kind or from a provider that
        // returns null, the element's display name is matched.
        if (text == null)
            text = ElementLabelProvider.getInstance().getText(element);
        return text != null && wordMatches(text);
    }
}
