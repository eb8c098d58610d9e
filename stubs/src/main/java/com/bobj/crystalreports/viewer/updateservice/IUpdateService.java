// Stand-in for the viewer host's update service hook (com.bobj.crystalreports.viewer.updateservice), not served by any registry.
package com.bobj.crystalreports.viewer.updateservice;

/**
 * The host's "check for updates" entry point.
 */
public interface IUpdateService
{
    boolean isAutoUpdateEnabled();

    void setAutoUpdateEnabled(boolean enabled);

    void runUpdateService();
}
