/*
 * Builds a bundle jar from the integbundle manifest and plugin.xml plus the compiled integjobs
 * classes, starts the workbench through start.sh with that jar, and waits up to 300 s for it to
 * close. It then reads the report file the jobs wrote, one line per job, into a shared static map.
 * Each test only looks up its own job's key in that map and expects "OK", so the whole workbench
 * run happens once, in the @BeforeClass method, before any test.
 */
package com.torvevia.crystalreports.workbench;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The project integration jobs as the workbench runs them: start.sh starts the workbench with the jobs bundle
 * (src/test/integbundle + integjobs/IntegJobs), which writes one line per job.
 */
public class IntegJobsTest
{
	/**
	 * Maps a job key to the rest of its report line: "builder OK" gives builder → "OK", and
	 * "builder no jar" gives builder → "no jar". A later line with the same key overwrites an
	 * earlier one.
	 */
	private static final Map<String, String> results = new HashMap<String, String>();

	@BeforeClass
	public static void runJobs() throws Exception
	{
		// Being absolute, every path derived from it and handed to start.sh as an argument or an
		// environment value is absolute too.
		File dir = new File("target/integjobs").getAbsoluteFile(); //$NON-NLS-1$
		if (dir.exists())
			try (Stream<Path> files = Files.walk(dir.toPath()))
			{
				// Sorting in reverse order puts each child path before its parent, so a directory
				// is already empty when its turn to be deleted comes.
				files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
			}
		// an earlier viewer's workspace beside ours (dir/cr/workspace), read by the preference source
		File xi = new File(dir, "Crystal Reports Viewer XI/workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings"); //$NON-NLS-1$
		// The settings folder sits beside dir/cr/workspace and must exist before the workbench
		// starts for the preference source to find it.
		xi.mkdirs();
		Files.write(new File(xi, "com.example.prefs").toPath(), "servers=a,b\n".getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
		File jar = new File(dir, "integjobs.jar"); //$NON-NLS-1$
		Manifest manifest = new Manifest(Files.newInputStream(new File("src/test/integbundle/META-INF/MANIFEST.MF").toPath())); //$NON-NLS-1$
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
				Stream<Path> files = Files.walk(new File("target/test-classes/com/torvevia/crystalreports/workbench/integjobs").toPath())) //$NON-NLS-1$
		{
			out.putNextEntry(new JarEntry("plugin.xml")); //$NON-NLS-1$
			out.write(Files.readAllBytes(new File("src/test/integbundle/plugin.xml").toPath())); //$NON-NLS-1$
			Path classes = new File("target/test-classes").toPath(); //$NON-NLS-1$
			for (Path p : files.filter(Files::isRegularFile).collect(Collectors.toList()))
			{
				out.putNextEntry(new JarEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
				out.write(Files.readAllBytes(p));
			}
		}
		File report = new File(dir, "report.txt"); //$NON-NLS-1$
		// The workspace is cr/workspace so that its parent folder also holds the "Crystal Reports
		// Viewer XI" workspace written above.
		ProcessBuilder pb = new ProcessBuilder("bash", "start.sh", new File(dir, "cr/workspace").getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		pb.environment().put("NOBUILD", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		pb.environment().put("CONFIG_DIR", new File(dir, "config").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		pb.environment().put("EXTRA_BUNDLES", jar.getPath()); //$NON-NLS-1$
		// The report path reaches the jobs bundle only through the integjobs.report system
		// property. This test reads that file back once the process ends.
		pb.environment().put("JAVA_OPTS", "-Dintegjobs.report=" + report); //$NON-NLS-1$ //$NON-NLS-2$
		// Standard error is merged into console.log, the file the "did not run" message points to.
		Process process = pb.redirectErrorStream(true).redirectOutput(new File(dir, "console.log")).start(); //$NON-NLS-1$
		if (!process.waitFor(300, TimeUnit.SECONDS))
		{
			// The descendants are killed while they can still be found through the bash process,
			// before that process itself is killed.
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
		}
		// Without a report the map stays empty, so every test fails with the "did not run"
		// default.
		if (report.exists())
			for (String line : Files.readAllLines(report.toPath()))
				results.put(line.substring(0, line.indexOf(' ')), line.substring(line.indexOf(' ') + 1));
	}

	private static void assertJob(String job)
	{
		// The job key is the assertion message. A job missing from the map compares "OK" with the
		// console.log hint instead.
		assertEquals(job, "OK", results.getOrDefault(job, "did not run (see target/integjobs/console.log)")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Each test passes only if the jobs bundle wrote a line starting with exactly this key
	 * followed by " OK".
	 */
	@Test
	public void webProjectWizardAddsTheBlankReportAndItsViewer()
	{
		assertJob("webwizard"); //$NON-NLS-1$
	}

	@Test
	public void javaProjectWizardAddsTheSampleApplication()
	{
		assertJob("javawizard"); //$NON-NLS-1$
	}

	@Test
	public void dependencyBuilderAddsTheDriverJarAndMarksAMissingDriver()
	{
		assertJob("builder"); //$NON-NLS-1$
	}

	@Test
	public void dependencyBuilderAddsADriverJarStoredAsAPlainPath()
	{
		assertJob("builderpath"); //$NON-NLS-1$
	}

	@Test
	public void pluginProjectConfiguratorRequiresTheReportSdk()
	{
		assertJob("configurator"); //$NON-NLS-1$
	}

	@Test
	public void earlierViewerPreferencesAreRead()
	{
		assertJob("xisource"); //$NON-NLS-1$
	}

	@Test
	public void viewerCodeForADropOnAPageIsNotItsOwnPage()
	{
		assertJob("viewercode"); //$NON-NLS-1$
	}

	@Test
	public void viewerPreferencesHaveDefaultsAndThePageKeepsStoredValues()
	{
		assertJob("viewerprefs"); //$NON-NLS-1$
	}

	@Test
	public void jspEditorTakesAReportDropAfterTheBodyTag()
	{
		assertJob("jspdrop"); //$NON-NLS-1$
	}

	@Test
	public void addLibraryGivesTheReportingRuntimeContainerThroughItsPage()
	{
		assertJob("containerjava"); //$NON-NLS-1$
	}

	@Test
	public void addLibraryGivesTheXmlDriverContainerThroughItsPage()
	{
		assertJob("containerxml"); //$NON-NLS-1$
	}

	@Test
	public void aClassSelectedInThePackageExplorerIsAddedToTheOpenReport()
	{
		assertJob("pojoadd"); //$NON-NLS-1$
	}

	@Test
	public void aClassDraggedOntoTheDataPageBecomesATableUnderAFreeName()
	{
		assertJob("pojodrop"); //$NON-NLS-1$
	}

	@Test
	public void newReportFromAClassCancelledLeavesTheOpenReportAsItWas()
	{
		assertJob("pojonewcancel"); //$NON-NLS-1$
	}

	@Test
	public void newReportFromAClassOpensWithItsTable()
	{
		assertJob("pojonew"); //$NON-NLS-1$
	}

	@Test
	public void createViewerJspAddsTheFacetAndOpensTheViewerOfTheSelectedReport()
	{
		assertJob("viewerjsp"); //$NON-NLS-1$
	}

	@Test
	public void javaProjectWizardGivesTheSampleApplicationReportsAndBuilder()
	{
		assertJob("javaprojectwizard"); //$NON-NLS-1$
	}

	@Test
	public void configureProjectOnAJavaProjectsFileAddsTheLibraryAndTheBuilder()
	{
		assertJob("configureproject"); //$NON-NLS-1$
	}

	@Test
	public void webProjectWizardGivesTheSampleReportsAndTheBlankReport()
	{
		assertJob("webprojectwizard"); //$NON-NLS-1$
	}

	@Test
	public void createViewerJspIsOfferedOnlyOnReportsOfFacetedProjects()
	{
		assertJob("viewerjspoffer"); //$NON-NLS-1$
	}

	@Test
	public void aNewJdbcConnectionLoadsItsDriverFromTheEnginePreferences()
	{
		assertJob("enginedriver"); //$NON-NLS-1$
	}

	@Test
	public void dependencyBuilderChecksTheDriverOfANewJdbcConnection()
	{
		assertJob("builderjdbc"); //$NON-NLS-1$
	}

	@Test
	public void exploreDataLogsOnSendsTheDataSetAndShowsItInTheExplorerWindow()
	{
		assertJob("exploredata"); //$NON-NLS-1$
	}

	@Test
	public void refreshOfAReportWithoutItsRequiredValueOpensThePromptingDialog()
	{
		assertJob("promptrefresh"); //$NON-NLS-1$
	}

	@Test
	public void aServerReportOpensInTheEditorAndIsSavedBackToTheServer()
	{
		assertJob("serverreport"); //$NON-NLS-1$
	}

	@Test
	public void aSharedReportIsTakenOfflineIntoTheEditorAndSharedBack()
	{
		assertJob("sharedreport"); //$NON-NLS-1$
	}

	@Test
	public void aBoeConfigFileImportsItsServers()
	{
		assertJob("boeconfig"); //$NON-NLS-1$
	}

	/**
	 * A new job needs both a line written by the jobs bundle and a test like this one that asserts
	 * its key.
	 */
	@Test
	public void theManualUpdateCheckRunsTheOutOfProcessClientAndShowsTheMessage()
	{
		assertJob("updateoutproc"); //$NON-NLS-1$
	}
}
