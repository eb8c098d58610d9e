/*
 * Value holder that pairs a contributed configurator with its priority and nature id.
 * ProjectConfiguratorsManager orders holders by priority, and the handler runs the configurator
 * only on projects that have that nature.
 */
package com.torvevia.integration.eclipse.crystalreports.configure.projects.internal;

import com.torvevia.integration.eclipse.crystalreports.configure.projects.IProjectConfigurator;

public class ConfiguratorInfo
{
    private int priority;
    private String nature;
    private IProjectConfigurator configurator;

    public ConfiguratorInfo(int priority, String nature, IProjectConfigurator configurator)
    {
        this.priority = priority;
        this.nature = nature;
        this.configurator = configurator;
    }

    public int getPriority()
    {
        return priority;
    }

    public String getNature()
    {
        return nature;
    }

    public IProjectConfigurator getConfigurator()
    {
        return configurator;
    }
}
