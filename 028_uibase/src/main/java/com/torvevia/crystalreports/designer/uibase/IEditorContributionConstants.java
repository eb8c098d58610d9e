package com.torvevia.crystalreports.designer.uibase;

/**
 * editor contribution constant strings/names
 * 
 */
public interface IEditorContributionConstants
{
    /**
     * Crystal Reports main menu id string.
     */
    final static String CR_MENU_ID = "com.torvevia.crystalreports.designer.reportMenu"; //$NON-NLS-1$

    /**
     * Main menu extension string; central registration point for Crystal
     * Reports menu contributions. Note: all menu IDs should have the
     * "cr.menu." prefix.
     * 
     */
    final static String CR_MENU_MAIN = "cr.menu.main.ext"; //$NON-NLS-1$

    /**
     * Data menu extension string.
     */
    final static String CR_MENU_DATA = "cr.menu.data.ext";//$NON-NLS-1$

    /**
     * Data toolbar extension string. Note: all toolbar IDs should have the
     * "cr.toolbar." prefix.
     * 
     */
    final static String CR_TOOLBAR_DATA = "cr.toolbar.data.ext";//$NON-NLS-1$

    /**
     * Toolbar extension string dealing with style (bold, italic, font,
     * etc).
     * 
     */
    final static String CR_TOOLBAR_STYLE = "cr.toolbar.style.ext";//$NON-NLS-1$
}
