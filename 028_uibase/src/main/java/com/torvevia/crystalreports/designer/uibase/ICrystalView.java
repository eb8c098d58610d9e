package com.torvevia.crystalreports.designer.uibase;

/**
 * This interface is used to identify views that implement ICrystalView. It
 * allows other views to differentiate the type of CrystalViews there are.
 * 
 */
public interface ICrystalView
{
    /**
     * These are the view kinds that ICrystalView implementations can report.
     */
    public enum ViewType
    {
        fieldExplorer
    }

    public ViewType getViewType();
}
