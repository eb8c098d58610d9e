package com.torvevia.crystalreports.designer.uibase.styles;

/**
 * Told when the styled object of a style service changes.
 */
public interface StyleListener
{
    /**
     * Also called when the current part changes, through StyleServiceEditorChangedListener.
     */
    void styledObjectChanged();
}
