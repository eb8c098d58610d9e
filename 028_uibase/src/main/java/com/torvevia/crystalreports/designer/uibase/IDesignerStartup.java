package com.torvevia.crystalreports.designer.uibase;

/**
 * Reports designer startup interface. The extension point should be called at
 * startup.
 * 
 */
public interface IDesignerStartup
{
    /**
     * Called once at designer startup through the extension point.
     */
    public void startup();
}
