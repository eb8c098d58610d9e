/*
 * Activator that holds the shared plugin instance and keeps the engine in step with two
 * preferences. On start it registers a listener on its preference store, then pushes the current
 * externalLibraries and javaUFLs values into the engine through EngineConfiguration. From then on,
 * each change to either key is forwarded the same way. getDefault returns null before construction
 * and after stop.
 */
package com.torvevia.crystalreports.designer.enginepreferences;

import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class EnginePreferencesPlugin extends AbstractUIPlugin
{

    // The shared instance
    private static EnginePreferencesPlugin plugin = null;

    public EnginePreferencesPlugin()
    {
        // Storing the instance here is what lets the preference page and helper reach the store
        // via getDefault.
        plugin = this;
    }

    private static final IPropertyChangeListener propertyChangeListener = new IPropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent event)
        {
            assert null != event;

            // Keys other than these two, such as pojoDialogDisabled, are ignored.
            if (event.getProperty().equals(PreferenceConstants.externalLibraries))
                EngineConfiguration.refreshClassJail((String) event.getNewValue());
            else if (event.getProperty().equals(PreferenceConstants.javaUFLs))
                EngineConfiguration.refreshUfls((String) event.getNewValue());
        }
    };

    public void start(BundleContext context) throws Exception
    {
        super.start(context);

        // make sure UIBasePlugin is started
        UIBasePlugin.getDefault();
        
        // add ourselves as the listener for preference changes
        getPreferenceStore().addPropertyChangeListener(propertyChangeListener);
        
        // Update engine with current preference values
        EngineConfiguration.refreshClassJail(getPreferenceStore().getString(PreferenceConstants.externalLibraries));
        // getString yields an empty string for an unset key. An empty UFL list parses to an empty
        // array, so no class names are added after the clear.
        EngineConfiguration.refreshUfls(getPreferenceStore().getString(PreferenceConstants.javaUFLs));
    }

    public void stop(BundleContext context) throws Exception
    {
        super.stop(context);
        // After shutdown getDefault returns null, so callers that dereference it fail.
        plugin = null;
    }

    public static EnginePreferencesPlugin getDefault()
    {
        return plugin;
    }

}
