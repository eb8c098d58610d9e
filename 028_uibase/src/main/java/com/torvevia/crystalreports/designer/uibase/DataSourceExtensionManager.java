package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.uibase.edam.EDataSource;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Manages the registry of EDataSource extensions.
 * 
 * 
 */
public class DataSourceExtensionManager {
	/**
	 * The singleton generated for this class.
	 */
	private static final DataSourceExtensionManager singleton = new DataSourceExtensionManager();

	/**
	 * Default constructor.
	 */
	private DataSourceExtensionManager() {
		// Not to be instantiated.
	}

	/**
	 * @return The active instance of this singleton (never null).
	 */
	public static final DataSourceExtensionManager getInstance() {
		return singleton;
	}

	/**
	 * The list of extensions.This list is loaded once the first time you call
	 * getBrowsers
	 */
	private List<EDataSource> sources = null;

	/**
	 * The list of extensions that are also usable for setTable locations.
	 * This list is loaded once the first time you call
	 * getTableLocationBrowsers.
	 */
	private List<EDataSource> tableLocationSources = null;

	/**
	 * This is the private method that loads the sources of the extensions
	 */
	private void loadExtensions() {
		// Both lists are rebuilt together, so loading through either getter fills the other one
		// too.
		sources = new ArrayList<EDataSource>();
		tableLocationSources = new ArrayList<EDataSource>();

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extension = registry
				.getExtensionPoint("com.torvevia.crystalreports.designer.editor.datasources"); //$NON-NLS-1$
		// If the extension point is missing, both lists stay empty rather than null, so loading is
		// not retried.
		if (extension != null) {
			IExtension[] extensions = extension.getExtensions();
			for (int i = 0; i < extensions.length; i++) {
				IConfigurationElement[] configElements = extensions[i]
						.getConfigurationElements();
				for (int j = 0; j < configElements.length; j++) {
					try {
						// A CoreException from one element is reported discreetly and skipped, and
						// the remaining elements still load.
						Object datasource = configElements[j]
								.createExecutableExtension("class"); //$NON-NLS-1$
						// if this is an instance of EDataSource then add it to
						// the list
						if (datasource instanceof EDataSource) {
							// Objects that are not EDataSource instances are silently dropped.
							sources.add((EDataSource) datasource);
							String useInSTL = configElements[j]
									.getAttribute("useInSetTableLocation"); //$NON-NLS-1$
							// The "useInSetTableLocation" attribute must be "true"
							// (case-insensitive); a missing or other value excludes the source.
							if (Boolean.valueOf(useInSTL).booleanValue()) {
								tableLocationSources.add((EDataSource) datasource);
							}
						}
					} catch (CoreException e) {
						ErrorService.handleErrorDiscreet(e);
					}
				}
			}
		}
	}

	/**
	 * @return The List of selectors
	 */
	public List<EDataSource> getBrowsers() {
		// Lazy initialization here is unsynchronized, so concurrent first calls may each run
		// loadExtensions.
		if (null == sources) {
			loadExtensions();
		}
		return sources;
	}

	/**
	 * This method returns the list of datasources that can work for
	 * setTableLocation
	 * 
	 * @return a List of sources that are usable in setTableLocation
	 */
	public List<EDataSource> getTableLocationBrowsers() {
		if (null == tableLocationSources) {
			loadExtensions();
		}
		return tableLocationSources;
	}
}
