package com.torvevia.crystalreports.designer.uibase.styles;

/**
 * Gives the styled object of the current selection of a part; parts offer it as an adapter.
 */
public interface StyleService
{
    /**
     * Null when nothing styled is selected, and StyleContextManager then turns the style context
     * off.
     */
    StyledObject getCurrentStyledObject();

    void addStyleListener(StyleListener listener);

    void removeStyleListener(StyleListener listener);
}
