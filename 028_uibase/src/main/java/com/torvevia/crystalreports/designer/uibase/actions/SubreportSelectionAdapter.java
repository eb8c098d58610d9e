/*
 * Narrows the single-element selection check so that only a subreport element is accepted; the
 * inherited check and the type test must both pass.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;

/**
 * Accepts a selection of one subreport.
 */
public class SubreportSelectionAdapter extends SingleElementSelectionAdapter
{
    @Override
    protected boolean canHandle(Object obj)
    {
        return super.canHandle(obj) && obj instanceof ISubreportElement;
    }
}
