/*
 * Installs, removes and swaps versions of a runtime library in an Eclipse web project, driven by
 * the library description that RuntimeLibraryManager returns for a library id and version. Install
 * copies the JARs into the component's web library folder and the class resources into a chosen
 * source folder. It then merges keycodes into the config XML those class resources brought, copies
 * plain resources under the web content root, and adds servlets, context parameters and taglibs to
 * the deployment descriptor model. Uninstall removes the same items in reverse order, and a
 * version change is an uninstall followed by an install. Every step takes a slice of one
 * SubMonitor, and caught copy and delete failures come back as FacetErrorRecord values.
 */
package com.torvevia.crystalreports.integration.eclipse.facets.shared;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.shared.EclipseFileSystemUtils;
import com.torvevia.sdks.configuration.KeycodeManager;
import com.torvevia.sdks.manager.RuntimeLibraryManager;
import com.torvevia.sdks.manager.model.ClassResource;
import com.torvevia.sdks.manager.model.ContextParam;
import com.torvevia.sdks.manager.model.IConfiguration;
import com.torvevia.sdks.manager.model.JavaLibrary;
import com.torvevia.sdks.manager.model.Resource;
import com.torvevia.sdks.manager.model.Servlet;
import com.torvevia.sdks.manager.model.Taglib;
import com.torvevia.sdks.manager.model.Version;
import com.torvevia.sdks.manager.model.WebConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IAccessRule;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jem.util.plugin.JEMUtilPlugin;
import org.eclipse.jst.common.jdt.internal.classpath.ClasspathDecorationsManager;
import org.eclipse.jst.j2ee.model.IModelProvider;
import org.eclipse.jst.j2ee.model.ModelProviderManager;
import org.eclipse.jst.j2ee.web.componentcore.util.WebArtifactEdit;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetProjectCreationDataModelProperties;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetProjectCreationDataModelProperties.FacetDataModelMap;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFile;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * This class is used to hold utility methods used by the facet installers
 * and uninstallers.
 * </p>
 **/
public final class FacetUtils {

	/** Name of the CR Config file. */
	private static final String CR_CONFIG_FILE_NAME = "CRConfig.xml"; //$NON-NLS-1$

	/** Name of XML element containing keycodes. */
	private static final String KEYCODE_XML_TAG = "keycode"; //$NON-NLS-1$

	/**
	 * Classpath container holding one library entry that carries a javadoc_location attribute,
	 * handed to the web container initializer in copyLibraries. Both setters must run before the
	 * first getClasspathEntries call, because the entries are built once and then cached.
	 */
	static class InputClasspathContainer implements IClasspathContainer {

		/**
		 * Stays null until first requested; the two strings below feed the single entry built at
		 * that moment.
		 */
		private IClasspathEntry[] entries;
		private String javaDocLocation;
		private String libraryPath;
		
		@Override
		public IClasspathEntry[] getClasspathEntries() {
			// The first call turns libraryPath into a library entry with no source attachment, no
			// access rules and export off, carrying the javadoc URL as a classpath attribute.
			// Later calls return the cached array even if the setters have changed the strings
			// since.
			if (entries == null) {
				List<IClasspathEntry> entriesLst = new ArrayList<IClasspathEntry>();
				IClasspathAttribute[] classpathAttributes = new IClasspathAttribute[]{JavaCore.newClasspathAttribute("javadoc_location",javaDocLocation)};
				entriesLst.add(JavaCore.newLibraryEntry(new Path(libraryPath), null, null, new IAccessRule[0], classpathAttributes, false));		
				entries = entriesLst.toArray(new IClasspathEntry[entriesLst.size()]);
			}
			return entries;
		}

		@Override
		public int getKind() {
			return IClasspathContainer.K_APPLICATION;
		}

		/**
		 * No path of its own; the container path is passed next to this object in
		 * requestClasspathContainerUpdate.
		 */
		@Override
		public IPath getPath() {
			return null;
		}

		@Override
		public String getDescription() {
			return "";
		}
		
		public void setJavaDocLocation(String location) {
			this.javaDocLocation = location;
		}
		
		public void setLibraryPath(String path) {
			libraryPath = path;
		}
		
	}
	
	/**
	 * Only static members are used, so no instance is ever made.
	 */
	private FacetUtils() {
		//Nothing by design
	}

	/**
	 * Progress weights are 10 for creating the component, 30 for JARs, 5 for class resources, 35
	 * for resources and 10 each for the three descriptor steps, 110 in all. The returned set
	 * merges the error records of every copy step; the descriptor steps add none.
	 */
	public static Set<FacetErrorRecord> installLibrary(IProject project,
			String libraryId, String version, IProgressMonitor monitor, String srcFolder)
			throws CoreException {
		SubMonitor progress = SubMonitor.convert(monitor, 110);
		try {
			IVirtualComponent c = ComponentCore.createComponent(project);
			progress.worked(10);
			//Do JARs
			Set<FacetErrorRecord> failedFiles = copyLibraries(c, libraryId, version,
					progress.newChild(30));
			//Do class resources
			failedFiles.addAll(copyClassResources(c, libraryId, version,
					progress.newChild(5), srcFolder));
			// Merge the stored keycodes into the CRConfig.xml the class resources brought
			IFile crConfig = project.getFolder(srcFolder).getFile(CR_CONFIG_FILE_NAME);
			// The merge runs only if the class resources placed the config file in the source
			// folder. Because that file already exists, copyCRConfig gets a null source, and its
			// IOException becomes an update error for the file instead of ending the install.
			if (crConfig.exists()) {
				try {
					copyCRConfig(c, null, srcFolder);
				} catch (IOException e) {
					failedFiles.add(FacetErrorRecord.createUpdateError(crConfig.getFullPath().toString()));
				}
			}
			// Do all resources
			failedFiles.addAll(copyResources(c, libraryId, version,
					progress.newChild(35), srcFolder));

			// Descriptor edits follow all file copies; each configure step first removes this
			// version's entries, then adds them.
			configureServlet(project, libraryId, version, progress.newChild(10));
			configureContextParam(project, libraryId, version,
					progress.newChild(10));
			configureTaglib(project, libraryId, version, progress.newChild(10));

			return failedFiles;
		} finally {
			progress.done();
		}

	}

	/**
	 * Runs installLibrary's steps in reverse: resources and class resources first, then JARs, then
	 * descriptor entries. The weights are 10+35+5+30+10+10+10 = 110.
	 */
	public static Set<FacetErrorRecord> uninstallLibrary(IProject project,
			String libraryId, String version, IProgressMonitor monitor, String srcFolder)
			throws CoreException {
		SubMonitor progress = SubMonitor.convert(monitor, 110);
		try {
			IVirtualComponent c = ComponentCore.createComponent(project);
			progress.worked(10);
			// Remove resources and class resources
			Set<FacetErrorRecord> failedFiles = removeResources(c, libraryId, version,
					progress.newChild(35));
			// Class resources are removed from the same srcFolder the install copied them into.
			failedFiles.addAll(removeClassResources(c, libraryId, version,
					progress.newChild(5), srcFolder));
			// Now remove JARs
			failedFiles.addAll(removeLibraries(c, libraryId, version, progress.newChild(30)));

			// Deconfig servlet
			deconfigureServlet(project, libraryId, version,
					progress.newChild(10));
			deconfigureContextParam(project, libraryId, version,
					progress.newChild(10));
			deconfigureTaglib(project, libraryId, version, progress.newChild(10));

			return failedFiles;
		} finally {
			progress.done();
		}
	}

	/**
	 * Uninstall without a source folder: resources, JARs and descriptor entries are removed, class
	 * resources in the source folder stay.
	 */
	public static Set<FacetErrorRecord> uninstallLibrary(IProject project,
			String libraryId, String version, IProgressMonitor monitor)
			throws CoreException {
		// Weights are 10+35+30+10+10+10 = 105, since there is no class resource step.
		SubMonitor progress = SubMonitor.convert(monitor, 105);
		try {
			IVirtualComponent c = ComponentCore.createComponent(project);
			progress.worked(10);
			Set<FacetErrorRecord> failedFiles = removeResources(c, libraryId, version,
					progress.newChild(35));
			failedFiles.addAll(removeLibraries(c, libraryId, version, progress.newChild(30)));

			deconfigureServlet(project, libraryId, version,
					progress.newChild(10));
			deconfigureContextParam(project, libraryId, version,
					progress.newChild(10));
			deconfigureTaglib(project, libraryId, version, progress.newChild(10));

			return failedFiles;
		} finally {
			progress.done();
		}
	}

	/**
	 * Copies the CRConfig file, appending keycodes when necessary.
	 * @param component a virtual component.
	 * @param source a file (the one being installed).
	 * @param libsource source location.
	 * @throws IOException
	 */
	public static synchronized void copyCRConfig(final IVirtualComponent component, final File source, final String libsource) 
			throws IOException {
		// Asserts act only when assertions are enabled; otherwise a null location surfaces later
		// as a NullPointerException, which the generic catch logs and turns into an IOException.
		assert component != null;
		assert component.getProject() != null;
		assert component.getProject().getLocation() != null;
		assert component.getProject().getLocation().toFile() != null;
		Object errorRecord = null;
		try {
			// get destination; assume it doesn't exist yet
			final File dest = new File(component.getProject().getLocation().toFile(), 
					(new StringBuffer().append(libsource).append("/") //$NON-NLS-1$
					.append(CR_CONFIG_FILE_NAME)).toString());
			// parse in the contents of the news xml
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// keep external entities out of the parsed configuration
			factory.setExpandEntityReferences(false);
			// These SAX features stop the parser from loading external general and parameter
			// entities. A parser that rejects a feature throws ParserConfigurationException, which
			// also ends in the generic catch below.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			final DocumentBuilder parser = factory.newDocumentBuilder();
			Document result = null;
			// The existing project file is preferred, so the keycodes already in it are kept;
			// source is parsed only when the destination is missing. If both are missing, result
			// stays null and getDocumentElement throws, which is reported as an IOException.
			if(dest.exists()) {
				// build the result doc
				result = parser.parse(dest);
			} else {
				// this shouldn't be possible
				// since installation will occur in order (no random additions)
				if(source != null && source.exists()) {
					result = parser.parse(source);
				} else {
					assert false;
				}
			}
			// get all of the keycode elements (from the result document only)
			Element root = result.getDocumentElement();
			// getElementsByTagName matches keycode elements at any depth under the root, not only
			// its direct children.
			NodeList keycodes = root.getElementsByTagName(KEYCODE_XML_TAG);
			// Holds the trimmed text of every keycode already in the document, for the membership
			// test below.
			final List currentkc = new Vector(keycodes.getLength());
			// for each keycode
			for(int i = 0; i < keycodes.getLength(); ++i) {
				Element kc = (Element)keycodes.item(i);
				Node value = kc.getFirstChild();
				// there should be a keycode in there
				final StringBuffer keycode = new StringBuffer();
				// so get all of the text in between the open and closing tags
				while(value != null) {
					// Only text nodes are joined, so <keycode> AB<!--x-->CD </keycode> gives " AB"
					// + "CD " = " ABCD ", stored trimmed as "ABCD".
					if(value.getNodeType() == Node.TEXT_NODE) {
						if(value.getNodeValue() != null) {
							keycode.append(value.getNodeValue());
						}
					}
					value = value.getNextSibling();
				}
				// An element with no text is skipped, while whitespace-only text passes this check
				// and is stored as an empty string after trim.
				if(keycode.length() != 0) {
					// add key to what we currently have installed
					currentkc.add(keycode.toString().trim());
				}
			}
			// now loop through all the keycodes we're supposed to have installed
			final String[] allCodes = KeycodeManager.getAllKeycodes();
			// Each code from KeycodeManager is compared by exact string equality with the trimmed
			// values. A missing one is appended as a new keycode element at the end of the root,
			// followed by a newline text node.
			for(int i = 0; i < allCodes.length; ++i) {
				// only add if we don't have it defined currently
				if(!currentkc.contains(allCodes[i])) {
					// there, we're supposed to have this code but don't
					Element keycode = result.createElement(KEYCODE_XML_TAG);
					// add <keycode>code</keycode>
					keycode.appendChild(result.createTextNode(allCodes[i]));
					// add ourselves
					root.appendChild(keycode);
					root.appendChild(result.createTextNode("\n")); // $NON-NLS-1$
				}
			}
			// finally write the new file
			// if there is a destination file, delete it, we're replacing it
			if(dest.exists() && dest.isFile()) {
				// The old file is removed, and StreamResult then writes the merged document to the
				// same path.
				dest.delete();
			}
			Source domsource = new DOMSource(result);
			Result xmlResult = new StreamResult(dest);
			// A default transformer with no output properties set copies the DOM unchanged into
			// the file.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(domsource, xmlResult);
			// Refreshes the source folder one level deep so the workspace sees the rewritten file.
			component.getProject().getFolder(libsource).refreshLocal(IResource.DEPTH_ONE, null);
		} catch(final IOException e) {
			// I/O errors pass through unchanged. Any other failure, such as parser setup, parsing,
			// transform or a null document, is logged and rethrown as an IOException without a
			// message.
			throw e;
		} catch(final Exception e) {
			LogManager.getInstance().message(10000, "com.torvevia.crystalreports.integration.eclipse.facet.jrc", e); //$NON-NLS-1$
			throw new IOException();
		}
	}
	
	/**
	 * Removes the old version with 30 of 100 ticks and installs the target with 70, both using the
	 * same source folder, then merges both error sets. A CoreException from the uninstall means
	 * the install never runs.
	 */
	public static Set<FacetErrorRecord> changeLibraryVersion(IProject project,
			String libraryId, String version, String targetVersion,
			IProgressMonitor monitor, String srcFolder) throws CoreException {
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		try {
			Set<FacetErrorRecord> failedFiles = uninstallLibrary(project, libraryId, version,
					progress.newChild(30), srcFolder);
			failedFiles.addAll(installLibrary(project, libraryId, targetVersion,
					progress.newChild(70), srcFolder));

			return failedFiles;
		} finally {
			progress.done();
		}

	}

	private static IVirtualFolder getRootFolder(IVirtualComponent c) {
		return c.getRootFolder();
	}

	/**
	 * The folder named by WebArtifactEdit.WEBLIB under the component root; JARs are copied into
	 * and deleted from it.
	 */
	private static IVirtualFolder getWebInfLibFolder(IVirtualComponent c) {
		return getRootFolder(c).getFolder(WebArtifactEdit.WEBLIB);
	}

	/**
	 * Turns the full path into a project-relative one, e.g. /proj/WebContent becomes WebContent,
	 * then resolves it in the project. Returns null when the project has no component.
	 */
	public static IFolder getWebContentFolder(IProject project) {
		IPath webContentPath = getWebContentFolderPath(project);
		if (webContentPath == null) {
			return null;
		}
		
		return project.getFolder(webContentPath.removeFirstSegments(1));
	}
	
	/**
	 * Workspace full path of the folder backing the component's root, e.g. /proj/WebContent; null
	 * when ComponentCore returns no component.
	 */
	public static IPath getWebContentFolderPath(IProject project) {
		IVirtualComponent projectComponent = ComponentCore
				.createComponent(project);
		if (projectComponent == null) {
			return null;
		}

		return projectComponent.getRootFolder().getUnderlyingFolder()
				.getFullPath();
	}

	/**
	 * Uses 10 ticks for creating the component plus 10 per JAR. A missing Version gives an empty
	 * list, so only the component creation runs. Returns an add or update record for each JAR
	 * whose stream failed to open with an IOException.
	 */
	private static Set<FacetErrorRecord> copyLibraries(IVirtualComponent c,
			String libraryId, String version, IProgressMonitor monitor)
			throws CoreException {

		Set<FacetErrorRecord> failedFiles = new HashSet<FacetErrorRecord>();

		Version ver = RuntimeLibraryManager.getLibraryVersion(libraryId,
				version);
		List<JavaLibrary> javaLibraryList;
		if (ver != null) {
			javaLibraryList = ver.getJavaLibrary();
		} else {
			javaLibraryList = Collections.emptyList();
		}

		int nLibraries = javaLibraryList.size();
		SubMonitor progress = SubMonitor.convert(monitor, 10 + nLibraries * 10);

		try {
			// Create directory if necessary
			c.create(0, progress.newChild(10));
			IVirtualFolder weblibFolder = getWebInfLibFolder(c);
			for (JavaLibrary jar : javaLibraryList) {
				
				String name;

				// The target name is the last path element of dest when set, otherwise of src;
				// e.g. src "lib/a.jar" with no dest gives "a.jar". removeLibraries derives the
				// same name for deletion.
				if (jar.getDest() == null) {
					name = new File(jar.getSrc()).getName();

				} else {
					name = new File(jar.getDest()).getName();
				}

				IFile targetFile = weblibFolder.getFile(name)
							.getUnderlyingFile();
				
				boolean targetFileExists = targetFile.exists();
				// A non-removable JAR already in place is left as is. Removable ones are
				// overwritten, and missing ones are created either way.
				if (!jar.isRemoveable() && targetFileExists) {
					continue;
				}
				
				try {
					IProgressMonitor subProgress = progress.newChild(10);
					InputStream source = jar.openStream();
					// setContents with force off and history kept replaces the existing content;
					// create adds a new file.
					if (targetFileExists) {
						targetFile.setContents(source, false, true,
								subProgress);
					} else {
						targetFile.create(source, false, subProgress);
					}
				} catch (IOException e) {
					if (targetFileExists) {
						failedFiles.add(FacetErrorRecord
								.createUpdateError(targetFile.getFullPath()
										.toString()));
					} else {
						failedFiles.add(FacetErrorRecord
								.createAddError(targetFile.getFullPath()
										.toString()));
					}
					continue;
				}

				// Only JARs whose name contains this marker get javadoc attached. Any early exit
				// inside this block moves on to the next JAR and records no error.
				if (name.contains("CrystalReportsRuntime")) {
					ClasspathDecorationsManager decorations = new ClasspathDecorationsManager(
							"org.eclipse.jst.common.frameworks");

					// The decoration key is "<project name>!" plus the web container id. When
					// decorations already exist for this JAR's location, the javadoc step is
					// skipped.
					String key = c.getProject().getName() + "!"
							+ "org.eclipse.jst.j2ee.internal.web.container";

					if (decorations.getDecorations(key,
							targetFile.getLocation().toString()) == null) {

						// A missing doc bundle or bundle location skips javadoc for this JAR only.
						Bundle docPlugin = Platform
								.getBundle("com.torvevia.developer.sdk.crystalreportsforeclipse.doc");
						if (docPlugin == null) {
							continue;
						}
						String pluginLocation = docPlugin.getLocation();

						if (pluginLocation == null) {
							continue;
						}

						// Keeps the text after the second colon, e.g. "x:y:rest" gives "rest".
						// With fewer than two colons, the second indexOf returns -1, substring(0)
						// keeps the whole string.
						int index = pluginLocation.indexOf(':');
						index = pluginLocation.indexOf(':', index + 1);
						pluginLocation = pluginLocation.substring(index + 1);

						// A leading slash is dropped to give the zip path. Any other value is
						// treated as relative to the install location and resolved by
						// getLocationFromRelativePath.
						if (pluginLocation.startsWith("/")) {
							pluginLocation = pluginLocation.substring(1);
						} else {
							// Normalises the install path for joining, e.g. "/opt/eclipse/"
							// becomes "opt/eclipse": the leading slash goes to match the branch
							// above, the trailing one so the join adds exactly one.
							String installPath = Platform.getInstallLocation()
									.getURL().getPath();
							if (installPath.startsWith("/")){
								installPath = installPath.substring(1);
							}
							if (installPath.endsWith("/")) {
								installPath = installPath.substring(0,
										installPath.lastIndexOf('/'));
							}

							pluginLocation = getLocationFromRelativePath(
									installPath, pluginLocation);
						}
						// Find highest RAS version in doc plugin
						String relativeDocPath = null;
						// An IOException while opening or reading the zip skips javadoc for this
						// JAR.
						try {
							int versionNo = 0;
							ZipFile zipFile = new ZipFile(pluginLocation);
							Enumeration entries = zipFile.entries();
							while (entries.hasMoreElements()) {
								ZipEntry entry = (ZipEntry) entries
										.nextElement();
								String entryName = entry.getName();

								// Picks directory entries shaped like "api/<n>?RAS/". For
								// "api/12_RAS/" the number runs from index 4 to one before the
								// last 'R', giving "12", and relativeDocPath becomes "api/12_RAS".
								if (entryName.startsWith("api/")
										&& entryName.endsWith("RAS/")) {
									int entryVersionNo = Integer.valueOf(entryName
											.substring(
													entryName.indexOf('/') + 1,
													entryName.lastIndexOf('R') - 1));
									// The first match is always taken; later ones replace it only
									// with a higher number, so the highest version wins.
									if(versionNo == 0 || versionNo < entryVersionNo){
										versionNo = entryVersionNo;
										relativeDocPath = entryName.substring(0, entryName.lastIndexOf('/'));
									}
								}
							}
						} catch (IOException e) {
							// something went wrong
							continue;
						}
						
						// Builds a URL into the zip, e.g. "jar:file:/" + "opt/plugins/doc.jar" +
						// "!/" + "api/12_RAS".
						String javaDocLocation = "jar:file:/"
								+ pluginLocation + "!/"
								+ relativeDocPath;
						// The container carries the copied JAR's location and the javadoc URL to
						// the initializer registered for the web container id, which updates that
						// container for the project.
						InputClasspathContainer inputClasspathContainer = new InputClasspathContainer();
						inputClasspathContainer.setJavaDocLocation(javaDocLocation);
						inputClasspathContainer.setLibraryPath(targetFile.getLocation().toString());
						IJavaProject javaProject = JavaCore.create(c.getProject());
						IPath containerPath = new Path("org.eclipse.jst.j2ee.internal.web.container");
						ClasspathContainerInitializer initializer = JavaCore.getClasspathContainerInitializer(containerPath.segment(0));
						initializer.requestClasspathContainerUpdate(containerPath, javaProject, inputClasspathContainer);
						}

					}

				}
			return failedFiles;
		} finally {
			progress.done();
		}

	}

	/**
	 * Resolves "../" prefixes recursively: ("opt/eclipse", "../plugins/doc.jar") becomes ("opt",
	 * "plugins/doc.jar") and then "opt/plugins/doc.jar". Each step drops three characters, so the
	 * prefix must be "../". An install path with no '/' left makes substring(0, -1) throw
	 * StringIndexOutOfBoundsException.
	 */
	private static String getLocationFromRelativePath(String installPath,
			String pluginLocation) {
		if (pluginLocation.startsWith("..")) {
			String parentInstallPath = installPath.substring(0,
					installPath.lastIndexOf('/'));
			String restOfLocation = pluginLocation.substring(3);
			return getLocationFromRelativePath(parentInstallPath, restOfLocation);
		} else {
			return installPath + '/' + pluginLocation;
		}

	}

	// Copies the library's resources into the web content root
	private static Set<FacetErrorRecord> copyResources(IVirtualComponent component,
			String libraryId, String version, IProgressMonitor monitor, String srcFolderName)
			throws CoreException {
		// Resources land under the folder backing the component root, unlike class resources,
		// which go to the source folder.
		IVirtualFolder rootFolder = component.getRootFolder();
		IContainer destContainer = rootFolder.getUnderlyingFolder();

		// Get library object
		Version ver = RuntimeLibraryManager.getLibraryVersion(libraryId,
				version);
		List<Resource> resourceList = ver.getResource();

		return copyResourcesHelper(resourceList, destContainer, monitor);
	}

	// Common helper to copy resources and class resources
	private static Set<FacetErrorRecord> copyResourcesHelper(
			List<? extends Resource> resourceList, IContainer destContainer,
			IProgressMonitor monitor) throws CoreException {
		// Uses one tick per resource; destContainer is the web root for resources and the source
		// folder for class resources.
		Set<FacetErrorRecord> failedFiles = new HashSet<FacetErrorRecord>();

		SubMonitor progress = SubMonitor.convert(monitor, resourceList.size());

		try {

			// Copy all files
			for (Resource resource : resourceList) {
				try {

					File sourceFile = resource.getLocalFile();

					if (!resource.srcIsDir()) {
						// Create file
						IFile destinationFile;
						// With destIsDir the source file name is appended, e.g. dest "css" and
						// source "x/site.css" give "css/site.css"; otherwise dest names the target
						// file itself.
						if (resource.destIsDir()) {
							destinationFile = destContainer.getFolder(
									new Path(resource.getDest())).getFile(
									sourceFile.getName());
						} else {
							destinationFile = destContainer.getFile(new Path(
									resource.getDest()));
						}

						// If file already exists and this file isn't to be removed
						if (!resource.isRemoveable()
								&& destinationFile.exists()) {
							// A non-removable file that already exists is kept, though it still
							// takes its tick.
							progress.worked(1);
							continue;
						}

						// Recursively create parent folders if they don't
						// already exist
						IContainer parent = destinationFile.getParent();
						// Only a missing folder parent is created; a project parent is never
						// created here.
						if (!parent.exists()
								&& (parent.getType() == IResource.FOLDER)) {

							EclipseFileSystemUtils.ensureFolderExists(
									(IFolder) parent, false, null);
						}

						// A missing source makes FileInputStream throw FileNotFoundException, an
						// IOException caught below.
						if (destinationFile.exists()) {
							destinationFile.setContents(new FileInputStream(
									sourceFile), false, true,
									progress.newChild(1));
						} else {
							destinationFile.create(new FileInputStream(
									sourceFile), false, progress.newChild(1));
						}

					} else {
						IFolder destination = destContainer.getFolder(new Path(
								resource.getDest()));
						// Directory sources go through copyDirectory, and each File it reports as
						// failed becomes an add error under its absolute path.
						List<File> failed = EclipseFileSystemUtils
								.copyDirectory(sourceFile, destination, null,
										true, false, progress.newChild(1));

						for (File path : failed) {
							failedFiles.add(FacetErrorRecord
									.createAddError(path.getAbsolutePath()));
						}
					}

				} catch (IOException e) {
					// An IOException is recorded as an add error keyed by the resource's src, and
					// the loop carries on. A CoreException is not caught and ends the whole copy.
					failedFiles.add(FacetErrorRecord.createAddError(resource
							.getSrc()));
				}
			}
			return failedFiles;
		} finally {
			progress.done();
		}
	}

	/**
	 * Gives the resource's target path relative to its root with '/' separators. For src
	 * "web/pages/index.html" and dest folder "docs" it returns "docs/index.html"; when dest is
	 * null it returns src itself.
	 */
	public static String getDestFilePath(Resource resource) {
		String destPath = resource.getDest();
		if (destPath != null) {
			// Replaces only the platform's own separator, so backslashes become '/' on Windows
			// while other systems keep the text as is.
			String relativePath = destPath.replace(File.separatorChar, '/');
			if (resource.destIsDir() && !resource.srcIsDir()) {
				// Destination is a folder, so relative source path
				// needs to be fully qualified. e.g. for
				// /index.html to /file/index.html
				// instead of /file to be created as a file
				String[] split = resource.getSrc()
						.replace(File.separatorChar, '/').split("/");
				relativePath += "/" + split[split.length - 1];
			}

			return relativePath;
		} else {
			destPath = resource.getSrc();
			return destPath.replace(File.separatorChar, '/');
		}
	}

	/**
	 * Class resources are written into the project folder named srcFolderName, not into the web
	 * content root.
	 */
	private static Set<FacetErrorRecord> copyClassResources(IVirtualComponent component,
			String libraryId, String version, IProgressMonitor monitor, String srcFolderName)
			throws CoreException {

		// Get library object
		Version ver = RuntimeLibraryManager.getLibraryVersion(libraryId,
				version);
		List<ClassResource> classResourceList = ver.getClassResource();

		// Get folder to extract all source files into
		IContainer destContainer = component.getProject().getFolder(srcFolderName);

		return copyResourcesHelper(classResourceList, destContainer, monitor);
	}

	/**
	 * Deletes each removable resource at the path getDestFilePath gives, relative to the virtual
	 * root. A skipped or missing resource leaves its tick for progress.done to close.
	 */
	private static Set<FacetErrorRecord> removeResources(IVirtualComponent component,
			String libraryId, String version, IProgressMonitor monitor)
			throws CoreException {
		Set<FacetErrorRecord> failedFiles = new HashSet<FacetErrorRecord>();

		// Get library object
		Version ver = RuntimeLibraryManager.getLibraryVersion(libraryId,
				version);
		List<Resource> resourceList = ver.getResource();
		SubMonitor progress = SubMonitor.convert(monitor, resourceList.size());

		try {

			IVirtualFolder rootFolder = getRootFolder(component);

			for (Resource resource : resourceList) {

				if (!resource.isRemoveable()) {
					// Resource to be removed on uninstall is not removeable
					continue;
				}

				String destFilePath = getDestFilePath(resource);

				if (resource.srcIsDir()) {

					IVirtualFolder vFolder = rootFolder.getFolder(destFilePath);
					if (vFolder.exists()) {
						try {
							// FORCE deletes the folder even if it is out of sync with the file
							// system. A CoreException becomes a delete error for the relative
							// path, and the loop continues.
							vFolder.getUnderlyingFolder().delete(
									IResource.FORCE,
									progress.newChild(1));
						} catch (CoreException ex) {
							failedFiles.add(FacetErrorRecord
									.createDeleteError(destFilePath));
						}
					} else {
						progress.worked(1);
					}
				} else {
					IVirtualFile file = rootFolder.getFile(destFilePath);
					if (file.exists()) {
						try {
							// A forced delete; failure is recorded the same way as for folders.
							file.getUnderlyingFile().delete(true,
									progress.newChild(1));
						} catch (CoreException ex) {
							failedFiles.add(FacetErrorRecord
									.createDeleteError(destFilePath));
						}
					} else {
						progress.worked(1);
					}
				}
			}

			return failedFiles;
		} finally {
			progress.done();
		}
	}

	/**
	 * Deletes each removable class resource at its raw dest under the source folder, forcing the
	 * delete and keeping local history. CoreException propagates, so the returned set is always
	 * empty.
	 */
	private static Set<FacetErrorRecord> removeClassResources(IVirtualComponent c,
			String libraryId, String version, IProgressMonitor monitor, String srcFolderName)
			throws CoreException {
		Set<FacetErrorRecord> failedFiles = new HashSet<FacetErrorRecord>();

		// Get library object
		Version ver = RuntimeLibraryManager.getLibraryVersion(libraryId,
				version);
		List<ClassResource> classResourceList = ver.getClassResource();
		SubMonitor progress = SubMonitor.convert(monitor,
				classResourceList.size());

		try {
			IFolder baseFolder = c.getProject().getFolder(srcFolderName);
			for (ClassResource resource : classResourceList) {
				if (resource.isRemoveable()) {
					if (resource.srcIsDir()) {
						baseFolder.getFolder(resource.getDest()).delete(true,
								true, progress.newChild(1));
					} else {
						baseFolder.getFile(resource.getDest()).delete(true,
								true, progress.newChild(1));
					}
				} else {
					progress.worked(1);
				}
			}
			return failedFiles;
		} finally {
			progress.done();
		}

	}

	/**
	 * Each removable JAR's name is derived as in copyLibraries and the file is force-deleted. A
	 * CoreException from delete propagates, so the returned set is always empty.
	 */
	private static Set<FacetErrorRecord> removeLibraries(IVirtualComponent component,
			String libraryId, String version, IProgressMonitor monitor)
			throws CoreException {

		Set<FacetErrorRecord> failedFiles = new HashSet<FacetErrorRecord>();
		IVirtualFolder webroot = component.getRootFolder();

		IVirtualFolder weblibFolder = webroot.getFolder(WebArtifactEdit.WEBLIB);

		// Get library object
		Version ver = RuntimeLibraryManager.getLibraryVersion(libraryId,
				version);
		List<JavaLibrary> javaLibraryList = ver.getJavaLibrary();
		SubMonitor progress = SubMonitor.convert(monitor, javaLibraryList
				.size());

		try {
			for (JavaLibrary library : javaLibraryList) {

				if (library.isRemoveable()) {
					// The name comes from dest when set, else src, as in copyLibraries.
					IFile targetFile = weblibFolder.getFile(
							new File(library.getDest() == null ? library.getSrc()
									: library.getDest()).getName())
							.getUnderlyingFile();
					targetFile.delete(true,
							progress.newChild(1));
				} else {
					progress.worked(1);
				}

			}
			return failedFiles;
		} finally {
			progress.done();
		}
	}

	/**
	 * Clears this version's servlets with 30 of 100 ticks, then adds them in a second modify call.
	 * The rest of the ticks are closed by progress.done.
	 */
	private static void configureServlet(final IProject prj, final String libraryId,
			final String version, IProgressMonitor monitor) {
		final SubMonitor progress = SubMonitor.convert(monitor, 100);
		try {
			deconfigureServlet(prj, libraryId, version, progress.newChild(30));
			final IModelProvider provider = ModelProviderManager
					.getModelProvider(prj);

			provider.modify(new Runnable() {
				@Override
				public void run() {
					Object modelObject = provider.getModelObject();

					Version ver = RuntimeLibraryManager.getLibraryVersion(
							libraryId, version);
					// Every WebConfiguration of the version adds its servlets through the wrapper
					// for the current model object; other configuration kinds are ignored.
					for (IConfiguration config : ver.getConfiguration()) {
						if (config instanceof WebConfiguration) {
							List<Servlet> servletsToAdd = ((WebConfiguration) config)
									.getServlets();

							WebAppWrapperProvider.getWrapper(modelObject, provider)
									.configureServlets(servletsToAdd);
						}
					}
				}
			}, null);
		} finally {
			progress.done();
		}
	}

	/**
	 * Same two-phase pattern as configureServlet, applied to the context parameters of each
	 * WebConfiguration.
	 */
	private static void configureContextParam(final IProject prj, final String libraryId,
			final String version, IProgressMonitor monitor) {
		final SubMonitor progress = SubMonitor.convert(monitor, 100);
		try {
			deconfigureContextParam(prj, libraryId, version,
					progress.newChild(30));
			final IModelProvider provider = ModelProviderManager
					.getModelProvider(prj);

			provider.modify(new Runnable() {
				@Override
				public void run() {
					Object modelObject = provider.getModelObject();

					Version ver = RuntimeLibraryManager.getLibraryVersion(
							libraryId, version);
					for (Iterator<IConfiguration> itr = ver.getConfiguration()
							.iterator(); itr.hasNext();) {
						IConfiguration config = itr.next();
						if (config instanceof WebConfiguration) {
							List<ContextParam> contextParamsToAdd = ((WebConfiguration) config)
									.getContextParams();
							WebAppWrapperProvider.getWrapper(modelObject, provider)
									.configureContextParams(contextParamsToAdd);
						}
					}
				}
			}, null);
		} finally {
			progress.done();
		}

	}

	/**
	 * Same two-phase pattern as configureServlet, applied to the taglibs of each WebConfiguration.
	 */
	private static void configureTaglib(final IProject prj, final String libraryId,
			final String version, IProgressMonitor monitor) {
		final SubMonitor progress = SubMonitor.convert(monitor, 100);
		try {
			deconfigureTaglib(prj, libraryId, version, progress.newChild(30));
			final IModelProvider provider = ModelProviderManager
					.getModelProvider(prj);
			provider.modify(new Runnable() {
				@Override
				public void run() {
					Object modelObject = provider.getModelObject();
					Version ver = RuntimeLibraryManager.getLibraryVersion(
							libraryId, version);
					for (Iterator<IConfiguration> itr = ver.getConfiguration()
							.iterator(); itr.hasNext();) {
						IConfiguration config = itr.next();
						if (config instanceof WebConfiguration) {
							List<Taglib> taglibsToAdd = ((WebConfiguration) config)
									.getTaglibs();
							WebAppWrapperProvider.getWrapper(modelObject, provider)
									.configureTaglibs(taglibsToAdd);
						}
					}
				}
			}, null);
		} finally {
			progress.done();
		}
	}

	/**
	 * Takes one tick. Used both by uninstall and at the start of configureServlet, and removes the
	 * servlets listed by this version's web configurations.
	 */
	private static void deconfigureServlet(final IProject prj, final String libraryId,
			final String version, final IProgressMonitor monitor) {
		final SubMonitor progress = SubMonitor.convert(monitor, 1);
		try {
			final IModelProvider provider = ModelProviderManager
					.getModelProvider(prj);
			provider.modify(new Runnable() {
				@Override
				public void run() {
					Object modelObject = provider.getModelObject();

					Version ver = RuntimeLibraryManager.getLibraryVersion(
							libraryId, version);
					for (Iterator<IConfiguration> itr = ver.getConfiguration()
							.iterator(); itr.hasNext();) {
						IConfiguration config = itr.next();
						if (config instanceof WebConfiguration) {
							List<Servlet> servletsToRemove = ((WebConfiguration) config)
									.getServlets();
							WebAppWrapperProvider.getWrapper(modelObject, provider)
									.deconfigureServlets(servletsToRemove);
						}
					}
				}
			}, null);
		} finally {
			progress.done();
		}
	}

	/**
	 * Has no try/finally, so progress.done runs only when modify returns normally.
	 */
	private static void deconfigureContextParam(final IProject prj,
			final String libraryId, final String version,
			final IProgressMonitor monitor) {
		final SubMonitor progress = SubMonitor.convert(monitor, 1);
		final IModelProvider provider = ModelProviderManager
				.getModelProvider(prj);
		provider.modify(new Runnable() {
			@Override
			public void run() {
				Object modelObject = provider.getModelObject();
				Version ver = RuntimeLibraryManager.getLibraryVersion(libraryId,
						version);
				for (Iterator<IConfiguration> itr = ver.getConfiguration()
						.iterator(); itr.hasNext();) {
					IConfiguration config = itr.next();
					if (config instanceof WebConfiguration) {
						List<ContextParam> contextParamsToRemove = ((WebConfiguration) config)
								.getContextParams();
						WebAppWrapperProvider.getWrapper(modelObject, provider)
								.deconfigContextParams(contextParamsToRemove);
					}
				}
			}
		}, null);
		progress.done();
	}

	/**
	 * Removes the taglibs listed by this version's web configurations; like
	 * deconfigureContextParam, it calls done only after a normal return from modify.
	 */
	private static void deconfigureTaglib(final IProject prj, final String libraryId,
			final String version, final IProgressMonitor monitor) {
		final SubMonitor progress = SubMonitor.convert(monitor, 1);
		final IModelProvider provider = ModelProviderManager
				.getModelProvider(prj);
		provider.modify(new Runnable() {
			@Override
			public void run() {
				Object modelObject = provider.getModelObject();
				Version ver = RuntimeLibraryManager.getLibraryVersion(libraryId,
						version);
				for (Iterator<IConfiguration> itr = ver.getConfiguration()
						.iterator(); itr.hasNext();) {
					IConfiguration config = itr.next();
					if (config instanceof WebConfiguration) {
						List<Taglib> taglibsToRemove = ((WebConfiguration) config)
								.getTaglibs();
						WebAppWrapperProvider.getWrapper(modelObject, provider)
								.deconfigTaglibs(taglibsToRemove);
					}
				}
			}
		}, null);

		progress.done();
	}
	
	/**
	 * Returns the raw, unresolved classpath, or null when there is no Java project or the read
	 * fails; the failure is logged through the JEM logger.
	 */
	public static IClasspathEntry[] getAllClassPaths(IProject p) {
        IJavaProject javaProj = JavaCore.create(p);
        if (javaProj == null)
            return null;

        IClasspathEntry[] cp = null;
        try {
            cp = javaProj.getRawClasspath();
        } catch (JavaModelException ex) {
        	JEMUtilPlugin.getLogger().logError(ex);
            return null;
        }
        return cp;
    }

    /**
     * Returns the first source folder path from the classpath of the {@link IJavaProject}. <br>
     * The returned String is a relative path as seen in the Eclipse workspace. ex. "src/main/java"
     * 
     * @param p IProject object to be searched
     * @return The first source folder path
     */
    private static String getFirstSourcePath(IProject p) {
        IClasspathEntry[] cp = getAllClassPaths(p);
        if (cp == null)
            return null;

        for (int i = 0; i < cp.length; i++) {
            // Only the first source entry counts; later source folders are never examined.
            if (cp[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
                IPath sourceFolderPath = cp[i].getPath();

                // A path starting with the project name is stripped of it, e.g.
                // /proj/src/main/java gives "src/main/java"; any other path is only made relative.
                if (sourceFolderPath.segment(0).equals(p.getName())) {
                    return sourceFolderPath.removeFirstSegments(1).makeRelative().toString();
                } else {
                    return sourceFolderPath.makeRelative().toString();
                }
            }
        }

        return null;
    }

    /**
     * Reads the source folder from the jst.web facet data model when the install model links a
     * master project; otherwise it falls back to the project's first classpath source folder.
     */
    public static String getSrcFolder(IProject project, IDataModel model) {
    	IDataModel masterProject = null;
    	if (model != null) {
    		masterProject  = (IDataModel) model.getProperty("FacetInstallDataModelProvider.MASTER_PROJECT_DM");
    	}
    	if (masterProject == null) {
    		return getFirstSourcePath(project);
    	} else {
    		FacetDataModelMap map = (FacetDataModelMap)masterProject.getProperty(IFacetProjectCreationDataModelProperties.FACET_DM_MAP);
    		IDataModel webModel = map.getFacetDataModel("jst.web");
    		return (String)webModel.getProperty("IWebFacetInstallDataModelProperties.SOURCE_FOLDER");
    	}
    }
    
    /**
     * Checks the facet version's constraint against the facets the project already has, and
     * returns the resulting status.
     */
    public static IStatus checkInstallFacetStatus(IFacetedProject facetedProject, IProjectFacetVersion facetVersion) {
    	return facetVersion.getConstraint().check(facetedProject.getProjectFacets());
    }
}
