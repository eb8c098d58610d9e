package com.torvevia.crystalreports.designer.uibase.statusline;

/**
 * A part of the status line that is told to bring itself up to date.
 */
public interface StatusLineUpdateListener
{
    /**
     * Called for each listener registered with IStatusLineProvider.
     */
    void updateStatusLine();
}
