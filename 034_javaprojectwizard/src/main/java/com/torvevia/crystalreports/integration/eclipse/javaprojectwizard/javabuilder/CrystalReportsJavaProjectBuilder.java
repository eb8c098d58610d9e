/*
 * Validates files with the rpt extension in a Java project as an Eclipse incremental builder. Each
 * such file is passed to ReportDependencyAnalyzer, and the resulting dependency info is cached per
 * file. That info drives checks that the named JDBC driver jars, driver classes and POJO classes
 * are available, with markers placed on the file. Jars found outside the project are copied into
 * it and appended to the raw classpath, and jars on the classpath are also appended to an engine
 * preference path list. build picks a full or incremental pass, and the cache is written to a
 * per-project state file after workbench shutdown and read back on the first incremental build.
 */
package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.javabuilder;

import com.torvevia.crystalreports.designer.enginepreferences.EnginePreferencesPlugin;
import com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.Activator;
import com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.Messages;
import com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.ReportDependencyAnalyzer;
import com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.ReportDependencyInfo;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.shared.ProjectUtil;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

public class CrystalReportsJavaProjectBuilder extends IncrementalProjectBuilder
{
	public static final String BUILDER_ID = "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.javabuilder.CrystalReportsJavaProjectBuilder";

	/**
	 * Version written as the first int of the state file; loadBuildState rejects any file whose
	 * first int differs, so a change to the layout written by saveBuildState needs a new value
	 * here.
	 */
	private static final int SAVE_SCHEMA = 1;

	/**
	 * Dependency info from the last analysis of each report file, filled by the build passes and
	 * loadBuildState, emptied by clean and written by saveBuildState; files whose analysis
	 * returned null have no entry.
	 */
	private final HashMap<IFile, ReportDependencyInfo> reportToDependencyInfoMap = new HashMap<IFile, ReportDependencyInfo> ();

	/**
	 * Resolved classpath at the end of the previous build, or null before any build in this
	 * builder instance; a difference from the current classpath forces a full build because class
	 * lookups may then resolve differently.
	 */
	private IClasspathEntry[] resolvedClasspathFromLastBuild = null;

	/**
	 * Sorts the rpt files of a resource delta into added-or-changed and removed lists; returning
	 * true makes the walk descend into every child delta.
	 */
	private class WorkspaceDeltaVisitor implements IResourceDeltaVisitor {
		private final List<IFile> addedOrChangedRPTFiles = new ArrayList<IFile> ();
		private final List<IFile> removedRPTFiles = new ArrayList<IFile> ();
		
		public boolean visit(IResourceDelta delta) throws CoreException {
			IResource resource = delta.getResource();
			
			switch (delta.getKind()) {
			case IResourceDelta.ADDED:
			case IResourceDelta.CHANGED:
				if (isRPTFile(resource)) {
					addedOrChangedRPTFiles.add((IFile) resource);
				}
				break;
			case IResourceDelta.REMOVED:
				if (isRPTFile(resource)) {
					removedRPTFiles.add((IFile) resource);
				}
				break;
			default:
				// Other delta kinds are ignored
				break;
			}
			return true;
		}
		
		public List<IFile> getAddedOrChangedRPTFiles() { return addedOrChangedRPTFiles; }
		public List<IFile> getRemovedRPTFiles() { return removedRPTFiles; }
	}
	
	/**
	 * Collects the rpt files under the visited resource; returning true descends into every
	 * container.
	 */
	private class WorkspaceResourceVisitor implements IResourceVisitor {
		private final List<IFile> visitedRPTFiles = new ArrayList<IFile> ();

		public boolean visit(IResource resource) {
			if (isRPTFile(resource)) {
				visitedRPTFiles.add((IFile) resource);
			}
			return true;
		}
		
		public List<IFile> getVisitedRPTFiles() { return visitedRPTFiles; }
	};
	
	/**
	 * Case-insensitive, so Report.RPT matches; the type check excludes a folder named x.rpt.
	 */
	private static boolean isRPTFile(IResource resource)
	{
		return (resource.getType() == IResource.FILE && "rpt".equalsIgnoreCase(resource.getFileExtension()));
	}

	/**
	 * Each builder instance registers its own listener, so every project's cache is written once
	 * the workbench has shut down; preShutdown never vetoes shutdown.
	 */
	@Override
	protected void startupOnInitialize()
	{
		super.startupOnInitialize();

		// persist bits that need to be saved.
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.addWorkbenchListener(new IWorkbenchListener ()
		{
			public boolean preShutdown (IWorkbench workbenchp, boolean forcedp)
			{
				return true;
			}

			public void postShutdown (IWorkbench workbenchp)
			{
				saveBuildState ();
			}			
		});
	}
	
	/**
	 * Returns null for non-Java projects; otherwise the returned projects are those the platform
	 * should supply deltas for on the next build. The build pass gets 95 of the 100 progress
	 * ticks.
	 */
	@Override
	// Returns an array of projects that this builder depends on
	protected IProject[] build (int kindp, Map argsp, IProgressMonitor monitorp) throws CoreException
	{
		IProject project = getProject();
		IJavaProject javaProj = JavaCore.create(project);
		if (!javaProj.exists()) {
			return null;
		}
		
		SubMonitor progress = SubMonitor.convert(monitorp, 100);
		
		try {
			SubMonitor buildMonitor = progress.newChild(95);
			if (kindp == FULL_BUILD) {
				fullBuild(buildMonitor);
			} else {
				// Without a delta the changes since the last build are unknown, so everything is
				// re-analysed.
				IResourceDelta delta = getDelta(getProject());
				if (delta == null) {
					fullBuild(buildMonitor);
				} else {
					// Global build state has not been loaded.
					if (resolvedClasspathFromLastBuild == null) {
						boolean loadOk = true;
						try {
							loadBuildState();
						} catch (IOException ioe) {
							loadOk = false;
						}
						if (loadOk) {
							resolvedClasspathFromLastBuild = javaProj.getResolvedClasspath(true);
						}
					}
				
					IClasspathEntry[] resolvedClasspath = javaProj.getResolvedClasspath(true); 
					// Compares entry by entry; against a null array the result is false, which
					// sends a failed state load to a full build.
					if (!Arrays.equals(resolvedClasspath, resolvedClasspathFromLastBuild)) {
						fullBuild(buildMonitor);
					} else {
						incrementalBuild(delta, buildMonitor);
					}	
				}
			}
			
			// Recorded after either pass so the next build compares against this one.
			resolvedClasspathFromLastBuild = javaProj.getResolvedClasspath(true);
	
			return getDependeeProjects(javaProj);
		} finally {
			progress.done();
		}
	}

	/**
	 * Collects every project the Java project requires, directly or transitively, and drops the
	 * project itself; for A requiring B and B requiring C and D the result is B, C and D.
	 */
	private static IProject[] getDependeeProjects(IJavaProject javaProject)
	{
		Set<IProject> traversedProjects = new HashSet<IProject> ();
		getDependeeProjectsHelper(javaProject, traversedProjects);
		
		// Remove source project.
		traversedProjects.remove(javaProject.getProject());
		return traversedProjects.toArray(new IProject[traversedProjects.size()]);
	}
	
	// Consider the javaProduct we are working with:
	// root: A
	//	  A	--> B		; A up-to-date w.r.t. a build of B implies that B's build is up-to-date
	//	  B --> C, D	; B up-to-date w.r.t. a build of C & D implies that C & D's builds are up-to-date
	private static void getDependeeProjectsHelper(IJavaProject javaProject, Set<IProject> traversedProjects) {
		IProject project = javaProject.getProject();
		// A false return means the project was already visited, which also ends recursion on
		// cyclic requirements.
		if (!traversedProjects.add(project)) {
			// Don't need to process duplicates.
			return;
		}
		
		// In JDT the parent of a Java project is the Java model, used here to resolve required
		// projects by name.
		IJavaModel javaModel = (IJavaModel) javaProject.getParent();
		
		try {
			String[] requiredProjectNames = javaProject.getRequiredProjectNames();
			for (String requiredProjectName : requiredProjectNames) {
				IJavaProject requiredJavaProject = javaModel.getJavaProject(requiredProjectName);
				getDependeeProjectsHelper(requiredJavaProject, traversedProjects);
			}
		} catch (JavaModelException jme) {
			// Projects gathered before the failure remain in the set.
			LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", jme);
			// Ignore errors computing dependee projects.
		}
	}

	/**
	 * Drops the whole cache, then re-analyses each rpt file in the project with one progress tick
	 * per file.
	 */
	private void fullBuild(IProgressMonitor monitorp) throws CoreException
	{
		reportToDependencyInfoMap.clear();
		WorkspaceResourceVisitor visitor = new WorkspaceResourceVisitor();
		getProject().accept(visitor);
		
		List<IFile> visitedRPTFiles = visitor.getVisitedRPTFiles();
		SubMonitor progress = SubMonitor.convert(monitorp, visitedRPTFiles.size());
		try {
			for (IFile file : visitedRPTFiles) {
				regenerateDependencyInfoAndCheckRPT(file);
				progress.worked(1);
			}
		} finally {
			progress.done();
		}
	}
	
	/**
	 * Removes deleted files from the cache, re-analyses added or changed ones and re-checks the
	 * remaining cached ones. Ticks are weighted 1, 50 and 10; with 20 cached files, 1 removed and
	 * 2 changed, the re-check count is 17 and the total is 1 + 100 + 170 = 271.
	 */
	private void incrementalBuild(IResourceDelta deltap, IProgressMonitor monitorp) throws CoreException
	{
		// rptFilesNotInDelta is computed as rptFiles that weren't part of the build.
		// Only these files need to be checked.
		Set<IFile> rptFilesNotInDeltaToUpdate = new LinkedHashSet<IFile> (reportToDependencyInfoMap.keySet());

		WorkspaceDeltaVisitor visitor = new WorkspaceDeltaVisitor();
		deltap.accept(visitor);
		List<IFile> rptFilesToRemove = visitor.getRemovedRPTFiles();

		List<IFile> rptFilesToRebuild = visitor.getAddedOrChangedRPTFiles();
		
		int nRptFilesToRemove = rptFilesToRemove.size();
		int nRptFilesToRebuld = rptFilesToRebuild.size();
		int nFilesToRecheck = reportToDependencyInfoMap.size() - nRptFilesToRemove - nRptFilesToRebuld;
		 
		// Make the cost of a complete rebuild (our regeneratedepInfo) to be our actual rebuild
		// cost + check. 50 is a completely arbitrary number
		int nTicks = nRptFilesToRemove + nRptFilesToRebuld * 50 + nFilesToRecheck * 10; 
		
		SubMonitor progress = SubMonitor.convert(monitorp, nTicks);
		
		try {
			for (IFile file : rptFilesToRemove) {
				reportToDependencyInfoMap.remove(file);
				progress.worked(1);
			}
			
			for (IFile file : rptFilesToRebuild) {
				regenerateDependencyInfoAndCheckRPT(file);
				progress.worked(50);	
			}
	
			// The rptFilesNotInDelta computation can only be made here.
			// Before this, the set was a snapshot of previous known rpt files.
			rptFilesNotInDeltaToUpdate.removeAll(rptFilesToRemove);
			rptFilesNotInDeltaToUpdate.removeAll(rptFilesToRebuild);
			
			// Files outside the delta are still re-checked because their markers depend on the
			// project's classpath and types, not only on the file's own content.
			for (IFile rptFile : rptFilesNotInDeltaToUpdate) {
				ReportDependencyInfo reportDependencyInfo = reportToDependencyInfoMap.get(rptFile);
				if (reportDependencyInfo != null) {
					checkRPT(rptFile, reportDependencyInfo);
				}
				progress.worked(10);
			}
		} finally {
			progress.done();
		}
	}

	/**
	 * Deletes markers from each rpt file and empties the cache without analysing anything; the
	 * next build fills it again.
	 */
	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException
	{
		WorkspaceResourceVisitor cleanVisitor = new WorkspaceResourceVisitor();
		getProject().accept(cleanVisitor);
		reportToDependencyInfoMap.clear();
		
		List<IFile> visitedRPTFiles = cleanVisitor.getVisitedRPTFiles();
		for (IFile file : visitedRPTFiles) {
			cleanRPT(file);
		}
	}

	private void cleanRPT(IFile rptFile)
	{
		reportToDependencyInfoMap.remove(rptFile);
		ReportDependencyAnalyzer.deleteMarkers(rptFile);
	}
	
	/**
	 * When the analyzer returns null the method stops early, so any earlier cache entry and the
	 * file's existing markers are left unchanged.
	 */
	private void regenerateDependencyInfoAndCheckRPT(IFile rptFile)
	{
		ReportDependencyInfo reportDependencyInfo = ReportDependencyAnalyzer.getReportDependencyInfo(rptFile);
		if (reportDependencyInfo == null) {
			return;
		}
		
		reportToDependencyInfoMap.put(rptFile, reportDependencyInfo);
		checkRPT(rptFile, reportDependencyInfo);
	}
	
	/**
	 * Deletes the file's old markers first so only this run's findings remain. Jars are then
	 * ensured and passed to the engine preference, after which each referenced driver class and
	 * each POJO class is looked up, with a warning marker for each one not found.
	 */
	private static void checkRPT(IFile reportFile, ReportDependencyInfo reportDependencyInfo)
	{
		ReportDependencyAnalyzer.deleteMarkers(reportFile);
		IProject project = reportFile.getProject();
		IJavaProject javaProject = JavaCore.create(project);
	
		List<String> jdbcDriverJarFilePaths = reportDependencyInfo.getJDBCDriverJarFilePaths();
		
		// Ensure that jars are on classpath, then add them to the preference.
		Set<IPath> jarsOnClasspath = ensureJarsOnClasspath (reportFile, jdbcDriverJarFilePaths);
		addJarsToEnginePreference(jarsOnClasspath);
		
		Set<String> referencedJDBCDatabaseClassNames = reportDependencyInfo.getReferencedJDBCDatabaseClassNames();

		for (String referencedJDBCDatabaseClassName : referencedJDBCDatabaseClassNames) {
			checkReferencedJDBCDatabaseClassName(reportFile, javaProject, referencedJDBCDatabaseClassName);
		}

		Set<QualifiedName> referencedPojoClassNames = reportDependencyInfo.getReferencedPojoClassNames();
		for (QualifiedName qualifiedPojoClassName : referencedPojoClassNames) {
			checkPojoOnClasspath(reportFile, javaProject, qualifiedPojoClassName);
		}
	}

	/**
	 * A missing type gives a warning naming the report and the class; a lookup error is only
	 * logged and adds no marker.
	 */
	private static void checkReferencedJDBCDatabaseClassName(IFile reportFile, IJavaProject javaProject, String referencedJDBCDatabaseClassName)
	{
		try {
			IType type = javaProject.findType(referencedJDBCDatabaseClassName);
			if (type == null) {
				String msg = NLS.bind(Messages.NO_DRIVER_INFO, reportFile.getName(), referencedJDBCDatabaseClassName);
				ReportDependencyAnalyzer.createDataPageMarker(reportFile, IMarker.SEVERITY_WARNING, msg);
			}
		} catch (JavaModelException jme) {
			LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", jme);
		}
	}
	
	/**
	 * The qualifier is the package and the local name the class: qualifier a.b with local name
	 * Item is reported as a.b.Item, and an empty qualifier gives just Item.
	 */
	private static void checkPojoOnClasspath(IFile reportFile, IJavaProject javaProject, QualifiedName pojoClassName)
	{
		String packageName = pojoClassName.getQualifier();
		String className = pojoClassName.getLocalName();
		try {
			IType type = javaProject.findType(packageName, className);
			if (type == null) {
				String qualifiedPOJOClassName = className;
				if (packageName.length() == 0) {
					qualifiedPOJOClassName = className;
				} else {
					qualifiedPOJOClassName = packageName + '.' + className;
				}
				
				String msg = NLS.bind(Messages.POJO_NOT_ON_CLASSPATH, qualifiedPOJOClassName);
				ReportDependencyAnalyzer.createDataPageMarker(reportFile, IMarker.SEVERITY_WARNING, msg);
			}
		} catch (JavaModelException jme) {
			LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", jme);
		}
	}
	
	/**
	 * Matches required jars by file name only, so a required /x/driver.jar counts as present if
	 * any library jar called driver.jar is on the resolved classpath. A required file that cannot
	 * be opened gets a warning marker; any other is copied into the project, marked with an info
	 * marker and appended to the raw classpath. Returns the workspace or file-system paths of the
	 * required jars now on the classpath.
	 */
	private static Set<IPath> ensureJarsOnClasspath(IFile reportFile, List<String> jarPaths)
	{
		IProject proj = reportFile.getProject();
		IJavaProject javaProj = JavaCore.create(proj);
		
		if (!javaProj.exists()) {
			return Collections.emptySet();
		}

		Set<IPath> ensuredJarPaths = new LinkedHashSet<IPath> ();
		try {
			// Keyed by last path segment, holding the full classpath path; only entries with a jar
			// extension are included.
			Map<String, IPath> jarsOnClasspathMap = new HashMap<String, IPath> ();
			IClasspathEntry[] resolvedClasspath = javaProj.getResolvedClasspath(true);
			for (IClasspathEntry entry : resolvedClasspath) {
				if (entry.getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
					IPath entryPath = entry.getPath();
					// TODO: Why do we check against ".jar" when this includes jars/zips?
					String extension = entryPath.getFileExtension();
					if ("jar".equalsIgnoreCase(extension)) {
						String libraryName = entryPath.lastSegment();
						jarsOnClasspathMap.put(libraryName, entryPath);
					}
				}
			}
		
			List<IClasspathEntry> newEntries = new ArrayList<IClasspathEntry> ();
			
			for (String path : jarPaths) {
				File jarFile = new File(path);
				String unqualifiedJarFileName = jarFile.getName();
				
				// Jars already on the Java classpath are still recorded, so that they are
				// also passed on to the engine preference.
				IPath jarPath = jarsOnClasspathMap.get(unqualifiedJarFileName);
				if (jarPath != null) {
					ensuredJarPaths.add(jarPath);
					continue;
				}
				
				// Once opened, the stream is closed by the finally block below on every path,
				// including each continue.
				InputStream source;
				try {
					source = new FileInputStream(jarFile);
				} catch (FileNotFoundException fnfe) {
					String msg = NLS.bind(Messages.LIBRARY_NOT_ON_CLASSPATH, path);
					ReportDependencyAnalyzer.createDataPageMarker(reportFile, IMarker.SEVERITY_WARNING, msg);
					continue;
				}
				
				try {
					// Chooses a workspace location where no resource of that name exists yet.
					IFile targetFile = getNewJarFile(javaProj, unqualifiedJarFileName);
					IPath targetFilePath = targetFile.getFullPath();
					
					IContainer parentContainer = targetFile.getParent();
					
					// A folder parent may not exist yet and is created here; a project parent
					// needs no creation.
					if (parentContainer.getType() == IResource.FOLDER) {
						try {
							ProjectUtil.createFolder((IFolder)parentContainer);
						} catch (CoreException ce) {
							LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", ce);
							continue;
						}
					}
					
					try {
						// With force false the create fails if the target is out of sync with the
						// file system; the failure is logged and the jar gets no classpath entry.
						targetFile.create(source, false, null);
						String msg = NLS.bind(Messages.ADDED_LIBRARY, unqualifiedJarFileName);
						ReportDependencyAnalyzer.createDataPageMarker(reportFile, IMarker.SEVERITY_INFO, msg);
					} catch (CoreException ce) {
						LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", ce);
						continue;
					}
					
					IClasspathEntry newClasspathEntry = JavaCore.newLibraryEntry(targetFilePath, null, null);
					newEntries.add(newClasspathEntry);
					// Updating the map makes a later path with the same file name reuse this copy
					// instead of copying again.
					jarsOnClasspathMap.put (unqualifiedJarFileName, targetFilePath);
					ensuredJarPaths.add(targetFilePath);
					
				} finally {
					closeAndLogExceptions(source);
				}
			}
			
			// The raw classpath is written once with all new entries appended after the existing
			// ones.
			if (!newEntries.isEmpty()) {
				List<IClasspathEntry> updatedEntries = new ArrayList<IClasspathEntry> (Arrays.asList(javaProj.getRawClasspath()));
				updatedEntries.addAll(newEntries);
				javaProj.setRawClasspath(updatedEntries.toArray(new IClasspathEntry[0]), null);
			}
		} catch (JavaModelException jme) {
			// Report exception but don't fail.
			LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", jme);
			// Paths gathered before the failure are still returned.
			return ensuredJarPaths;
		}
		return ensuredJarPaths;
	}

	/**
	 * The preference holds file paths joined by the platform path separator (':' on Unix, ';' on
	 * Windows). New jars are appended as absolute paths unless a stored path already has the same
	 * file name, so a stored /opt/a.jar blocks a new /P/lib/a.jar.
	 */
	private static void addJarsToEnginePreference(Set<IPath> jarsOnClasspath)
	{
		Preferences preference = EnginePreferencesPlugin.getDefault().getPluginPreferences();
		String pathsFromPreference = preference.getString("com.torvevia.crystalreports.designer.engine.preferences.externalLibraries");
		
		StringBuilder newPathsFromPreferenceBuffer = new StringBuilder(pathsFromPreference);

		Set<String> unqualifiedFileNamesFromPreference = new HashSet<String>();
		StringTokenizer tokenizer = new StringTokenizer(pathsFromPreference, File.pathSeparator);
		while (tokenizer.hasMoreTokens()) {
			String nextToken = tokenizer.nextToken();
			String unqualifiedName = (new File(nextToken)).getName();
			unqualifiedFileNamesFromPreference.add(unqualifiedName);
		}
		
		for (IPath path : jarsOnClasspath) {
			String unqualifedJarName = path.lastSegment();
			// A false return means the name is already listed, either in the stored value or
			// earlier in this loop.
			boolean newJar = unqualifiedFileNamesFromPreference.add(unqualifedJarName);
			if (!newJar) {
				continue;
			}
			if (newPathsFromPreferenceBuffer.length() > 0) {
				newPathsFromPreferenceBuffer.append(File.pathSeparatorChar);
			}

			IPath location = null;
			
			// The path is an absolute path to a Jar.
			if (path.getDevice() != null) {
				location = path;
			} else {
				// The path is relative to the root of a project. Compute its absolute path.
				IResource member = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
				if (member != null) {
					location = member.getLocation();
				}
				
				// If the location is still null, fall back to the path itself.
				if (location == null) {
					location = path;
				}
			}
			
			File jarToAdd = location.toFile();
			if (!jarToAdd.exists()) {
				LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", NLS.bind(Messages.COULD_NOT_FIND_LIBRARY_FOR_ENGINE_JAR, jarToAdd));
				continue;
			}
			
			newPathsFromPreferenceBuffer.append(jarToAdd.getAbsolutePath());
		}
		// The value is written back only when the buffer's length differs from the stored string.
		if (pathsFromPreference.length() != newPathsFromPreferenceBuffer.length()) {
			preference.setValue("com.torvevia.crystalreports.designer.engine.preferences.externalLibraries", newPathsFromPreferenceBuffer.toString());
		}
	}
	
	/**
	 * Tries, in order, the folder of each in-project jar on the resolved classpath, then the
	 * project root, then lib, lib1, lib2 and so on. For project P with /P/libs/x.jar on the
	 * classpath, the first candidate is /P/libs/name.jar, then /P/name.jar, then /P/lib/name.jar.
	 */
	private static IFile getNewJarFile(IJavaProject javaProj, String unqualifiedName) throws JavaModelException
	{
		String projectPathString = '/' + javaProj.getElementName();
		// First try the folders of jars on the classpath that lie inside the project.
		IClasspathEntry[] resolvedClasspath = javaProj.getResolvedClasspath(true);
		for (IClasspathEntry entry : resolvedClasspath) {
			if (entry.getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
				IPath entryPath = entry.getPath();
				String extension = entryPath.getFileExtension();
				if ("jar".equalsIgnoreCase(extension)) {
					// Make sure that the jar is in the project.
					if (!entryPath.toString().startsWith(projectPathString)) {
						continue;
					}
					IPath parentPath = entryPath.removeLastSegments(1);
					IFile newFile = getFileIfNew(parentPath, unqualifiedName);
					if (newFile != null) {
						return newFile;
					}
				}
			}
		}
		
		// Otherwise try the project root.
		IPath projectPath = new Path(projectPathString);
		IFile newFile = getFileIfNew(projectPath, unqualifiedName);
		if (newFile != null) {
			return newFile;
		}
		
		// As a last resort, try the folders lib, lib1, lib2, etc.
		for (int i = 0; true; i++) {
			String folderName = "lib"; //$NON-NLS-1$
			if (i > 0) {
				folderName += i;
			}
			IPath parentPath = projectPath.append(folderName);
			IFile libFile = getFileIfNew(parentPath, unqualifiedName);
			if (libFile != null) {
				return libFile;
			}
		}
	}

	/**
	 * Returns null when the parent path names a non-container resource or the target already
	 * exists. A parent that does not exist is accepted, and only a file handle is returned,
	 * nothing is created.
	 */
	private static IFile getFileIfNew(IPath parentPath, String unqualifiedName)
	{
		final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		IResource resourceNamedParentPath = root.findMember(parentPath);
		if (resourceNamedParentPath != null && !(resourceNamedParentPath instanceof IContainer)) {
			return null;
		}
		
		IPath maybeNewFilePath = parentPath.append(unqualifiedName);
		IResource findMember = root.findMember(maybeNewFilePath);
		if (findMember == null) {
			return root.getFile(maybeNewFilePath);
		}
		return null;
	}

	/**
	 * One index file per project name in the plugin's state location, e.g. validationInfo.P.index
	 * for project P.
	 */
	private File getValidationInfoLocation()
	{
		String projectName = getProject().getName();
		IPath path = Activator.getDefault().getStateLocation().append("validationInfo." + projectName + ".index"); 
		return path.toFile();
	}

	/**
	 * Layout: schema int, entry count, then for each entry the file's workspace path as UTF
	 * followed by the info's own saved form. On an IOException the partly written file is deleted
	 * so a later load cannot read truncated data.
	 */
	private void saveBuildState()
	{
		boolean encounteredIOException = false;
		DataOutputStream out = null;
		try {
			File f = getValidationInfoLocation();
			out = new DataOutputStream(new FileOutputStream(f));
			out.writeInt(SAVE_SCHEMA);
			out.writeInt(reportToDependencyInfoMap.size());
			for (Map.Entry<IFile, ReportDependencyInfo> entry : reportToDependencyInfoMap.entrySet()) {
				IFile key = entry.getKey();
				out.writeUTF(key.getFullPath().toString());
				ReportDependencyInfo value = entry.getValue();
				value.save(out);
			}
		} catch (IOException ioe) {
			LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", ioe);
			encounteredIOException = true;
		} finally {
			closeAndLogExceptions(out);
			
			if (encounteredIOException) {
				getValidationInfoLocation().delete();
			}
		}
	}
	
	/**
	 * Reads the layout written by saveBuildState in the same order. A schema mismatch or any read
	 * failure empties the cache and rethrows, which leads build into a full build.
	 */
	private void loadBuildState() throws IOException
	{
		File f = getValidationInfoLocation();
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(f));
			int savedSchema = in.readInt();
			if (savedSchema != SAVE_SCHEMA) {
				throw new IOException ("saved schema != current save schema: " + savedSchema + " != " + SAVE_SCHEMA);
			}
			
			reportToDependencyInfoMap.clear();
			int collectionSize = in.readInt();
			for (int i = 0; i < collectionSize; ++i) {
				IPath fullPath = new Path(in.readUTF());
				ReportDependencyInfo info = ReportDependencyInfo.load(in);
				// Each saved path becomes a file handle whether or not the file still exists.
				reportToDependencyInfoMap.put(root.getFile(fullPath), info);
			}
		} catch (IOException ioe) {
			LogManager.getInstance().message(LogManager.INFO, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", "Could not load previous build state. ");
			reportToDependencyInfoMap.clear();
			throw ioe;
		} finally {
			closeAndLogExceptions(in);
		}
	}
	
	/**
	 * Accepts null because the stream may never have been opened when opening it failed; close
	 * failures are only logged.
	 */
	private static void closeAndLogExceptions(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ioe) {
				LogManager.getInstance().message(LogManager.WARNING, "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard", ioe);
			}
		}
	}
}
