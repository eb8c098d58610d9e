/*
 * Builds a private extension registry, contributes a configurator extension point and a
 * runtime-library extension point to it, installs it as the default registry, then checks how
 * ProjectConfiguratorsManager orders configurators and which jar paths ClasspathReader reports for
 * a library.
 */
package com.torvevia.integration.eclipse.crystalreports.configure.projects.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.torvevia.integration.eclipse.crystalreports.configure.projects.IProjectConfigurator;
import com.torvevia.integration.eclipse.jdt.libraries.shared.ClasspathReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Configurators and runtime libraries contributed through the extension registry.
 */
public class ProjectConfiguratorsManagerTest {

	/**
	 * Low, High and AlsoLow differ only by class, which is the one thing the tests compare.
	 */
	public static class Low extends Base {
	}

	public static class High extends Base {
	}

	public static class AlsoLow extends Base {
	}

	/**
	 * A configurator that does no setup, never reports itself installed and always lets later ones
	 * run, so only the manager's ordering shows in the results.
	 */
	abstract static class Base implements IProjectConfigurator {
		public boolean continueToNextConfigurator() {
			return true;
		}

		public void setupProject(IProject project, IProgressMonitor monitor) {
		}

		public boolean isInstalled(IProject project) {
			return false;
		}
	}

	@BeforeClass
	public static void registry() throws Exception {
		// The same token is passed to every addContribution call, since the registry only accepts
		// contributions carrying the key it was created with.
		Object token = new Object();
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		String prefix = ProjectConfiguratorsManagerTest.class.getName();
		// Four declarations: AlsoLow with no priority, Low at 10, High at 50 and AlsoLow again at
		// 10; the contributor name is the namespace the extension point id is qualified with.
		contribute(registry, token, "com.torvevia.integration.eclipse.crystalreports.configure.projects",
				"<plugin><extension-point id=\"projectConfigurator\" name=\"c\"/>"
				+ "<extension point=\"com.torvevia.integration.eclipse.crystalreports.configure.projects.projectConfigurator\">"
				+ "<configurator class=\"" + prefix + "$AlsoLow\" nature=\"n\"/>"
				+ "<configurator class=\"" + prefix + "$Low\" priority=\"10\" nature=\"n\"/>"
				+ "<configurator class=\"" + prefix + "$High\" priority=\"50\" nature=\"n\"/>"
				+ "<configurator class=\"" + prefix + "$AlsoLow\" priority=\"10\" nature=\"n\"/></extension></plugin>");
		// Library lib has versions 1 and 2, with 2 as default; version 2 lists two jars.
		contribute(registry, token, "com.torvevia.sdks.manager",
				"<plugin><extension-point id=\"libraries\" name=\"l\"/>"
				+ "<extension point=\"com.torvevia.sdks.manager.libraries\"><library id=\"lib\" defaultVersion=\"2\">"
				+ "<version id=\"1\"><javaLibrary src=\"/v1/a.jar\"/></version>"
				+ "<version id=\"2\"><javaLibrary src=\"/v2/a.jar\"/><javaLibrary src=\"/v2/b.jar\"/></version>"
				+ "</library></extension></plugin>");
		// Makes the registry the default one, so code reading the default registry during the
		// tests sees these contributions.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	/**
	 * Adds xml as a non-persistent contribution; name serves as both contributor and contribution
	 * name.
	 */
	private static void contribute(IExtensionRegistry registry, Object token, String name, String xml) {
		registry.addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
				ContributorFactorySimple.createContributor(name), false, name, null, token);
	}

	@Test
	public void configuratorsComeInDescendingPriority() {
		// Only the first two entries are checked here; the complete order is asserted by the next
		// test.
		Iterator<ConfiguratorInfo> it = ProjectConfiguratorsManager.getConfigurators().iterator();
		assertEquals(High.class, it.next().getConfigurator().getClass());
		assertEquals(Low.class, it.next().getConfigurator().getClass());
	}

	@Test
	public void configuratorsOfEqualPriorityAreAllKeptInContributionOrderAndOneWithoutPriorityIsSkipped() {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (ConfiguratorInfo info : ProjectConfiguratorsManager.getConfigurators()) {
			classes.add(info.getConfigurator().getClass());
		}
		// Four declarations yield three configurators: the AlsoLow without priority is dropped,
		// and the two entries at 10 keep their contribution order, Low before AlsoLow.
		assertEquals(Arrays.asList(High.class, Low.class, AlsoLow.class), classes);
	}

	@Test
	public void libraryPathsAreThoseOfTheDefaultVersion() {
		// Version 2 is the default, so its a.jar and b.jar come back as absolute paths in
		// declaration order, and version 1's jar is absent.
		assertArrayEquals(new String[] { new File("/v2/a.jar").getAbsolutePath(), new File("/v2/b.jar").getAbsolutePath() },
				ClasspathReader.getLibraries("lib"));
	}
}
