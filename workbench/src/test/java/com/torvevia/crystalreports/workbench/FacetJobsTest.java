package com.torvevia.crystalreports.workbench;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reporting facet on a dynamic web project, as the workbench runs it: start.sh starts the workbench with the
 * facet jobs bundle (src/test/facetbundle + facetjobs/FacetJobs), which reports the job.
 */
public class FacetJobsTest
{
	/**
	 * Replaced by the report's lines when there is a report; otherwise it stays empty, and both
	 * jobs fail as not run.
	 */
	private static List<String> lines = new ArrayList<String>();

	@BeforeClass
	public static void runTheJobsInTheWorkbench() throws Exception
	{
		File dir = new File("target/facetjobs").getAbsoluteFile(); //$NON-NLS-1$
		if (dir.exists())
			try (Stream<Path> files = Files.walk(dir.toPath()))
			{
				files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
			}
		dir.mkdirs();
		File jar = new File(dir, "facetjobs.jar"); //$NON-NLS-1$
		// The bundle is built as in EditorJobsTest: manifest first, plugin.xml at the root, then
		// the facetjobs classes under their package paths.
		Manifest manifest = new Manifest(Files.newInputStream(new File("src/test/facetbundle/META-INF/MANIFEST.MF").toPath())); //$NON-NLS-1$
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
				Stream<Path> files = Files.walk(new File("target/test-classes/com/torvevia/crystalreports/workbench/facetjobs").toPath())) //$NON-NLS-1$
		{
			out.putNextEntry(new JarEntry("plugin.xml")); //$NON-NLS-1$
			out.write(Files.readAllBytes(new File("src/test/facetbundle/plugin.xml").toPath())); //$NON-NLS-1$
			Path classes = new File("target/test-classes").toPath(); //$NON-NLS-1$
			for (Path p : files.filter(Files::isRegularFile).collect(Collectors.toList()))
			{
				out.putNextEntry(new JarEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
				out.write(Files.readAllBytes(p));
			}
		}
		File report = new File(dir, "report.txt"); //$NON-NLS-1$
		ProcessBuilder pb = new ProcessBuilder("bash", "start.sh", new File(dir, "workspace").getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		pb.environment().put("NOBUILD", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		pb.environment().put("CONFIG_DIR", new File(dir, "config").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		pb.environment().put("EXTRA_BUNDLES", jar.getPath()); //$NON-NLS-1$
		// Only the report path goes to the jobs; unlike the editor jobs, they get no report file
		// made beforehand.
		pb.environment().put("JAVA_OPTS", "-Dfacetjobs.report=" + report); //$NON-NLS-1$ //$NON-NLS-2$
		Process process = pb.redirectErrorStream(true).redirectOutput(new File(dir, "console.log")).start(); //$NON-NLS-1$
		// On timeout the descendants go first, while they can still be found under the bash
		// process.
		if (!process.waitFor(300, TimeUnit.SECONDS))
		{
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
		}
		if (report.exists())
			lines = Files.readAllLines(report.toPath());
	}

	private static void assertJob(String job)
	{
		// Same rule as EditorJobsTest: the whole line must match, and only a bare "OK job" passes.
		assertEquals("OK " + job, lines.stream().filter(l -> l.matches("(OK|FAIL) " + job + "(:.*)?")).findFirst() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.orElse("FAIL " + job + ": did not run (see target/facetjobs/console.log)")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void theReportingFacetOnAWebProjectMakesItCrFaceted()
	{
		assertJob("crfaceted"); //$NON-NLS-1$
	}

	/** Uninstall, install 1.0 and change to 1.1 on the Project Facets property page run the facet's delegates. */
	@Test
	public void theProjectFacetsPageUninstallsInstallsAndChangesTheReportingFacet()
	{
		assertJob("facetspage"); //$NON-NLS-1$
	}
}
