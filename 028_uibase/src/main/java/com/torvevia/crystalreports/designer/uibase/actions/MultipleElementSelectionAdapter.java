package com.torvevia.crystalreports.designer.uibase.actions;

import java.util.List;

/**
 * Accepts a selection of one or more elements.
 */
public class MultipleElementSelectionAdapter extends ElementSelectionAdapter
{
    @Override
    protected boolean canHandleList(List<Object> list)
    {
        // An empty list is rejected; any count from one up is accepted.
        return !list.isEmpty();
    }
}
