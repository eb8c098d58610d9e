package com.torvevia.crystalreports.workbench.check;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.BundleCapability;
import org.osgi.framework.wiring.BundleRevision;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Runs inside the workbench that WorkbenchStartsTest starts, once the window is up: starts each bundle of
 * ours (system property workbench.check.bundles), checks that its plugin.xml is all in the registry, that
 * each class it holds and each class its extensions name loads, and that every package it holds is exported. Writes one line per
 * fault ("FAIL ...") and "DONE" to the file in workbench.check.report, then closes the workbench.
 */
public class WorkbenchCheck implements IStartup
{
	/**
	 * Collected during the check and written once at the end, DONE last.
	 */
	private final List<String> lines = new ArrayList<String>();

	public void earlyStartup()
	{
		String report = System.getProperty("workbench.check.report"); //$NON-NLS-1$
		// Without the property, as in an ordinary workbench run, the check does nothing.
		if (report == null)
			return;
		try
		{
			// An empty property splits into one empty name, which the length test skips.
			for (String name : System.getProperty("workbench.check.bundles", "").split(",")) //$NON-NLS-1$ //$NON-NLS-2$
				if (name.length() > 0)
					check(name);
		}
		catch (Throwable t)
		{
			lines.add("FAIL check: " + t); //$NON-NLS-1$
		}
		lines.add("DONE"); //$NON-NLS-1$
		try
		{
			Files.write(Paths.get(report), lines);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// earlyStartup does not run on the UI thread, so the close is posted to the display
		// thread.
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(() -> workbench.close());
	}

	private void check(String name) throws Exception
	{
		Bundle bundle = null;
		// If several bundles share the name, the last one listed is checked.
		for (Bundle b : FrameworkUtil.getBundle(getClass()).getBundleContext().getBundles())
			if (name.equals(b.getSymbolicName()))
				bundle = b;
		if (bundle == null)
		{
			lines.add("FAIL " + name + ": not installed"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		// Fragments cannot be started; they only need to reach RESOLVED.
		boolean fragment = (bundle.adapt(BundleRevision.class).getTypes() & BundleRevision.TYPE_FRAGMENT) != 0;
		try
		{
			// START_TRANSIENT keeps this start out of the bundle's persistent start setting in the
			// configuration.
			if (!fragment)
				bundle.start(Bundle.START_TRANSIENT);
		}
		catch (BundleException e)
		{
			lines.add("FAIL " + name + ": does not start: " + e.getMessage() + (e.getCause() != null ? " caused by " + e.getCause() : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return;
		}
		int wanted = fragment ? Bundle.RESOLVED : Bundle.ACTIVE;
		if (bundle.getState() != wanted)
		{
			lines.add("FAIL " + name + ": state " + bundle.getState() + ", not " + wanted); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return;
		}
		// The OK line is added only when none of the checks below added a FAIL line.
		int faults = lines.size();
		checkClassesAndExports(bundle, fragment);
		if (!fragment)
			checkRegistrations(bundle);
		if (lines.size() == faults)
			lines.add("OK " + name); //$NON-NLS-1$
	}

	/** Every class in the bundle loads, and every package with classes is in its Export-Package. */
	private void checkClassesAndExports(Bundle bundle, boolean fragment)
	{
		Set<String> exported = new HashSet<String>();
		// The declared package capabilities are the packages of Export-Package.
		for (BundleCapability c : bundle.adapt(BundleRevision.class).getDeclaredCapabilities(BundleRevision.PACKAGE_NAMESPACE))
			exported.add((String) c.getAttributes().get(BundleRevision.PACKAGE_NAMESPACE));
		Set<String> held = new HashSet<String>();
		Enumeration<URL> classes = bundle.findEntries("/", "*.class", true); //$NON-NLS-1$ //$NON-NLS-2$
		while (classes != null && classes.hasMoreElements())
		{
			String path = classes.nextElement().getPath();
			if (path.startsWith("/META-INF/")) //$NON-NLS-1$
				continue;
			// A class at the root, "/Foo.class", has its last slash at 0 and gives no package.
			if (path.lastIndexOf('/') > 0)
				held.add(path.substring(1, path.lastIndexOf('/')).replace('/', '.'));
			if (!fragment && !path.endsWith("package-info.class") && !path.endsWith("module-info.class")) //$NON-NLS-1$ //$NON-NLS-2$
				link(bundle, path.substring(1, path.length() - 6).replace('/', '.'), "class"); //$NON-NLS-1$
		}
		held.removeAll(exported);
		for (String p : held)
			lines.add("FAIL " + bundle.getSymbolicName() + ": package " + p + " is not in Export-Package"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The registry holds all of plugin.xml, and each class an extension names loads from the bundle. */
	private void checkRegistrations(Bundle bundle) throws Exception
	{
		String name = bundle.getSymbolicName();
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		IContributor contributor = ContributorFactoryOSGi.createContributor(bundle);
		IExtension[] extensions = registry.getExtensions(contributor);
		int points = registry.getExtensionPoints(contributor).length;
		URL pluginXml = bundle.getEntry("plugin.xml"); //$NON-NLS-1$
		int declaredExtensions = 0, declaredPoints = 0;
		// getHeaders("") gives the raw, unlocalized header values.
		if (pluginXml != null && !bundle.getHeaders("").get("Bundle-SymbolicName").contains("singleton:=true")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			lines.add("FAIL " + name + ": has plugin.xml, so Bundle-SymbolicName needs ;singleton:=true"); //$NON-NLS-1$ //$NON-NLS-2$
		if (pluginXml != null)
		{
			try (InputStream in = pluginXml.openStream())
			{
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
				// Only the direct children of the root element are counted, as the registry reads
				// them.
				for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
				{
					if (!(n instanceof Element))
						continue;
					Element e = (Element) n;
					if ("extension".equals(e.getTagName())) //$NON-NLS-1$
						declaredExtensions++;
					else if ("extension-point".equals(e.getTagName())) //$NON-NLS-1$
					{
						declaredPoints++;
						String schema = e.getAttribute("schema"); //$NON-NLS-1$
						// The schema path is relative to the bundle root; an empty attribute means
						// no schema was declared.
						if (schema.length() > 0 && bundle.getEntry(schema) == null)
							lines.add("FAIL " + name + ": schema " + schema + " is not in the bundle"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}
			}
		}
		// Unequal counts mean the registry dropped or never read part of plugin.xml.
		if (declaredExtensions != extensions.length || declaredPoints != points)
			lines.add("FAIL " + name + ": plugin.xml declares " + declaredExtensions + " extensions and " + declaredPoints //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ " extension points, the registry holds " + extensions.length + " and " + points); //$NON-NLS-1$ //$NON-NLS-2$
		for (IExtension extension : extensions)
		{
			// An extension whose point is not in the registry is never read by anyone.
			if (registry.getExtensionPoint(extension.getExtensionPointUniqueIdentifier()) == null)
				lines.add("FAIL " + name + ": no extension point " + extension.getExtensionPointUniqueIdentifier()); //$NON-NLS-1$ //$NON-NLS-2$
			for (IConfigurationElement element : extension.getConfigurationElements())
				checkClasses(bundle, extension.getExtensionPointUniqueIdentifier(), element);
		}
	}

	/** Attributes "class", "...Class" and "defaultHandler" name classes (an optional ":data" after the name). */
	private void checkClasses(Bundle bundle, String point, IConfigurationElement element)
	{
		for (String attribute : element.getAttributeNames())
		{
			if (!attribute.equals("class") && !attribute.endsWith("Class") && !attribute.equals("defaultHandler")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				continue;
			String className = element.getAttribute(attribute).trim();
			// "com.a.B:data" becomes "com.a.B"; data after the colon goes to the class and is not
			// part of its name.
			int colon = className.indexOf(':');
			if (colon >= 0)
				className = className.substring(0, colon);
			if (className.length() == 0)
				continue;
			link(bundle, className, point + " <" + element.getName() + " " + attribute + "=...>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		for (IConfigurationElement child : element.getChildren())
			checkClasses(bundle, point, child);
	}

	/** Loads the class from the bundle, with the types its members name. */
	private void link(Bundle bundle, String className, String what)
	{
		try
		{
			Class<?> c = bundle.loadClass(className);
			// loadClass alone does not load the types the members name; these calls do, so a
			// missing import surfaces here.
			c.getDeclaredMethods();
			c.getDeclaredFields();
			c.getDeclaredConstructors();
		}
		catch (Throwable t)
		{
			lines.add("FAIL " + bundle.getSymbolicName() + ": " + what + " " + className + " does not load: " + t); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}
}
