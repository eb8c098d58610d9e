package com.torvevia.crystalreports.designer.uibase.actions;

/**
 * Our custom command IDs. These are applied to Crystal-specific commands to provide us with
 * functionality we wouldn't have otherwise.
 * 
 */
public class CommandID
{
    /**
     * These identifiers must match the command ids declared in the plug-in extensions; renaming
     * one breaks the binding.
     */
    public static final String ZOOM_SPECIFIC = "com.torvevia.crystalreports.commands.zoomspecific"; //$NON-NLS-1$

    public static final String PARAMETER_ZOOM_LEVEL = "com.torvevia.crystalreports.commands.zoom.level"; //$NON-NLS-1$

    public static final String ZOOM_IN = "com.torvevia.crystalreports.commands.zoomin"; //$NON-NLS-1$

    public static final String ZOOM_OUT = "com.torvevia.crystalreports.commands.zoomout"; //$NON-NLS-1$

    public static final String ZOOM_TO = "com.torvevia.crystalreports.commands.zoomto"; //$NON-NLS-1$

    public static final String ZOOM_PAGE = "com.torvevia.crystalreports.commands.zoompage"; //$NON-NLS-1$

    public static final String ZOOM_WIDTH = "com.torvevia.crystalreports.commands.zoomwidth"; //$NON-NLS-1$

    public static final String ZOOM_ACTUALSIZE = "com.torvevia.crystalreports.commands.zoomactualsize"; //$NON-NLS-1$

    /**
     * The value of this parameter is either PARM_ZOOMTOGGLE_PAGE or PARM_ZOOMTOGGLE_WIDTH.
     */
    public static final String PARM_ZOOMTOGGLE = "com.torvevia.crystalreports.commands.params.zoomtoggle"; //$NON-NLS-1$

    public static final String PARM_ZOOMTOGGLE_PAGE = "page"; //$NON-NLS-1$

    public static final String PARM_ZOOMTOGGLE_WIDTH = "width"; //$NON-NLS-1$

    public static final String GOTO_PAGE_BY_NUMBER = "com.torvevia.crystalreports.commands.preview.goto.page.by.number"; //$NON-NLS-1$
    
    public static final String EDIT = "com.torvevia.crystalreports.commands.edit"; //$NON-NLS-1$

    public static final String OPEN_URL = "com.crystalreports.commands.openurl"; //$NON-NLS-1$
}
