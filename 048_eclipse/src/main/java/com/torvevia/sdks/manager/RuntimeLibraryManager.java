package com.torvevia.sdks.manager;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.sdks.manager.model.ClassResource;
import com.torvevia.sdks.manager.model.ContextParam;
import com.torvevia.sdks.manager.model.JavaLibrary;
import com.torvevia.sdks.manager.model.Library;
import com.torvevia.sdks.manager.model.Resource;
import com.torvevia.sdks.manager.model.Servlet;
import com.torvevia.sdks.manager.model.Taglib;
import com.torvevia.sdks.manager.model.Version;
import com.torvevia.sdks.manager.model.WebConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * The runtime libraries plug-ins declare in the "com.torvevia.sdks.manager.libraries" extension
 * point:
 * <pre>
 * &lt;library id="..." defaultVersion="..."&gt;
 *   &lt;version id="..."&gt;
 *     &lt;javaLibrary src="lib/x.jar" dest="x.jar" removeable="true"/&gt;
 *     &lt;resource src="web/viewers" dest="viewers" removeable="true"/&gt;
 *     &lt;classResource src="template/CRConfig.xml" dest="CRConfig.xml" removeable="false"/&gt;
 *     &lt;webConfiguration&gt;
 *       &lt;servlet name="..." className="..." description="..." loadOnStartup="1" urlMapping="..."/&gt;
 *       &lt;contextParam name="..." value="..."/&gt;
 *       &lt;taglib uri="..." location="..."/&gt;
 *     &lt;/webConfiguration&gt;
 *   &lt;/version&gt;
 * &lt;/library&gt;
 * </pre>
 * src is relative to the declaring bundle.
 */
public final class RuntimeLibraryManager {

	public static final String EXTENSION_POINT_ID = "com.torvevia.sdks.manager.libraries"; //$NON-NLS-1$

	/**
	 * Filled on first use, under the class lock held by getLibraries and addLibrary.
	 */
	private static Map<String, Library> libraries;

	private RuntimeLibraryManager() {
	}

	/**
	 * Reads the extension registry only once; later calls return the same map, with any libraries
	 * addLibrary has added.
	 */
	private static synchronized Map<String, Library> getLibraries() {
		if (libraries == null) {
			libraries = new HashMap<String, Library>();
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			// Without a registry, the map holds only the libraries passed to addLibrary.
			if (registry != null) {
				for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT_ID)) {
					// A declaration that throws is logged under its contributor's name and
					// skipped, and the rest still load.
					try {
						addLibrary(readLibrary(element));
					} catch (RuntimeException e) {
						LogManager.getInstance().message(LogManager.ERROR, element.getContributor().getName(), e);
					}
				}
			}
		}
		return libraries;
	}

	public static synchronized void addLibrary(Library library) {
		// A library with the same id replaces the earlier entry. Both synchronized methods take
		// the same reentrant lock, so this call does not block while getLibraries is loading.
		getLibraries().put(library.getId(), library);
	}

	/**
	 * Null when no plug-in declares the library.
	 */
	public static Library getLibrary(String libraryId) {
		return getLibraries().get(libraryId);
	}

	public static String getDefaultVersion(String libraryId) {
		Library library = getLibrary(libraryId);
		return library == null ? null : library.getDefaultVersion();
	}

	/**
	 * Null when the library or the version is unknown.
	 */
	public static Version getLibraryVersion(String libraryId, String version) {
		Library library = getLibrary(libraryId);
		return library == null ? null : library.getVersion(version);
	}

	private static Library readLibrary(IConfigurationElement element) {
		// outside a running platform src is a plain path
		Bundle bundle = Platform.isRunning() ? Platform.getBundle(element.getContributor().getName()) : null;
		Library library = new Library(element.getAttribute("id"), element.getAttribute("defaultVersion")); //$NON-NLS-1$ //$NON-NLS-2$
		for (IConfigurationElement v : element.getChildren("version")) { //$NON-NLS-1$
			Version version = new Version(v.getAttribute("id")); //$NON-NLS-1$
			for (IConfigurationElement e : v.getChildren("javaLibrary")) { //$NON-NLS-1$
				version.getJavaLibrary().add(new JavaLibrary(bundle, e.getAttribute("src"), e.getAttribute("dest"), isRemoveable(e))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			for (IConfigurationElement e : v.getChildren("resource")) { //$NON-NLS-1$
				version.getResource().add(new Resource(bundle, e.getAttribute("src"), e.getAttribute("dest"), isRemoveable(e))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			for (IConfigurationElement e : v.getChildren("classResource")) { //$NON-NLS-1$
				version.getClassResource().add(new ClassResource(bundle, e.getAttribute("src"), e.getAttribute("dest"), isRemoveable(e))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			for (IConfigurationElement w : v.getChildren("webConfiguration")) { //$NON-NLS-1$
				WebConfiguration config = new WebConfiguration();
				for (IConfigurationElement e : w.getChildren("servlet")) { //$NON-NLS-1$
					// A missing loadOnStartup becomes -1. A non-numeric one throws
					// NumberFormatException, which drops the whole library.
					String load = e.getAttribute("loadOnStartup"); //$NON-NLS-1$
					config.getServlets().add(new Servlet(e.getAttribute("name"), e.getAttribute("className"), //$NON-NLS-1$ //$NON-NLS-2$
							e.getAttribute("description"), load == null ? -1 : Integer.parseInt(load), //$NON-NLS-1$
							e.getAttribute("urlMapping"))); //$NON-NLS-1$
				}
				for (IConfigurationElement e : w.getChildren("contextParam")) { //$NON-NLS-1$
					config.getContextParams().add(new ContextParam(e.getAttribute("name"), e.getAttribute("value"))); //$NON-NLS-1$ //$NON-NLS-2$
				}
				for (IConfigurationElement e : w.getChildren("taglib")) { //$NON-NLS-1$
					config.getTaglibs().add(new Taglib(e.getAttribute("uri"), e.getAttribute("location"))); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// Each webConfiguration element adds its own entry.
				version.getConfiguration().add(config);
			}
			// A repeated version id replaces the earlier version in the library.
			library.addVersion(version);
		}
		return library;
	}

	private static boolean isRemoveable(IConfigurationElement e) {
		// Only the exact text "false" makes a resource non-removeable; an absent attribute or any
		// other value means removeable.
		return !"false".equals(e.getAttribute("removeable")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
