/*
 * Workbench early-startup hook whose earlyStartup method does nothing.
 */
package com.torvevia.integration.eclipse.crystalreports.configure.projects;

import org.eclipse.ui.IStartup;

public class Startup implements IStartup
{

    public void earlyStartup()
    {
    }

}
