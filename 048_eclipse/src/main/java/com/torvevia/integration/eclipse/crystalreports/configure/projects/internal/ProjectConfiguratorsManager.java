/*
 * Loads the IProjectConfigurator implementations contributed to the projectConfigurator extension
 * point once, when the class is initialized, and keeps them ordered from highest to lowest
 * priority. The static block walks the valid extensions, processConfigurators instantiates and
 * records each usable configurator element, and the block then re-sorts the collected set.
 * ConfigurationProjectHandler iterates getConfigurators in this order.
 */
package com.torvevia.integration.eclipse.crystalreports.configure.projects.internal;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.Activator;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.IProjectConfigurator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

public class ProjectConfiguratorsManager
{
    /**
     * Extension point queried in the static block; only its child elements named CONFIGURATOR are
     * processed.
     */
    private static final String POINT_ID = "com.torvevia.integration.eclipse.crystalreports.configure.projects.projectConfigurator"; //$NON-NLS-1$
    private static final String CONFIGURATOR = "configurator"; //$NON-NLS-1$
    private static final ConfiguratorSorter sorter = new ConfiguratorSorter();
    /**
     * In descending priority; configurators with equal priority are all kept, in the order they
     * were contributed.
     */
    private static Set<ConfiguratorInfo> configurators = new LinkedHashSet<ConfiguratorInfo>();

    static
    {
    	
        final IExtension[] extensions = Platform.getExtensionRegistry().getExtensionPoint(POINT_ID).getExtensions();
        for (int i = 0; i < extensions.length; i++)
        {
            // Extensions whose isValid is false are skipped entirely, along with all their
            // elements.
            if (extensions[i].isValid())
            {
                IExtension extension = extensions[i];
                IConfigurationElement[] elements = extension.getConfigurationElements();
                processConfigurators(elements);
            }
        }
        // A stable sort: equal priorities keep the order of contribution.
        List<ConfiguratorInfo> sorted = new ArrayList<ConfiguratorInfo>(configurators);
        Collections.sort(sorted, sorter);
        // The comparator puts higher priorities first, and rebuilding the LinkedHashSet from the
        // sorted list fixes that order for every later iteration.
        configurators = new LinkedHashSet<ConfiguratorInfo>(sorted);
    }

    /**
     * Use this method to retreive ALL the available configurators contributed through the POINT_ID
     * extension point.
     */
    public static Set<ConfiguratorInfo> getConfigurators()
    {
        // Returns the shared set itself rather than a copy, so callers see the sorted order, and
        // any change one caller makes is seen by every later caller.
        return configurators;
    }

    private static class ConfiguratorSorter implements Comparator<ConfiguratorInfo>
    {
        /*
         * (non-Javadoc)
         * 
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(ConfiguratorInfo o1, ConfiguratorInfo o2)
        {
            // Subtracts the first priority from the second, so the result is positive when o2
            // ranks higher. For example, priorities 5 and 10 give 10 - 5 = 5, so 10 sorts before
            // 5.
            return o2.getPriority() - o1.getPriority();
        }
    }

    private static void processConfigurators(IConfigurationElement[] elements)
    {

        for (IConfigurationElement element : elements)
        {
            // Only elements that are named configurator and are still valid are considered; other
            // child elements are ignored.
            if (CONFIGURATOR.equals(element.getName()) && element.isValid())
            {
                try
                {
                    // Instantiates the class named in the class attribute. A failure raises
                    // CoreException, which is logged below and skips only this element.
                    final Object configuratorObj = element.createExecutableExtension("class");
                    // Objects that do not implement IProjectConfigurator are dropped without a log
                    // entry.
                    if (configuratorObj instanceof IProjectConfigurator)
                    {
                        IProjectConfigurator configurator = (IProjectConfigurator) configuratorObj;
                        // A missing or non-numeric priority throws NumberFormatException; that
                        // configurator is skipped and the remaining ones still load.
                        int priority = Integer.parseInt(element.getAttribute("priority"));
                        // Null when the attribute is absent; the value is stored unchanged.
                        String nature = element.getAttribute("nature");
                        configurators.add(new ConfiguratorInfo(priority, nature, configurator));
                    }
                }
                catch (CoreException e)
                {
                    // Logged with code 1000, after which the loop continues with the next element.
                    LogManager.getInstance().message(1000, Activator.PLUGIN_ID, e);
                }
                catch (NumberFormatException e)
                {
                    // Configurators without a valid priority are skipped.
                }
            }
        }
    }
}
