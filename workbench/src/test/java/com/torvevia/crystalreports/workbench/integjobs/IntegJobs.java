/*
 * Runs as a workbench startup hook that executes a fixed series of integration checks and writes
 * one result line per check to a file. earlyStartup does nothing unless the integjobs.report
 * system property names the output file. Otherwise it hands each job to run, which records the
 * job's returned failure text, or OK for null, or the text of any throwable it raised. Jobs that
 * touch widgets run on the display thread through syncExec and the rest on the startup thread.
 * After the last job the lines are written and the workbench is closed asynchronously.
 */
package com.torvevia.crystalreports.workbench.integjobs;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.Connection;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.DBField;
import com.dranetor.sdk.occa.report.data.Table;
import com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.AddNewProjectCodeOperation;
import com.torvevia.crystalreports.integration.eclipse.snippets.ReportDropOptionDialog;
import com.torvevia.crystalreports.integration.eclipse.snippets.SnippetManager;
import com.torvevia.crystalreports.integration.eclipse.wtp.JSPGenerator;
import com.torvevia.crystalreports.integration.eclipse.wtp.AddCrystalReportOperation;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;
import com.torvevia.crystalreports.rcputilities.IPreferenceSource;
import com.torvevia.crystalreports.viewershellext.CrXIPreferenceSource;
import com.torvevia.integration.capabilities.librarycomponents.ILibraryComponentModel;
import com.torvevia.integration.capabilities.librarycomponents.jsp.crystalreports.DHTMLPageViewer;
import com.torvevia.integration.capabilities.librarycomponents.model.Property;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyType;
import com.torvevia.integration.eclipse.crystalreports.configure.projects.plugin.ProjectConfigurator;
import com.torvevia.integration.rad.crviewer.preferences.CrystalReportsPageViewerPreferencePage;
import com.torvevia.integration.rad.crviewer.preferences.CrystalReportsViewerPreferencesPlugin;
import com.torvevia.integration.rad.crviewer.preferences.ViewerPreferenceCore;
import com.torvevia.integration.rad.crviewer.preferences.internal.IntegerPrefsStackItem;
import com.torvevia.sdks.jrc.JRCFacetUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.jar.JarOutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * Runs in the workbench that IntegJobsTest starts (system property integjobs.report): each job on a project made for
 * it, one line "name OK" or "name FAIL: why" per job; then closes the workbench.
 */
public class IntegJobs implements IStartup
{
	/**
	 * run adds to this list in call order, and it is written out once at the end; jobs sent
	 * through syncExec add to it too, each one finishing before the next starts.
	 */
	private final List<String> lines = new ArrayList<String>();

	public void earlyStartup()
	{
		String report = System.getProperty("integjobs.report"); //$NON-NLS-1$
		// Without the property the hook returns at once, so an ordinary workbench start runs no
		// jobs.
		if (report == null)
			return;
		// Jobs run strictly one after another in this order; the jobs in this file each create a
		// project with a different name, so they do not collide in the workspace.
		run("webwizard", IntegJobs::webWizard); //$NON-NLS-1$
		run("javawizard", IntegJobs::javaWizard); //$NON-NLS-1$
		run("builder", IntegJobs::builder); //$NON-NLS-1$
		run("builderpath", IntegJobs::builderPath); //$NON-NLS-1$
		run("configurator", IntegJobs::configurator); //$NON-NLS-1$
		run("xisource", IntegJobs::xiSource); //$NON-NLS-1$
		run("viewercode", IntegJobs::viewerCode); //$NON-NLS-1$
		// These jobs create shells, editors or views, so they run on the workbench display thread;
		// syncExec blocks until each one finishes, which keeps the order.
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> run("viewerprefs", IntegJobs::viewerPrefs)); //$NON-NLS-1$
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> run("jspdrop", IntegJobs::jspDrop)); //$NON-NLS-1$
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> run("exploredata", ServerJobs::exploreData)); //$NON-NLS-1$
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> run("promptrefresh", ServerJobs::promptOnRefresh)); //$NON-NLS-1$
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> run("serverreport", ServerJobs::serverOpenAndSave)); //$NON-NLS-1$
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> run("sharedreport", ServerJobs::sharedOpenAndSave)); //$NON-NLS-1$
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> run("boeconfig", ServerJobs::importServers)); //$NON-NLS-1$
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> run("updateoutproc", UpdateJobs::outOfProcessCheck)); //$NON-NLS-1$
		run("containerjava", () -> ProjectJobs.container("Library", "Crystal Reports Runtime Library", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"com.torvevia.crystalreports.integration.eclipse.java.ClasspathContainer", "Reporting Runtime Library")); //$NON-NLS-1$ //$NON-NLS-2$
		run("containerxml", () -> ProjectJobs.container("XmlDriver", "XML and Web Services Driver", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"com.torvevia.crystalreports.integration.eclipse.java.xmldriver.ClasspathContainer", "XML and Web Services Driver")); //$NON-NLS-1$ //$NON-NLS-2$
		run("pojoadd", ProjectJobs::pojoAdd); //$NON-NLS-1$
		run("pojodrop", ProjectJobs::pojoDrop); //$NON-NLS-1$
		run("pojonewcancel", ProjectJobs::pojoNewCancelled); //$NON-NLS-1$
		run("pojonew", ProjectJobs::pojoNew); //$NON-NLS-1$
		run("viewerjsp", ProjectJobs::viewerJsp); //$NON-NLS-1$
		run("javaprojectwizard", ProjectJobs::javaProjectWizard); //$NON-NLS-1$
		run("configureproject", ProjectJobs::configureProject); //$NON-NLS-1$
		run("webprojectwizard", ProjectJobs::webProjectWizard); //$NON-NLS-1$
		run("viewerjspoffer", ProjectJobs::viewerJspOnlyWhereItWorks); //$NON-NLS-1$
		run("enginedriver", ProjectJobs::engineClassPathDriver); //$NON-NLS-1$
		run("builderjdbc", ProjectJobs::builderOnJdbcReport); //$NON-NLS-1$
		try
		{
			// A failure to write the file is only printed and does not stop the close below.
			Files.write(Paths.get(report), lines);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// asyncExec lets the startup hook return before the workbench shuts down.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	private void run(String name, Callable<String> job)
	{
		String why;
		try
		{
			// Any Throwable, errors and assertion failures included, is caught, so one failing job
			// cannot stop the later ones; its toString becomes the reason.
			why = job.call();
		} catch (Throwable e)
		{
			e.printStackTrace();
			why = e.toString();
		}
		// For example, webwizard returning null gives the line webwizard OK, and returning no
		// blank report gives webwizard FAIL: no blank report.
		lines.add(name + (why == null ? " OK" : " FAIL: " + why)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	static IProject project(String name, String... natures) throws Exception
	{
		// Creates and opens a new workspace project and sets its natures; with no natures the list
		// is empty. Creating fails if a project of that name already exists, so each caller needs
		// a fresh name.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(natures);
		project.setDescription(description, null);
		return project;
	}

	/** The web project wizard's blank report step: the report and its viewer JSP (the samples: webprojectwizard). */
	private static String webWizard() throws Exception
	{
		IProject project = project("Web"); //$NON-NLS-1$
		// The jst.web facet is installed at its default version before the operation, which then
		// works in the project's WebContent folder.
		ProjectFacetsManager.create(project, true, null)
				.installProjectFacet(ProjectFacetsManager.getProjectFacet("jst.web").getDefaultVersion(), null, null); //$NON-NLS-1$
		IFolder web = project.getFolder("WebContent"); //$NON-NLS-1$
		// The operation must produce the blank report and a viewer JSP that refers to it by file
		// name.
		new AddCrystalReportOperation(web, null).run(null);
		if (!web.getFile("CrystalReport1.rpt").exists()) //$NON-NLS-1$
			return "no blank report"; //$NON-NLS-1$
		IFile jsp = web.getFile("CrystalReport1-viewer.jsp"); //$NON-NLS-1$
		// The JSP is read from disk with the platform default charset, and its text must contain
		// the report's file name.
		if (!jsp.exists() || !new String(Files.readAllBytes(jsp.getLocation().toFile().toPath())).contains("CrystalReport1.rpt")) //$NON-NLS-1$
			return "no viewer JSP naming the blank report"; //$NON-NLS-1$
		return null;
	}

	static IJavaProject javaProject(String name, String... natures) throws Exception
	{
		// Adds a src folder to a new project and replaces the raw classpath with that source
		// folder alone, so the classpath has no other entries.
		IProject project = project(name, natures);
		project.getFolder("src").create(true, true, null); //$NON-NLS-1$
		IJavaProject javaProject = JavaCore.create(project);
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath().append("src")) }, null); //$NON-NLS-1$
		return javaProject;
	}

	/** The Java project wizard's sample application. */
	private static String javaWizard() throws Exception
	{
		IJavaProject javaProject = javaProject("Java", JavaCore.NATURE_ID); //$NON-NLS-1$
		new AddNewProjectCodeOperation(javaProject, true).run(null);
		// The sample application has to appear as three source files in the samples package under
		// src.
		for (String file : new String[] { "CRJavaHelper.java", "SampleViewerFrame.java", "SampleViewerFrameClient.java" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (!javaProject.getProject().getFile("src/com/torvevia/samples/" + file).exists()) //$NON-NLS-1$
				return "no " + file; //$NON-NLS-1$
		return null;
	}

	private static void addTable(ReportClientDocument doc, String alias, String... attributes) throws Exception
	{
		// Attributes must come in key, value pairs, for example Server Type followed by its value;
		// each pair goes into the connection info. The table gets one empty DBField before it is
		// added to the report.
		ConnectionInfo info = new ConnectionInfo();
		for (int i = 0; i < attributes.length; i += 2)
			info.getAttributes().putStringValue(attributes[i], attributes[i + 1]);
		Connection connection = new Connection();
		connection.setConnectionInfo(info);
		Table table = new Table();
		table.setName(alias);
		table.setConnection(connection);
		table.getDataFields().add(new DBField());
		doc.getDatabaseController().addTable(table, null);
	}

	/** The report-dependency builder: a report's driver jar goes onto the classpath, a missing driver class is marked. */
	private static String builder() throws Exception
	{
		// The second nature turns on the report-dependency builder that the full build below runs.
		IJavaProject javaProject = javaProject("Reports", JavaCore.NATURE_ID, //$NON-NLS-1$
				"com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.javabuilder.nature"); //$NON-NLS-1$
		File jar = File.createTempFile("driver", ".jar"); //$NON-NLS-1$ //$NON-NLS-2$
		// An empty jar is enough, because only its file name is compared on the classpath.
		new JarOutputStream(new FileOutputStream(jar)).close();
		ReportClientDocument doc = ReportClientDocument.createReport();
		// Orders names the jar as a file URI, so the builder must add the jar to the classpath;
		// Items names only a driver class that no jar provides, which must produce a warning that
		// mentions that class.
		addTable(doc, "Orders", "Server Type", "JDBC (JNDI)", "DriverJarFiles", jar.toURI().toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		addTable(doc, "Items", "Server Type", "JDBC (JNDI)", "Database Class Name", "org.example.NoDriver"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// The report is saved to a temporary file and copied into the project as orders.rpt, so
		// the builder sees it as a workspace resource.
		File rpt = File.createTempFile("orders", ".rpt"); //$NON-NLS-1$ //$NON-NLS-2$
		doc.saveCopy(rpt);
		IFile report = javaProject.getProject().getFile("orders.rpt"); //$NON-NLS-1$
		report.create(new FileInputStream(rpt), true, null);
		javaProject.getProject().build(IncrementalProjectBuilder.FULL_BUILD, null);
		boolean onClasspath = false;
		// Only the last path segment is compared, so any entry ending in the jar's temporary file
		// name counts.
		for (IClasspathEntry entry : javaProject.getRawClasspath())
			onClasspath |= entry.getPath().lastSegment().equals(jar.getName());
		if (!onClasspath)
			return "the driver jar is not on the classpath"; //$NON-NLS-1$
		String messages = ""; //$NON-NLS-1$
		// Markers of the data page problem type on the report itself, without subtypes, are joined
		// as severity:message lines; IMarker gives warnings severity 1 and infos severity 0, so a
		// warning line starts with 1:.
		for (IMarker marker : report.findMarkers("com.torvevia.crystalreports.designer.datapage.datapage.problem", false, 0)) //$NON-NLS-1$
			messages += marker.getAttribute(IMarker.SEVERITY, -1) + ":" + marker.getAttribute(IMarker.MESSAGE, "") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The builder must leave a warning naming the missing driver class and at least one info
		// marker; otherwise the lines are returned with | in place of newlines.
		if (!messages.contains(IMarker.SEVERITY_WARNING + ":") || !messages.contains("org.example.NoDriver") //$NON-NLS-1$ //$NON-NLS-2$
				|| !messages.contains(IMarker.SEVERITY_INFO + ":")) //$NON-NLS-1$
			return "markers: " + messages.replace('\n', '|'); //$NON-NLS-1$
		return null;
	}

	/** The report-dependency builder on a driver jar stored as a plain file path, not a URI: the jar goes onto the classpath. */
	private static String builderPath() throws Exception
	{
		IJavaProject javaProject = javaProject("ReportsByPath", JavaCore.NATURE_ID, //$NON-NLS-1$
				"com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.javabuilder.nature"); //$NON-NLS-1$
		File jar = File.createTempFile("driver", ".jar"); //$NON-NLS-1$ //$NON-NLS-2$
		new JarOutputStream(new FileOutputStream(jar)).close();
		ReportClientDocument doc = ReportClientDocument.createReport();
		// The set-up is the same as in builder, except that DriverJarFiles holds the jar's
		// absolute path rather than a URI and there is no second table.
		addTable(doc, "Orders", "Server Type", "JDBC (JNDI)", "DriverJarFiles", jar.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		File rpt = File.createTempFile("orders", ".rpt"); //$NON-NLS-1$ //$NON-NLS-2$
		doc.saveCopy(rpt);
		javaProject.getProject().getFile("orders.rpt").create(new FileInputStream(rpt), true, null); //$NON-NLS-1$
		javaProject.getProject().build(IncrementalProjectBuilder.FULL_BUILD, null);
		for (IClasspathEntry entry : javaProject.getRawClasspath())
			if (entry.getPath().lastSegment().equals(jar.getName()))
				return null;
		return "the driver jar given as a path is not on the classpath"; //$NON-NLS-1$
	}

	/** Configure a plug-in project for reporting: its manifest requires the report SDK bundle. */
	private static String configurator() throws Exception
	{
		// The plug-in project is built from the Java nature, a source-level option and a minimal
		// bundle manifest; isInstalled must be false before setupProject and true after it.
		IProject project = project("Plugin", JavaCore.NATURE_ID); //$NON-NLS-1$
		JavaCore.create(project).setOption(JavaCore.COMPILER_SOURCE, "17"); //$NON-NLS-1$
		project.getFolder("META-INF").create(true, true, null); //$NON-NLS-1$
		project.getFile("META-INF/MANIFEST.MF").create(new ByteArrayInputStream( //$NON-NLS-1$
				"Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: plugin\nBundle-Version: 1.0.0\n".getBytes()), true, null); //$NON-NLS-1$
		ProjectConfigurator configurator = new ProjectConfigurator();
		if (configurator.isInstalled(project))
			return "a new plug-in project counts as configured"; //$NON-NLS-1$
		configurator.setupProject(project, null);
		return configurator.isInstalled(project) ? null : "the manifest does not require the report SDK"; //$NON-NLS-1$
	}

	/** The earlier viewer's preferences, read from its workspace beside ours (made by the test). */
	private static String xiSource() throws Exception
	{
		IPreferenceSource source = null;
		// Of the instances registered at the preferenceSources extension point, the last one that
		// is a CrXIPreferenceSource is kept.
		for (IPreferenceSource s : ExtensionHelper.getClassExtensionInstances("com.torvevia.RCPRuntimeUtilities.preferenceSources", IPreferenceSource.class)) //$NON-NLS-1$
			if (s instanceof CrXIPreferenceSource)
				source = s;
		if (source == null)
			return "the earlier viewer's preference source is not registered"; //$NON-NLS-1$
		IPreferenceStore store = source.getPreferenceStore("com.example"); //$NON-NLS-1$
		// The store for com.example must hold servers set to a,b, values prepared beforehand; a
		// plug-in id with no stored settings must give no store at all.
		if (store == null || !"a,b".equals(store.getString("servers"))) //$NON-NLS-1$ //$NON-NLS-2$
			return "the earlier version's preferences are not read"; //$NON-NLS-1$
		return source.getPreferenceStore("com.example.none") == null ? null : "a store for a plug-in without settings"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The viewer API code of a report dropped on a JSP page: both viewers, on the page (not their own) the drop names. */
	private static String viewerCode() throws Exception
	{
		Map<String, Boolean> options = new HashMap<String, Boolean>();
		// Both viewer outputs are switched on, so the snippet holds code for the page viewer and
		// for the parts viewer.
		options.put("output_pageviewer", Boolean.TRUE); //$NON-NLS-1$
		options.put("output_partviewer", Boolean.TRUE); //$NON-NLS-1$
		String body = SnippetManager.getSnippets(options, "sales", "sales.rpt", "/nowhere/sales.rpt", false).getBodyText(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The body must set setOwnPage(false) on both viewers and pass the HTTP request to the
		// parts viewer; otherwise the body itself is returned with | in place of newlines.
		return body.contains("crystalReportPageViewer.setOwnPage(false);") && body.contains("crystalReportPartsViewer.setOwnPage(false);") //$NON-NLS-1$ //$NON-NLS-2$
				&& body.contains("crystalReportPartsViewer.processHttpRequest(") ? null : body.replace('\n', '|'); //$NON-NLS-1$
	}

	/** The viewer preference initializer and page: defaults, a stored value kept through the page, read back for code generation. */
	private static String viewerPrefs() throws Exception
	{
		Property p = null;
		// Picks the last boolean-typed property in the page viewer model's map; its preference key
		// is PROPERTIES.PAGEVIEWER. followed by its name.
		for (Object o : new DHTMLPageViewer().getModel().getPropertiesMap().values())
			if (((Property) o).getType() == PropertyType.booleanType)
				p = (Property) o;
		String key = "PROPERTIES.PAGEVIEWER." + p.getName(); //$NON-NLS-1$
		// The initializer must have stored the property's default under that key, compared as
		// text.
		if (!p.getDefaultValue().toString().equals(Platform.getPreferencesService().getString(CrystalReportsViewerPreferencesPlugin.PLUGIN_ID, key, null, null)))
			return "no default for " + key; //$NON-NLS-1$
		// The stored value is set to the opposite of the default, so a value the page keeps can be
		// told apart from one it resets.
		boolean changed = !((Boolean) p.getDefaultValue()).booleanValue();
		IPreferenceStore store = CrystalReportsViewerPreferencesPlugin.getInstance().getPreferenceStore();
		store.setValue(key, changed);
		CrystalReportsPageViewerPreferencePage page = new CrystalReportsPageViewerPreferencePage();
		page.init(PlatformUI.getWorkbench());
		Shell shell = new Shell();
		page.createControl(shell);
		// the delete keys empty the box of the integer "top": it is saved as 0
		List<Control> controls = new ArrayList<Control>(java.util.Arrays.asList(shell.getChildren()));
		// A breadth-first walk over the page's controls: each composite's children are appended
		// while the list is scanned, so nested controls are reached. The second child of the top
		// item is treated as its text box and emptied.
		for (int i = 0; i < controls.size(); i++)
			if (controls.get(i) instanceof IntegerPrefsStackItem && "top".equals(((IntegerPrefsStackItem) controls.get(i)).getID())) //$NON-NLS-1$
				((Text) ((Composite) controls.get(i)).getChildren()[1]).setText(""); //$NON-NLS-1$
			else if (controls.get(i) instanceof Composite)
				controls.addAll(java.util.Arrays.asList(((Composite) controls.get(i)).getChildren()));
		// Storing 5 first means that reading 0 after performOk can only come from the emptied box
		// being saved.
		store.setValue("PROPERTIES.PAGEVIEWER.top", 5); //$NON-NLS-1$
		page.performOk();
		shell.getDisplay().asyncExec(shell::dispose); // after the page's own deferred updates
		if (store.getBoolean(key) != changed)
			return "the page does not keep the stored " + key; //$NON-NLS-1$
		if (store.getInt("PROPERTIES.PAGEVIEWER.top") != 0) //$NON-NLS-1$
			return "the emptied top is not saved as 0"; //$NON-NLS-1$
		// A fresh model filled from the preferences must hold the changed boolean as the
		// property's current value.
		ILibraryComponentModel model = new DHTMLPageViewer().getModel();
		ViewerPreferenceCore.populatePageViewerModelFromPreference(model);
		return Boolean.valueOf(changed).equals(((Property) model.getPropertiesMap().get(p.getName())).getCurrentValue()) ? null
				: "the viewer model does not take the stored " + key; //$NON-NLS-1$
	}

	/** The JSP editor taking a report drop: a JSP opens in 031's editor; a report dragged from the Project Explorer and dropped after <body> gets the viewer tag there. */
	private static String jspDrop() throws Exception
	{
		IProject project = project("Jsp"); //$NON-NLS-1$
		ProjectFacetsManager.create(project, true, null)
				.installProjectFacet(ProjectFacetsManager.getProjectFacet("jst.web").getDefaultVersion(), null, null); //$NON-NLS-1$
		// The web project also gets the JRC facet, and it holds a UTF-8 JSP with an empty body;
		// the report goes into the folder that JSPGenerator gives for reports.
		JRCFacetUtils.installJRCFacet(project, null);
		IFile jsp = project.getFile("WebContent/page.jsp"); //$NON-NLS-1$
		jsp.create(new ByteArrayInputStream("<%@ page contentType=\"text/html; charset=UTF-8\" %>\n<html><body>\n</body></html>\n".getBytes()), true, null); //$NON-NLS-1$
		// The file must be recognised with the JSP source content type, because the default editor
		// chosen below depends on it.
		if (!"org.eclipse.jst.jsp.core.jspsource".equals(jsp.getContentDescription().getContentType().getId())) //$NON-NLS-1$
			return "content type " + jsp.getContentDescription().getContentType().getId(); //$NON-NLS-1$
		IFile rpt = JSPGenerator.getReportLocation(project).getFile(new Path("sales.rpt")); //$NON-NLS-1$
		File blank = File.createTempFile("sales", ".rpt"); //$NON-NLS-1$ //$NON-NLS-2$
		ReportClientDocument.createReport().saveCopy(blank); // a report that opens, should the drop open it
		rpt.create(new FileInputStream(blank), true, null);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ITextEditor editor = (ITextEditor) IDE.openEditor(page, jsp); // the default editor for the content type
		// The editor that opens must be the one whose class name ends in crjspeditor.CRJSPEditor.
		if (!editor.getClass().getName().endsWith("crjspeditor.CRJSPEditor")) //$NON-NLS-1$
			return "opened in " + editor.getClass().getName(); //$NON-NLS-1$
		StyledText text = (StyledText) editor.getAdapter(Control.class);
		// The caret goes right after <body>: the tag's start index plus 6, the length of <body>.
		text.setSelection(text.getText().indexOf("<body>") + 6); //$NON-NLS-1$
		// the report dragged from the Project Explorer: the types it offers that the editor takes, in its order
		ISetSelectionTarget view = (ISetSelectionTarget) page.showView("org.eclipse.ui.navigator.ProjectExplorer"); //$NON-NLS-1$
		view.selectReveal(new StructuredSelection(rpt));
		// The drag source is read from the Project Explorer viewer's control and the drop target
		// from the editor's StyledText, each under its SWT data key.
		DragSource source = (DragSource) ((Viewer) ((IViewPart) view).getSite().getSelectionProvider()).getControl().getData(DND.DRAG_SOURCE_KEY);
		DropTarget target = (DropTarget) text.getData(DND.DROP_TARGET_KEY);
		List<TransferData> offered = new ArrayList<TransferData>();
		// Collects the transfer types the source offers that any of the target's transfers
		// accepts, in source order and without duplicates; the first one drives the drag.
		for (Transfer t : source.getTransfer())
			for (TransferData type : t.getSupportedTypes())
				for (Transfer taken : target.getTransfer())
					if (taken.isSupportedType(type) && !offered.contains(type))
						offered.add(type);
		// The drag is played by calling listeners directly: dragStart on the first drag listener,
		// dragEnter on every drop listener, which may pick currentDataType, then dragSetData for
		// that type, whose data the drop event receives.
		source.getDragListeners()[0].dragStart(ProjectJobs.event(DragSourceEvent.class, source, offered.get(0), 0, 0));
		DropTargetEvent drop = ProjectJobs.event(DropTargetEvent.class, target, offered.get(0), 0, 0);
		drop.dataTypes = offered.toArray(new TransferData[0]);
		for (DropTargetListener listener : target.getDropListeners())
			listener.dragEnter(drop);
		DragSourceEvent set = ProjectJobs.event(DragSourceEvent.class, source, drop.currentDataType, 0, 0);
		source.getDragListeners()[0].dragSetData(set);
		drop.data = set.data;
		// the Report Drop Options dialog, answered with its default button
		String[] dialog = new String[1];
		Display display = text.getDisplay();
		Runnable[] answer = new Runnable[1];
		answer[0] = () -> {
			for (Shell shell : display.getShells())
				if (shell.isVisible() && shell.getData() instanceof ReportDropOptionDialog && dialog[0] == null)
				{
					dialog[0] = shell.getText();
					shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				}
			if (dialog[0] == null)
				display.timerExec(500, answer[0]);
		};
		display.timerExec(500, answer[0]);
		for (DropTargetListener listener : target.getDropListeners())
			listener.drop(drop);
		// If no dialog appeared, the title becomes empty, which also stops the timer from
		// re-arming at its next run.
		dialog[0] = dialog[0] == null ? "" : dialog[0]; // stops the answering //$NON-NLS-1$
		String t = text.getText();
		int body = t.indexOf("<body>") + 6; //$NON-NLS-1$
		// Right after <body> the text must start with the taglib directive and an opening viewer
		// tag, the report tag must come after the body start, and the closing viewer tag must come
		// before </body>.
		if (!t.startsWith("<%@ taglib uri=\"/crystal-tags-reportviewer.tld\" prefix=\"crviewer\" %><crviewer:viewer ", body) //$NON-NLS-1$
				|| t.indexOf("<crviewer:report reportName=\"sales.rpt\" />") < body || t.indexOf("</crviewer:viewer>") > t.indexOf("</body>")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return "dialog '" + dialog[0] + "', text: " + t.replace('\n', '|'); //$NON-NLS-1$ //$NON-NLS-2$
		// The editor is saved and closed without a prompt, then the file is read as UTF-8 and must
		// equal the editor's text exactly.
		editor.doSave(null);
		page.closeEditor(editor, false);
		return new String(Files.readAllBytes(jsp.getLocation().toFile().toPath()), "UTF-8").equals(t) ? null : "the dropped tag is not saved"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
