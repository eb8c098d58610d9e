package com.torvevia.crystalreports.workbench;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Starts the IDE workbench through start.sh with our bundles (target/bundles/own) and the check bundle
 * (src/test/bundle + check/WorkbenchCheck), and fails when a bundle of ours is missing, does not resolve or
 * start, when a class its plugin.xml names does not load, or when the workbench log has an error about it.
 */
public class WorkbenchStartsTest
{
	private static final long TIMEOUT_SECONDS = 300;

	@Test
	public void ourBundlesStartAndWhatTheyRegisterLoads() throws Exception
	{
		File target = new File("target"); //$NON-NLS-1$
		// listFiles gives null when the folder does not exist, which the assert below covers.
		File[] own = new File(target, "bundles/own").listFiles((d, n) -> n.endsWith(".jar")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue("no bundles in target/bundles/own: run mvn package or later", own != null && own.length > 0); //$NON-NLS-1$
		List<String> faults = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		List<String> jars = new ArrayList<String>();
		for (File jar : own)
		{
			jars.add(jar.getName());
			try (JarFile jf = new JarFile(jar))
			{
				String name = jf.getManifest() == null ? null : jf.getManifest().getMainAttributes().getValue("Bundle-SymbolicName"); //$NON-NLS-1$
				if (name != null)
					names.add(name.split(";")[0].trim()); //$NON-NLS-1$
				else
					faults.add(jar + " is no bundle: give its module META-INF/MANIFEST.MF (or bnd.bnd) and build it in the reactor"); //$NON-NLS-1$
			}
		}
		// A module counts as listed when a jar name starts with the module name and "-", as "core"
		// matches "core-1.0.jar".
		for (String module : bundleModules())
			if (jars.stream().noneMatch(j -> j.startsWith(module + "-"))) //$NON-NLS-1$
				faults.add("module " + module + " is a bundle but workbench/pom.xml does not list it"); //$NON-NLS-1$ //$NON-NLS-2$

		File check = new File(target, "check"); //$NON-NLS-1$
		// Cleared first so a report or log left by an earlier run cannot pass this one.
		deleteTree(check.toPath());
		File workspace = new File(check, "workspace"); //$NON-NLS-1$
		File report = new File(check, "report.txt"); //$NON-NLS-1$
		File checkJar = checkBundle(new File(check, "check-bundle.jar")); //$NON-NLS-1$
		ProcessBuilder pb = new ProcessBuilder("bash", "start.sh", workspace.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		pb.environment().put("NOBUILD", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		pb.environment().put("CONFIG_DIR", new File(check, "config").getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		pb.environment().put("EXTRA_BUNDLES", checkJar.getAbsolutePath()); //$NON-NLS-1$
		// WorkbenchCheck reads the report path and the comma-separated symbolic names from these
		// two properties.
		pb.environment().put("JAVA_OPTS", "-Dworkbench.check.report=" + report.getAbsolutePath() //$NON-NLS-1$ //$NON-NLS-2$
				+ " -Dworkbench.check.bundles=" + String.join(",", names)); //$NON-NLS-1$ //$NON-NLS-2$
		File console = new File(check, "console.log"); //$NON-NLS-1$
		pb.redirectErrorStream(true).redirectOutput(console);
		Process process = pb.start();
		// Same timeout handling as IntegJobsTest; a timeout is a fault of its own, but the report
		// and log are still read.
		if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS))
		{
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
			faults.add("the workbench did not close within " + TIMEOUT_SECONDS + " s"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		List<String> lines = report.exists() ? Files.readAllLines(report.toPath()) : new ArrayList<String>();
		// WorkbenchCheck writes DONE last, so without it the check never ran or did not finish.
		if (!lines.contains("DONE")) //$NON-NLS-1$
			faults.add("the check did not run in the workbench (no window, or the check bundle did not start); see " + console); //$NON-NLS-1$
		for (String line : lines)
			if (line.startsWith("FAIL")) //$NON-NLS-1$
				faults.add(line);
		// Errors in the workspace log count too, even when every check line passed.
		faults.addAll(logErrors(new File(workspace, ".metadata/.log"), names)); //$NON-NLS-1$
		if (!faults.isEmpty())
			fail(String.join("\n", faults)); //$NON-NLS-1$
	}

	/** The reactor's modules whose folder holds META-INF/MANIFEST.MF or bnd.bnd (the examples/ host stand-ins aside). */
	private static List<String> bundleModules() throws IOException
	{
		String pom = new String(Files.readAllBytes(new File("../pom.xml").toPath()), StandardCharsets.UTF_8); //$NON-NLS-1$
		List<String> modules = new ArrayList<String>();
		// The pom is matched as text, so every module element counts, wherever it is in the file.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<module>([^<]+)</module>").matcher(pom); //$NON-NLS-1$
		while (m.find())
		{
			File dir = new File("..", m.group(1).trim()); //$NON-NLS-1$
			if (!m.group(1).trim().startsWith("examples/") //$NON-NLS-1$
					&& (new File(dir, "META-INF/MANIFEST.MF").exists() || new File(dir, "bnd.bnd").exists())) //$NON-NLS-1$ //$NON-NLS-2$
				modules.add(dir.getName());
		}
		return modules;
	}

	/** The check bundle: src/test/bundle and the compiled check package. */
	private static File checkBundle(File jar) throws IOException
	{
		jar.getParentFile().mkdirs();
		Manifest manifest;
		try (java.io.InputStream in = Files.newInputStream(new File("src/test/bundle/META-INF/MANIFEST.MF").toPath())) //$NON-NLS-1$
		{
			manifest = new Manifest(in);
		}
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest))
		{
			out.putNextEntry(new JarEntry("plugin.xml")); //$NON-NLS-1$
			out.write(Files.readAllBytes(new File("src/test/bundle/plugin.xml").toPath())); //$NON-NLS-1$
			Path classes = new File("target/test-classes").toPath(); //$NON-NLS-1$
			try (Stream<Path> files = Files.walk(classes.resolve("com/torvevia/crystalreports/workbench/check"))) //$NON-NLS-1$
			{
				for (Path p : files.filter(Files::isRegularFile).collect(Collectors.toList()))
				{
					out.putNextEntry(new JarEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
					out.write(Files.readAllBytes(p));
				}
			}
		}
		return jar;
	}

	/** The error entries (severity 4) of the workbench log that name one of our bundles or packages. */
	private static List<String> logErrors(File log, List<String> names) throws IOException
	{
		List<String> errors = new ArrayList<String>();
		if (!log.exists())
			return errors;
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// The lookahead splits before each line that starts "!ENTRY " without dropping it, so each
		// part is one whole log entry.
		for (String entry : text.split("\n(?=!ENTRY )")) //$NON-NLS-1$
		{
			// For "!ENTRY org.example 4 0 ..." head[2] is the severity; only 4 (error) is kept.
			String[] head = entry.split("\\s+", 4); //$NON-NLS-1$
			if (head.length < 3 || !"!ENTRY".equals(head[0]) || !"4".equals(head[2])) //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			if (entry.contains("com.torvevia") || names.stream().anyMatch(entry::contains)) //$NON-NLS-1$
				errors.add("workbench log: " + entry.substring(0, Math.min(entry.length(), 1500))); //$NON-NLS-1$
		}
		return errors;
	}

	private static void deleteTree(Path dir) throws IOException
	{
		if (!Files.exists(dir))
			return;
		try (Stream<Path> files = Files.walk(dir))
		{
			// Children sort before their parents; unlike IntegJobsTest, a file that cannot be
			// deleted fails the test.
			for (Path p : files.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList()))
				Files.delete(p);
		}
	}
}
