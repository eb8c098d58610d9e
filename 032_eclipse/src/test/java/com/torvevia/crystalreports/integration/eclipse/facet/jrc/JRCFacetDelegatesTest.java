/*
 * Runs JRCFacetInstallDelegate, JRCFacetUninstallDelegate and FacetUtils on a web project laid out
 * in a temporary folder and reached through FileResources proxies. setUp registers version 12 of
 * the facet's runtime library with RuntimeLibraryManager: one jar, one viewer resource, a
 * CRConfig.xml class resource, and a web configuration with a servlet, a context parameter and a
 * taglib. It then builds the project directories and a chain of proxy data models that the
 * delegates read. Each test runs the delegates and checks the files under WebContent and src and
 * the text of web.xml. RuntimeLibraryManager is static, and setUp calls addLibrary before every
 * test.
 */
package com.torvevia.crystalreports.integration.eclipse.facet.jrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.integration.eclipse.facets.shared.FacetUtils;
import com.torvevia.sdks.manager.RuntimeLibraryManager;
import com.torvevia.sdks.manager.model.ClassResource;
import com.torvevia.sdks.manager.model.ContextParam;
import com.torvevia.sdks.manager.model.JavaLibrary;
import com.torvevia.sdks.manager.model.Library;
import com.torvevia.sdks.manager.model.Resource;
import com.torvevia.sdks.manager.model.Servlet;
import com.torvevia.sdks.manager.model.Taglib;
import com.torvevia.sdks.manager.model.Version;
import com.torvevia.sdks.manager.model.WebConfiguration;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetProjectCreationDataModelProperties;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Installs and uninstalls the runtime facet on a web project made for the test.
 */
public class JRCFacetDelegatesTest {

	private static final String FACET = JRCFacetConfigurationFactory.JRC_FACET_ID;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File web;
	private IProject project;
	private IProjectFacetVersion fv;
	private IDataModel config;

	@Before
	public void setUp() throws IOException {
		File runtime = tmp.newFolder("runtime");
		File jar = write(new File(runtime, "lib/reportruntime.jar"), "jar");
		File viewer = write(new File(runtime, "viewers/viewer.js"), "js");
		File crConfig = write(new File(runtime, "CRConfig.xml"), "<config><keycode>AAA</keycode></config>");
		// A system property naming the keycode file, which lists AAA and BBB while CRConfig.xml
		// already holds AAA; the install test expects each code exactly once afterwards.
		System.setProperty("com.torvevia.keycode.file", write(new File(runtime, "keycodes"), "AAA\nBBB\n").getPath());

		Version version = new Version("12");
		// The tests expect the jar in WebContent/WEB-INF/lib under its own name, the viewer under
		// WebContent/reportviewers and CRConfig.xml in the src folder.
		version.getJavaLibrary().add(new JavaLibrary(null, jar.getPath(), null, true));
		version.getResource().add(new Resource(null, viewer.getPath(), "reportviewers/", true));
		version.getClassResource().add(new ClassResource(null, crConfig.getPath(), "CRConfig.xml", false));
		WebConfiguration wc = new WebConfiguration();
		wc.getServlets().add(new Servlet("ViewerServlet", "com.example.ViewerServlet", null, 1, "/viewer"));
		wc.getContextParams().add(new ContextParam("image_uri", "reportviewers"));
		wc.getTaglibs().add(new Taglib("/viewer.tld", "/WEB-INF/viewer.tld"));
		version.getConfiguration().add(wc);
		Library library = new Library(FACET, "12");
		library.addVersion(version);
		RuntimeLibraryManager.addLibrary(library);

		web = tmp.newFolder("web");
		new File(web, "src").mkdirs();
		new File(web, "WebContent/WEB-INF/lib").mkdirs();
		// The starting web.xml already has a display name and a welcome file, so the tests can
		// check that existing content survives.
		write(new File(web, "WebContent/WEB-INF/web.xml"), "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">"
				+ "<display-name>web</display-name><welcome-file-list><welcome-file>index.jsp</welcome-file></welcome-file-list></web-app>");
		project = FileResources.project(web);

		// The facet proxy answers every call with the facet id; the version proxy answers
		// getProjectFacet with that facet and every other call with "12".
		final IProjectFacet facet = (IProjectFacet) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IProjectFacet.class }, (p, m, a) -> FACET);
		fv = (IProjectFacetVersion) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IProjectFacetVersion.class }, (p, m, a) -> m.getName().equals("getProjectFacet") ? facet : "12");
		// The model chain: config's MASTER_PROJECT_DM key gives the master model, whose
		// FACET_DM_MAP gives a map model, whose jst.web entry gives a model with source folder
		// src.
		Map<String, Object> webFacet = new HashMap<String, Object>();
		webFacet.put("IWebFacetInstallDataModelProperties.SOURCE_FOLDER", "src");
		Map<String, Object> facets = new HashMap<String, Object>();
		facets.put("jst.web", FileResources.model(IDataModel.class, webFacet));
		Map<String, Object> master = new HashMap<String, Object>();
		master.put(IFacetProjectCreationDataModelProperties.FACET_DM_MAP,
				FileResources.model(IFacetProjectCreationDataModelProperties.FacetDataModelMap.class, facets));
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("FacetInstallDataModelProvider.MASTER_PROJECT_DM", FileResources.model(IDataModel.class, master));
		// NOTIFICATION_OPERATION resolves to a proxy backed by this same values map.
		values.put("FacetDataModelProvider.NOTIFICATION_OPERATION", FileResources.model(IDataModelOperation.class, values));
		config = (IDataModel) FileResources.model(IDataModel.class, values);
	}

	private static File write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(web, path).toPath()), StandardCharsets.UTF_8);
	}

	private static int count(String text, String part) {
		// A split limit of -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of matches even at the end of the text, and Pattern.quote keeps characters such
		// as a dot literal. Example: count("AxAx", "x") splits into A, A and an empty piece,
		// giving 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void installCopiesLibrariesAndConfiguresWebXml() throws Exception {
		// fv and config are the proxies from setUp, and no progress monitor is passed.
		new JRCFacetInstallDelegate().execute(project, fv, config, null);

		assertTrue(new File(web, "WebContent/WEB-INF/lib/reportruntime.jar").isFile());
		assertTrue(new File(web, "WebContent/reportviewers/viewer.js").isFile());
		String crConfig = read("src/CRConfig.xml");
		// AAA came with the template and BBB from the keycode file; one of each means no code was
		// written twice.
		assertEquals(1, count(crConfig, "AAA"));
		assertEquals(1, count(crConfig, "BBB"));
		String webXml = read("WebContent/WEB-INF/web.xml");
		assertTrue(webXml.contains("com.example.ViewerServlet"));
		assertTrue(webXml.contains("<url-pattern>/viewer</url-pattern>"));
		assertTrue(webXml.contains("<param-name>image_uri</param-name>"));
		assertTrue(webXml.contains("<taglib-uri>/viewer.tld</taglib-uri>"));
		// index.jsp comes from the original web.xml, showing that existing entries are kept.
		assertTrue(webXml.contains("index.jsp"));
	}

	@Test
	public void installTwiceKeepsOneServlet() throws Exception {
		new JRCFacetInstallDelegate().execute(project, fv, config, null);
		// A second install on the same project must not duplicate the servlet or the taglib entry.
		new JRCFacetInstallDelegate().execute(project, fv, config, null);

		String webXml = read("WebContent/WEB-INF/web.xml");
		assertEquals(1, count(webXml, "com.example.ViewerServlet"));
		assertEquals(1, count(webXml, "<taglib-uri>/viewer.tld</taglib-uri>"));
	}

	@Test
	public void uninstallRemovesLibrariesAndWebXmlEntries() throws Exception {
		new JRCFacetInstallDelegate().execute(project, fv, config, null);
		new JRCFacetUninstallDelegate().execute(project, fv, config, null);

		assertFalse(new File(web, "WebContent/WEB-INF/lib/reportruntime.jar").exists());
		assertFalse(new File(web, "WebContent/reportviewers/viewer.js").exists());
		// CRConfig.xml is expected to stay after uninstall, unlike the jar and the viewer
		// resource.
		assertTrue(new File(web, "src/CRConfig.xml").isFile());
		String webXml = read("WebContent/WEB-INF/web.xml");
		assertFalse(webXml.contains("ViewerServlet"));
		assertFalse(webXml.contains("image_uri"));
		assertFalse(webXml.contains("/viewer.tld"));
	}

	@Test
	public void uninstallRemovesAJarCopiedUnderItsDestName() throws Exception {
		// Adds a jar whose source file name differs from its destination name driver.jar;
		// uninstall must remove the copy under that destination name.
		RuntimeLibraryManager.getLibraryVersion(FACET, "12").getJavaLibrary()
				.add(new JavaLibrary(null, write(tmp.newFile("driver-1.2.jar"), "jar").getPath(), "driver.jar", true));
		new JRCFacetInstallDelegate().execute(project, fv, config, null);
		new JRCFacetUninstallDelegate().execute(project, fv, config, null);

		assertFalse("driver.jar is left in WEB-INF/lib", new File(web, "WebContent/WEB-INF/lib/driver.jar").exists());
	}

	@Test
	public void versionChangeSwapsTheLibrariesOfTheVersions() throws Exception {
		Version next = new Version("13");
		// Version 13 holds only reportruntime13.jar and no web configuration, so after the change
		// the servlet from version 12 is expected to be gone as well.
		next.getJavaLibrary().add(new JavaLibrary(null, write(tmp.newFile("reportruntime13.jar"), "jar").getPath(), null, true));
		RuntimeLibraryManager.getLibrary(FACET).addVersion(next);
		new JRCFacetInstallDelegate().execute(project, fv, config, null);

		FacetUtils.changeLibraryVersion(project, FACET, "12", "13", null, "src");

		assertFalse(new File(web, "WebContent/WEB-INF/lib/reportruntime.jar").exists());
		assertTrue(new File(web, "WebContent/WEB-INF/lib/reportruntime13.jar").isFile());
		assertFalse(read("WebContent/WEB-INF/web.xml").contains("ViewerServlet"));
	}

	@Test
	public void keycodeUpdateAddsOnlyMissingCodes() throws Exception {
		// The existing config holds BBB padded with spaces; the counts require the padded code to
		// be matched rather than added again, while AAA from the keycode file is added once.
		write(new File(web, "src/CRConfig.xml"), "<config><keycode> BBB </keycode></config>");

		FacetUtils.copyCRConfig(ComponentCore.createComponent(project), null, "src");

		String crConfig = read("src/CRConfig.xml");
		assertEquals(1, count(crConfig, "AAA"));
		assertEquals(1, count(crConfig, "BBB"));
	}
}
