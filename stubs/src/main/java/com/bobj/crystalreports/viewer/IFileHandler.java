// Stand-in for the viewer host's file handler hook (com.bobj.crystalreports.viewer), not served by any registry.
package com.bobj.crystalreports.viewer;

/**
 * Handles a file the viewer was asked to open; answers whether it took it.
 */
public interface IFileHandler
{
    boolean handle(String filename);
}
