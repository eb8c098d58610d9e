package com.torvevia.crystalreports.rcputilities;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * Reads extensions from the extension registry and makes the classes they name.
 */
public final class ExtensionHelper {

    /** The attribute naming the class an extension contributes. */
    private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

    private ExtensionHelper() {
    }

    /**
     * @return the configuration elements of every extension of the extension point, in registry
     * order; none when there is no registry.
     */
    public static IConfigurationElement[] getConfigurationElements(String extensionPointId) {
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        if (registry == null) {
            // An empty array, so callers loop without a null check.
            return new IConfigurationElement[0];
        }
        return registry.getConfigurationElementsFor(extensionPointId);
    }

    /**
     * Makes the class named by the element's class attribute.
     * @return the instance, or <code>null</code> if it is not of the given type.
     */
    public static <T> T getClassExtensionInstance(IConfigurationElement element, Class<T> type)
            throws CoreException {
        // Makes a new instance on every call. It throws CoreException when the class cannot be
        // loaded or made.
        Object instance = element.createExecutableExtension(CLASS_ATTRIBUTE);
        // A wrong type gives null, not an exception, and is not logged.
        return type.isInstance(instance) ? type.cast(instance) : null;
    }

    /**
     * Makes the classes of all extensions of the extension point that are of the given type.
     * Extensions that fail to load are logged and skipped.
     */
    public static <T> List<T> getClassExtensionInstances(String extensionPointId, Class<T> type) {
        List<T> instances = new ArrayList<T>();
        for (IConfigurationElement element : getConfigurationElements(extensionPointId)) {
            // Each element is tried alone, so one failing extension does not stop the others.
            T instance = createLogged(element, type);
            if (instance != null) {
                instances.add(instance);
            }
        }
        return instances;
    }

    /**
     * @return the class of the first extension of the extension point that loads and is of the
     * given type, or <code>null</code> if there is none.
     */
    public static <T> T getFirstClassExtensionInstance(String extensionPointId, Class<T> type) {
        for (IConfigurationElement element : getConfigurationElements(extensionPointId)) {
            T instance = createLogged(element, type);
            // Later extensions are not instantiated once one is found.
            if (instance != null) {
                return instance;
            }
        }
        return null;
    }

    private static <T> T createLogged(IConfigurationElement element, Class<T> type) {
        try {
            return getClassExtensionInstance(element, type);
        } catch (CoreException e) {
            // Only CoreException is caught and logged here.
            ErrorService.handleErrorDiscreet(e);
            return null;
        }
    }
}
