package com.torvevia.crystalreports.designer.uibase.actions;

import java.util.List;

/**
 * Accepts a selection of exactly one element.
 */
public class SingleElementSelectionAdapter extends ElementSelectionAdapter
{
    @Override
    protected boolean canHandleList(List<Object> list)
    {
        // An empty selection and a selection of two or more elements are both rejected.
        return list.size() == 1;
    }
}
