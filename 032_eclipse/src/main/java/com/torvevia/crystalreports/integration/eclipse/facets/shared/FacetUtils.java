package com.torvevia.crystalreports.integration.eclipse.facets.shared;

import com.torvevia.integration.capabilities.filesystem.FileSystemManager;
import com.torvevia.integration.capabilities.librarycomponents.model.ContextParam;
import com.torvevia.integration.capabilities.librarycomponents.model.Resource;
import com.torvevia.integration.capabilities.librarycomponents.model.Servlet;
import com.torvevia.integration.capabilities.librarycomponents.model.Taglib;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.sdks.configuration.KeycodeManager;
import com.torvevia.sdks.manager.RuntimeLibraryManager;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jst.j2ee.common.CommonFactory;
import org.eclipse.jst.j2ee.common.ParamValue;
import org.eclipse.jst.j2ee.web.componentcore.util.WebArtifactEdit;
import org.eclipse.jst.j2ee.webapplication.ServletMapping;
import org.eclipse.jst.j2ee.webapplication.ServletType;
import org.eclipse.jst.j2ee.webapplication.TagLibRef;
import org.eclipse.jst.j2ee.webapplication.WebApp;
import org.eclipse.jst.j2ee.webapplication.WebapplicationFactory;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFile;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class contains library installation, uninstallation,
 * and version-change logic.  It can be instructed to copy resources,
 * and libraries, and update the web.xml file.
 */
public class FacetUtils {

	/** Name of the CR Config file. */
	private static final String CR_CONFIG_FILE_NAME = "CRConfig.xml"; //$NON-NLS-1$

	/** Name of the log4j properties file. */
	private static final String LOG4J_PROPERTIES_FILE_NAME = "log4j.properties"; //$NON-NLS-1$

	/** Name of XML element containing keycodes. */
	private static final String KEYCODE_XML_TAG = "keycode"; //$NON-NLS-1$
	
	/** Sample helper filename*/
	private static final String SAMPLE_HELPER_FILE_NAME = "JRCHelperSample.java"; //$NON-NLS-1$
	
	/** Version ID of Servlet 2.3. */
	private static final int Version_2_3_ID = 23;	

	/**
	 * Performs a typical library install.  This method copies libraries into
	 * the virtual component, copies resources, updates the contents of the
	 * web.xml, and then updates the virtual component.
	 * @param project a java web project.
	 * @param libName a library name.
	 * @param libVersion a library version.
	 * @param monitor a process monitor.
	 * @param sourceRoot the source root of the project.
	 * @return a set of errors (that occurred during this operation); this set might be empty.
	 * If the operation completed successfully, this set should be empty.
	 * @throws CoreException
	 */
	public static Set installLibrary(final IProject project, final String libName, final String libVersion, final IProgressMonitor monitor, final String sourceRoot) 
			throws CoreException {
		// The component is created once here and shared by every step below, so all steps act on
		// the same web module.
		final IVirtualComponent component = ComponentCore.createComponent(project);
		// Library copy errors start the set; resource errors are merged into it, while web.xml
		// edits report nothing and fail only by exception.
		final Set errorRecords = copyLibraries(component, libName, libVersion, monitor);
		errorRecords.addAll(copyResources(component, libName, libVersion, monitor, sourceRoot));
		// Each configure step first runs its matching deconfigure, so calling install twice leaves
		// one copy of each servlet, context param and taglib rather than duplicates.
		configureServlet(component, libName, libVersion, monitor);
		configureContextParam(component, libName, libVersion, monitor);
		configureTaglib(component, libName, libVersion, monitor);
		return errorRecords;
	}	

	/**
	 * Performs a typical library uninstall.  This method removes libraries from
	 * the virtual component, removes resources, removes servlet and context
	 * param information from the web.xml, and then updates the virtual
	 * component.
	 * @param project a java web project.
	 * @param libName a library name.
	 * @param libVersion a library version.
	 * @param monitor a process monitor.
	 * @return a set of errors (that occurred during this operation); this set might be empty.
	 * @throws CoreException
	 */
	public static Set uninstallLibrary(final IProject project, final String libName, final String libVersion, final IProgressMonitor monitor) 
			throws CoreException {
		final IVirtualComponent component = ComponentCore.createComponent(project);
		// Resources are removed before libraries; both sets of failures are merged so the caller
		// sees every path that could not be deleted.
		final Set errorRecords = removeResources(component, libName, libVersion, monitor);
		errorRecords.addAll(removeLibraries(component, libName, libVersion, monitor));
		// The web.xml entries are looked up by the same libName and libVersion, so only entries
		// matching that version's definitions are removed.
		deconfigureServlet(component, libName, libVersion, monitor);
		deconfigureContextParam(component, libName, libVersion, monitor);
		deconfigureTaglib(component, libName, libVersion, monitor);
		return errorRecords;
	}

	/**
	 * Performs a typical version change.  This method removes resources, removes libraries,
	 * copies libraries, copies resources, and then updates the web.xml, before writing the
	 * changes out to the virtual component.
	 * @param project a java web project.
	 * @param libName a library name.
	 * @param oldLibVersion a library version.
	 * @param newLibVersion a library version.
	 * @param monitor a process monitor.
	 * @param sourceRoot the source root of the project.
	 * @return a set of errors (that occurred during this operation); this set might be empty.
	 * @throws CoreException
	 */
	public static Set changeLibraryVersion(final IProject project, final String libName, final String oldLibVersion, final String newLibVersion, final IProgressMonitor monitor, final String sourceRoot) 
			throws CoreException {
		// The old version is fully removed before the new one is installed; a file shared by both
		// versions is deleted and then copied back.
		final Set errorRecords = uninstallLibrary(project, libName, oldLibVersion, monitor);
		// Errors from both halves are merged into the set returned by the uninstall step.
		errorRecords.addAll(installLibrary(project, libName, newLibVersion, monitor, sourceRoot));
		return errorRecords;
	}

	/**
	 * @param component a virtual component.
	 * @return the root folder for this component.
	 */
	private static IVirtualFolder getRootFolder(final IVirtualComponent component) {
		return component.getRootFolder();
	}

	/**
	 * @param component a virtual component.
	 * @return the WebinfLib folder (WEB-INF/lib).
	 */
	private static IVirtualFolder getWebInfLibFolder(final IVirtualComponent component) {
		return getRootFolder(component).getFolder(WebArtifactEdit.WEBLIB);
	}

	/**
	 * Copies libraries from their source to a destination.  If a library already exists,
	 * it will be overwritten.
	 * @param component a virtual component.
	 * @param libName a library name.
	 * @param libVersion a library version.
	 * @param monitor a process monitor.
	 * @return a set of errors (that occurred during this operation); this set might be empty.
	 * @throws CoreException
	 */
	private static Set copyLibraries(final IVirtualComponent component, final String libName, final String libVersion, final IProgressMonitor monitor) 
			throws CoreException {
		final Set errorRecords = new HashSet();
		// make sure the component exists on disk
		component.create(0, monitor);
		final IVirtualFolder webInfLibFolder = getWebInfLibFolder(component);
		// The list holds both the product libraries and the external libraries; only the file name
		// of each path is kept in WEB-INF/lib.
		for(final Iterator libJarNames = getLibraryJars(libName, libVersion).iterator(); libJarNames.hasNext();) {
			final File libraryJar = new File((String)libJarNames.next());
			final IFile destination = webInfLibFolder.getFile(libraryJar.getName()).getUnderlyingFile();
			// perform an update if a library already exists
			final boolean update = destination.exists();
			try {
				// The final true asks FileSystemManager to overwrite, so an existing jar of the
				// same name is replaced.
				FileSystemManager.copy(libraryJar, destination.getLocation().toFile(), true);
			} catch(final IOException e) {
				if(update) {
					errorRecords.add(FacetErrorRecord.createUpdateError(destination.getFullPath().toString()));
				} else {
					errorRecords.add(FacetErrorRecord.createAddError(destination.getFullPath().toString()));
				}
			}
		}
		// The copy bypasses the workspace, so WEB-INF/lib is refreshed one level deep for the new
		// jars to become visible.
		webInfLibFolder.getUnderlyingFolder().refreshLocal(IResource.DEPTH_ONE, monitor);
		return errorRecords;
	}

	/**
	 * Copies the log4j.properties file.
	 * @param component a virtual component.
	 * @param source a file.
	 * @param libsource source location.
	 * @throws IOException 
	 */
	private static void copyLog4jProperties(final IVirtualComponent component, final File source, final String libsource) throws IOException {
		assert component != null;
		assert component.getProject() != null;
		assert component.getProject().getLocation() != null;
		assert component.getProject().getLocation().toFile() != null;
		assert source != null;
		assert source.exists();
		Object errorRecord = null;
		try {
			// get destination and copy
			// always overwrite the new version
			FileSystemManager.copy(source, new File(component.getProject().getLocation().toFile(),
					(new StringBuffer().append(libsource).append("/") //$NON-NLS-1$
					.append(LOG4J_PROPERTIES_FILE_NAME)).toString()), true);
			// Written straight to disk, so the source folder is refreshed to show the file in the
			// workspace.
			component.getProject().getFolder(libsource).refreshLocal(IResource.DEPTH_ONE, null);
		} catch(final IOException e) {
			// IOExceptions pass through unchanged; any other failure is logged and turned into a
			// plain IOException so callers handle a single type.
			throw e;
		} catch(final Exception e) {
			LogManager.getInstance().message(10000, "com.torvevia.crystalreports.integration.eclipse.facet.jrc", e); //$NON-NLS-1$
			throw new IOException();
		}
	}
	
	/**
	 * Copies the JRCHelperSample.java file.
	 * @param component a virtual component.
	 * @param source a file.
	 * @param libsource source location.
	 * @throws IOException 
	 */
	private static void copySampleHelper(final IVirtualComponent component, final File source, final String libsource) throws IOException {
		assert component != null;
		assert component.getProject() != null;
		assert component.getProject().getLocation() != null;
		assert component.getProject().getLocation().toFile() != null;
		assert source != null;
		assert source.exists();
		Object errorRecord = null;
		try {
			// get destination and copy
			// always overwrite the new version
			FileSystemManager.copy(source, new File(component.getProject().getLocation().toFile(), 
					(new StringBuffer().append(libsource).append("/com/torvevia/samples/") //$NON-NLS-1$
					.append(SAMPLE_HELPER_FILE_NAME)).toString()), true);
			// Refreshed to infinite depth because the helper lands in nested package folders below
			// the source folder.
			component.getProject().getFolder(libsource).refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch(final IOException e) {
			throw e;
		} catch(final Exception e) {
			LogManager.getInstance().message(10000, "com.torvevia.crystalreports.integration.eclipse.facet.jrc", e); //$NON-NLS-1$
			throw new IOException();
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
			// Both features are set along with no entity expansion so parsing the config never
			// fetches external entities.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			final DocumentBuilder parser = factory.newDocumentBuilder();
			Document result = null;
			// An existing destination file is preferred so keycodes already present there are kept
			// and only missing ones are added.
			if(dest.exists()) {
				// build the result doc
				result = parser.parse(dest);
			} else {
				// this shouldn't be possible
				// since installation will occur in order (no random additions)
				if(source != null && source.exists()) {
					result = parser.parse(source);
				} else {
					// With no destination and no usable source, result stays null and the next
					// line throws; that is logged and rethrown as an IOException.
					assert false;
				}
			}
			// get all of the keycode elements (from the result document only)
			Element root = result.getDocumentElement();
			// getElementsByTagName searches the whole tree, so keycode elements at any depth count
			// as present.
			NodeList keycodes = root.getElementsByTagName(KEYCODE_XML_TAG);
			final List currentkc = new Vector(keycodes.getLength());
			// for each keycode
			for(int i = 0; i < keycodes.getLength(); ++i) {
				Element kc = (Element)keycodes.item(i);
				Node value = kc.getFirstChild();
				// there should be a keycode in there
				final StringBuffer keycode = new StringBuffer();
				// so get all of the text in between the open and closing tags
				while(value != null) {
					// Only direct text children are joined; text inside nested elements is
					// ignored, and a keycode element with no text is skipped.
					if(value.getNodeType() == Node.TEXT_NODE) {
						if(value.getNodeValue() != null) {
							keycode.append(value.getNodeValue());
						}
					}
					value = value.getNextSibling();
				}
				if(keycode.length() != 0) {
					// add key to what we currently have installed
					currentkc.add(keycode.toString().trim());
				}
			}
			// now loop through all the keycodes we're supposed to have installed
			final String[] allCodes = KeycodeManager.getAllKeycodes();
			// A code is added only if no existing trimmed value equals it exactly, so running this
			// repeatedly never duplicates a keycode.
			for(int i = 0; i < allCodes.length; ++i) {
				// only add if we don't have it defined currently
				if(!currentkc.contains(allCodes[i])) {
					// there, we're supposed to have this code but don't
					Element keycode = result.createElement(KEYCODE_XML_TAG);
					// add <keycode>code</keycode>
					keycode.appendChild(result.createTextNode(allCodes[i]));
					// add ourselves
					root.appendChild(keycode);
					// The newline after each added element keeps one keycode per line, since the
					// default transformer does no indenting.
					root.appendChild(result.createTextNode("\n")); // $NON-NLS-1$
				}
			}
			// finally write the new file
			// if there is a destination file, delete it, we're replacing it
			if(dest.exists() && dest.isFile()) {
				// The file is replaced as a whole by the transform below.
				dest.delete();
			}
			Source domsource = new DOMSource(result);
			Result xmlResult = new StreamResult(dest);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(domsource, xmlResult);
			// Refreshed so the workspace sees the rewritten file.
			component.getProject().getFolder(libsource).refreshLocal(IResource.DEPTH_ONE, null);
		} catch(final IOException e) {
			throw e;
		} catch(final Exception e) {
			LogManager.getInstance().message(10000, "com.torvevia.crystalreports.integration.eclipse.facet.jrc", e); //$NON-NLS-1$
			throw new IOException();
		}
	}
	
	/**
	 * Copies resources and files from their source to a destination.
	 * This method handles overwriting.
	 * @param component a virtual component.
	 * @param libName a library name.
	 * @param libVersion a library version.
	 * @param monitor a process monitor.
	 * @param srcDir sources directory appended value
	 * @return a set of errors (that occurred during this operation); this set might be empty.
	 * @throws CoreException
	 */
	private static Set copyResources(final IVirtualComponent component, final String libName, final String libVersion, final IProgressMonitor monitor, final String srcDir) 
			throws CoreException {
		final Set errorRecords = new HashSet();
		// copy the resources
		for(final Iterator resources = RuntimeLibraryManager.getInstance().getResources(libName, libVersion).iterator(); resources.hasNext();) {
			final Resource res = (Resource)resources.next();
			final File source = new File(res.getSource());
			// we MUST reference the project root folder, otherwise these things get placed in WebContent
			final IVirtualFolder rootFolder = getRootFolder(component);
			// Targets are resolved against the underlying root folder on disk, not a virtual path.
			File dest = new File(rootFolder.getUnderlyingFolder().getLocation().toFile(), res.getTarget());

			// when the destination is a folder, we are copying to a folder
			// the source contains much more information about where the target is...
			// so determine if we're copying to a folder or a file...
			if(dest.isDirectory()) {
				// A target that is an existing directory gets the source file name added, e.g.
				// target lib plus source a.jar gives lib/a.jar.
				dest = new File(dest, source.getName());
			}
			if(source.isFile()) {
				try {
					// if we're refering to a file, determine which one...
					if(CR_CONFIG_FILE_NAME.equals(source.getName())) {
						// special case: CRConfig.xml
						// skipped when no source directory is given
						if(srcDir == null) {
							// continue skips the whole resource, so with a null srcDir nothing is
							// copied and no error is recorded.
							continue;
						}
						// CRConfig.xml is merged into srcDir instead of being copied to the
						// resolved destination.
						FacetUtils.copyCRConfig(component, source, srcDir);
					} else if(LOG4J_PROPERTIES_FILE_NAME.equals(source.getName())) {
						// special case: log4j.properties
						// skipped when no source directory is given
						if(srcDir == null) {
							continue;
						}
						FacetUtils.copyLog4jProperties(component, source, srcDir);
					} else if(SAMPLE_HELPER_FILE_NAME.equals(source.getName())) {
						// special case: JRCHelperSample.java
						// skipped when no source directory is given
						if(srcDir == null) {
							continue;
						}
						FacetUtils.copySampleHelper(component, source, srcDir);				
					} else {
						FileSystemManager.copy(source, dest, true);						
					}
				} catch(final IOException e) {
					// The check is on the source, so a failed copy is reported as an update
					// whenever the source file still exists.
					if(source.exists()) {
						errorRecords.add(FacetErrorRecord.createUpdateError(source.getAbsolutePath()));
					} else {
						errorRecords.add(FacetErrorRecord.createAddError(source.getAbsolutePath()));
					}
				}
			} else if(source.isDirectory()) {
				// the source is a directory, so copy all directories fully (subdirectories, subfiles, etc...)
				// every path that failed to copy is recorded as an add error
				final List failed = FileSystemManager.copyDirectory(source, dest, true, new String[] {}, true);
				for(final Iterator failurePath = failed.iterator(); failurePath.hasNext(); ) {
					errorRecords.add(FacetErrorRecord.createAddError(((File)failurePath.next()).getAbsolutePath()));
				}
			}
		}
		// refresh this subtree (move everything that has changed in the file system over to the virtual layer)
		// FROM: webRoot
		// TO: update all virtual resources reflecting this particular webRoot folder
		getRootFolder(component).getUnderlyingFolder().refreshLocal(IResource.DEPTH_INFINITE, monitor);
		return errorRecords;
	}


	/**
	 * Removes resources and files from their destination.
	 * @param component a virtual component.
	 * @param libName a library name.
	 * @param libVersion a library version.
	 * @param monitor a process monitor.
	 * @return a set of errors (that occurred during this operation); this set might be empty.
	 * @throws CoreException
	 */
	private static Set removeResources(final IVirtualComponent component, final String libName, final String libVersion, final IProgressMonitor monitor) 
			throws CoreException {
		final Set errorRecords = new HashSet();
		// for each resource
		for(final Iterator resources = RuntimeLibraryManager.getInstance().getResources(libName, libVersion).iterator(); resources.hasNext();) {
			final Resource res = (Resource)resources.next();
			final IVirtualFolder rootFolder = getRootFolder(component);
			// get the destination, if it is a folder...
			final IVirtualFolder folder = rootFolder.getFolder(res.getTarget());
			final File source = new File(res.getSource());
			// A target that resolves to an existing folder is deleted entirely, unless a single
			// file was copied into it; then only that file is removed.
			if(folder.exists() && !source.isFile()) {
				try {
					// delete the whole folder
					folder.getUnderlyingFolder().delete(true, monitor);
				} catch(final CoreException e) {
					// the deletion might NOT have succeeded
					// (permissions, system locks, etc...)
					errorRecords.add(FacetErrorRecord.createDeleteError(res.getTarget()));
				}
			} else {
				// it is a file
				// do not delete the sample helper, since it might have been changed
				final IVirtualFile file = folder.exists() ? folder.getFile(source.getName()) : rootFolder.getFile(res.getTarget());
				// The sample helper is never deleted, so edits made to it survive uninstall and
				// version change.
				if(file.exists() && !SAMPLE_HELPER_FILE_NAME.equals(file.getName())) {
					try {
						final IFile frame = file.getUnderlyingFile();
						frame.delete(true, monitor);
					} catch(final CoreException e) {
						errorRecords.add(FacetErrorRecord.createDeleteError(res.getTarget()));
					}
				}
			}
		}
		// refresh this subtree (move everything that has changed in the file system over to the virtual layer)
		// FROM: webRoot
		// TO: update all virtual resources reflecting this particular webRoot folder
		getRootFolder(component).getUnderlyingFolder().refreshLocal(IResource.DEPTH_INFINITE, monitor);
		return errorRecords;
	}

	/**
	 * Removes libraries from the specified component (project).  This method
	 * does nothing about the original files on the file system.
	 * @param component a virtual component.
	 * @param libName a library name.
	 * @param libVersion a library version.
	 * @param monitor a process monitor.
	 * @return a set of errors (that occurred during this operation); this set might be empty.
	 * @throws CoreException
	 */
	private static Set removeLibraries(final IVirtualComponent component, final String libName, final String libVersion, final IProgressMonitor monitor) 
			throws CoreException {
		final Set errorRecords = new HashSet();
		// this has to exist
		final IVirtualFolder virtualWebInfLibFolder = component.getRootFolder().getFolder(WebArtifactEdit.WEBLIB);
		// remove libraries
		for(final Iterator libNames = getLibraryJars(libName, libVersion).iterator(); libNames.hasNext();) {
			// get the target
			final IVirtualFile jar = virtualWebInfLibFolder.getFile((new File((String)libNames.next()).getName()));
			final IFile frame = jar.getUnderlyingFile();
			// Logged before the delete so the path appears even when the delete fails.
			LogManager.getInstance().message(100, "com.torvevia.crystalreports.integration.eclipse.facet.jrc", (new StringBuffer("Removing file ") //$NON-NLS-1$ //$NON-NLS-2$
					.append(frame.getLocation().toOSString())).toString());
			// delete the file/virtual reference
			try {
				frame.delete(true, monitor);
			} catch(final CoreException e) {
				// log the problem and record the failed deletion
				LogManager.getInstance().message(100, "com.torvevia.crystalreports.integration.eclipse.facet.jrc", e); //$NON-NLS-1$
				errorRecords.add(FacetErrorRecord.createDeleteError(frame.getFullPath().toString()));
			}
		}
		// refresh this subtree (move everything that has changed in the file system over to the virtual layer)
		virtualWebInfLibFolder.getUnderlyingFolder().refreshLocal(IResource.DEPTH_ONE, monitor);
		return errorRecords;
	}

	/**
	 * Configures the deployment descriptor with servlet definitions and mappings.
	 * @param component a virtual component.
	 * @param libName a library name.
	 * @param libVersion a library version.
	 * @param monitor a process monitor.
	 */
	@SuppressWarnings("unchecked")
	private static void configureServlet(final IVirtualComponent component, final String libName, final String libVersion, final IProgressMonitor monitor) {
		// remove all the servlets by calling deconfigure
		deconfigureServlet(component, libName, libVersion, monitor);
		final WebArtifactEdit edit = WebArtifactEdit.getWebArtifactEditForWrite(component);
		try {
			// The edit is opened for write and always disposed in finally, even when saving fails.
			final WebApp webApp = (WebApp)edit.getDeploymentDescriptorRoot();
			// get the servlets for this library version
			for(final Iterator servlets = RuntimeLibraryManager.getInstance().getServlets(libName, libVersion).iterator();
			servlets.hasNext();) {
				final Servlet s = (Servlet)servlets.next();
				final ServletType servletType = WebapplicationFactory.eINSTANCE.createServletType();
				servletType.setClassName(s.getClassname());
				final org.eclipse.jst.j2ee.webapplication.Servlet eclipseServlet = WebapplicationFactory.eINSTANCE.createServlet();
				eclipseServlet.setServletName(s.getName());
				eclipseServlet.setWebType(servletType);
				eclipseServlet.setDescription(s.getDescription());
				// Load-on-startup, description and mapping come from the library definition
				// unchanged.
				eclipseServlet.setLoadOnStartup(s.getLoadOnStartup());
				eclipseServlet.setWebApp(webApp);
				// add within servlet list
				webApp.getServlets().add(eclipseServlet);

				// now configure a servlet mapping entry
				final ServletMapping servletMapping = WebapplicationFactory.eINSTANCE.createServletMapping();
				// Each servlet gets a single mapping, the one URL pattern given by the definition.
				servletMapping.setServlet(eclipseServlet);
				servletMapping.setUrlPattern(s.getMapping());
				servletMapping.setWebApp(webApp);
				// add within the servlet mapping list
				webApp.getServletMappings().add(servletMapping);
			}
			// we're done here...
			edit.saveIfNecessary(monitor);
		} finally {
			edit.dispose();
		}
	}

	/**
	 * Configures the deployment descriptor with context params.
	 * @param component a virtual component.
	 * @param libName a library name.
	 * @param libVersion a library version.
	 * @param monitor a process monitor.
	 */
	@SuppressWarnings("unchecked")
	private static void configureContextParam(final IVirtualComponent component, final String libName, final String libVersion, final IProgressMonitor monitor) {
		// remove all existing context params via the deconfigure method
		deconfigureContextParam(component, libName, libVersion, monitor);		
		final WebArtifactEdit edit = WebArtifactEdit.getWebArtifactEditForWrite(component);
		try {
			final WebApp webApp = (WebApp)edit.getDeploymentDescriptorRoot();
			// get all the context params for this library
			for(final Iterator contextParams = RuntimeLibraryManager.getInstance().getContextParams(libName, libVersion).iterator(); contextParams.hasNext();) {
				final ContextParam cp = (ContextParam)contextParams.next();
				// A 2.3 descriptor stores params as ContextParam in getContexts; later versions
				// use ParamValue in getContextParams.
				if(webApp.getVersionID() == Version_2_3_ID) {  
					final org.eclipse.jst.j2ee.webapplication.ContextParam s22s23 = WebapplicationFactory.eINSTANCE.createContextParam();
					s22s23.setParamName(cp.getName());
					s22s23.setParamValue(cp.getValue());
					webApp.getContexts().add(s22s23);
				} else {
					// created a new one
					final ParamValue paramValue = CommonFactory.eINSTANCE.createParamValue();
					paramValue.setName(cp.getName());
					paramValue.setValue(cp.getValue());
					// add it to the list
					webApp.getContextParams().add(paramValue);
				}
			}
			// flush out the changes onto disk
			edit.saveIfNecessary(monitor);
		} finally {
			edit.dispose();
		}
	}

	/**
	 * Configures the deployment descriptor with taglib references.
	 * @param component a virtual component.
	 * @param libName a library name.
	 * @param libVersion a library version.
	 * @param monitor a process monitor.
	 */
	@SuppressWarnings({ "unchecked" })
	private static void configureTaglib(final IVirtualComponent component, final String libName, final String libVersion, final IProgressMonitor monitor) {
		// remove all existing tags via the deconfigure method
		deconfigureTaglib(component, libName, libVersion, monitor);
		final WebArtifactEdit edit = WebArtifactEdit.getWebArtifactEditForWrite(component);
		try {
			final WebApp webApp = (WebApp)edit.getDeploymentDescriptorRoot();
			// get all the tags for this library
			for(final Iterator tags = RuntimeLibraryManager.getInstance().getTaglibs(libName, libVersion).iterator(); tags.hasNext();) {
				final Taglib taglib = (Taglib)tags.next();
				// created a new one
				final TagLibRef taglibRef = WebapplicationFactory.eINSTANCE.createTagLibRef();
				taglibRef.setTaglibLocation(taglib.getLocation());
				taglibRef.setTaglibURI(taglib.getUri());
				taglibRef.setWebApp(webApp);
				// add it to the list
				webApp.getTagLibs().add(taglibRef);
			}
			// flush out the changes onto disk
			edit.saveIfNecessary(monitor);
		} finally {
			edit.dispose();
		}
	}

	/**
	 * Removes servlet definitions and mappings from the deployment descriptor.
	 * @param component a virtual component.
	 * @param libName a library name.
	 * @param libVersion a library version.
	 * @param monitor a process monitor.
	 */
	@SuppressWarnings("unchecked")
	private static void deconfigureServlet(final IVirtualComponent component, final String libName, final String libVersion, final IProgressMonitor monitor) {
		final WebArtifactEdit edit = WebArtifactEdit.getWebArtifactEditForWrite(component);
		try {
			final WebApp webApp = (WebApp)edit.getDeploymentDescriptorRoot();
			// get the servlets for this library version
			for(final Iterator servlets = RuntimeLibraryManager.getInstance().getServlets(libName, libVersion).iterator();
			servlets.hasNext();) {
				final Servlet servlet = (Servlet)servlets.next();
				// get the servlet with this name
				final org.eclipse.jst.j2ee.webapplication.Servlet eclipseServlet = webApp.getServletNamed(servlet.getName());
				// only a single mapping per servlet is removed
				final ServletMapping servletMapping = webApp.getServletMapping(eclipseServlet);
				// get rid of the servlet and it's mapping
				webApp.getServlets().remove(eclipseServlet);
				webApp.getServletMappings().remove(servletMapping);
			}
			// we're done here...
			edit.saveIfNecessary(monitor);
		} finally {
			edit.dispose();
		}
	}

	/**
	 * Removes context params from the deployment descriptor.
	 * @param component a virtual component.
	 * @param libName a library name.
	 * @param libVersion a library version.
	 * @param monitor a process monitor.
	 */
	@SuppressWarnings({ "unchecked" })
	private static void deconfigureContextParam(final IVirtualComponent component, final String libName, final String libVersion, final IProgressMonitor monitor) {
		final WebArtifactEdit edit = WebArtifactEdit.getWebArtifactEditForWrite(component);
		try {
			final WebApp webApp = (WebApp)edit.getDeploymentDescriptorRoot();
			// get the context params for this library
			for(final Iterator contextParams = RuntimeLibraryManager.getInstance().getContextParams(libName, libVersion).iterator(); contextParams.hasNext();) {
				final ContextParam cp = (ContextParam)contextParams.next();
				if(webApp.getVersionID() == Version_2_3_ID) {
					// Every param with a matching name is removed, including duplicates that were
					// not added by this library.
					for(final Iterator it = webApp.getContexts().iterator(); it.hasNext(); ) {
						Object o = it.next();
						if((o instanceof org.eclipse.jst.j2ee.webapplication.ContextParam) 
								&& ((org.eclipse.jst.j2ee.webapplication.ContextParam)o).getParamName().equals(cp.getName())) {
							it.remove();
						}
					}
				// go through the context param list
				} else {
					for(final Iterator it = webApp.getContextParams().iterator(); it.hasNext(); ) {
						final ParamValue v = (ParamValue)it.next();
						if(v.getName().equals(cp.getName())) {
							it.remove();
						}
					}
				}
			}
			// flush out the changes onto disk
			edit.saveIfNecessary(monitor);
		} finally {
			edit.dispose();
		}
	}
	
	/**
	 * Removes taglib references from the deployment descriptor.
	 * @param component a virtual component.
	 * @param libName a library name.
	 * @param libVersion a library version.
	 * @param monitor a process monitor.
	 */
	@SuppressWarnings("unchecked")
	private static void deconfigureTaglib(final IVirtualComponent component, final String libName, final String libVersion, final IProgressMonitor monitor) {
		final WebArtifactEdit edit = WebArtifactEdit.getWebArtifactEditForWrite(component);
		try {
			final WebApp webApp = (WebApp)edit.getDeploymentDescriptorRoot();
			// get the taglibs for this library version
			for(final Iterator tags = RuntimeLibraryManager.getInstance().getTaglibs(libName, libVersion).iterator();
			tags.hasNext();) {
				final Taglib tag = (Taglib)tags.next();
				// get the taglib refs with this URI
				for(final Iterator refs = webApp.getTagLibs().iterator(); refs.hasNext(); ) {
					final TagLibRef ref = (TagLibRef)refs.next();
					// Every ref whose URI matches is removed, whatever its location.
					if(ref.getTaglibURI().equals(tag.getUri())) {
						refs.remove();
					}
				}
			}
			// we're done here...
			edit.saveIfNecessary(monitor);
		} finally {
			edit.dispose();
		}
	}

	/**
	 * @param libName a library name.
	 * @param libVersion a library version.
	 * @return a list of JARs (full paths to JARs).
	 */
	@SuppressWarnings("unchecked")
	private static List getLibraryJars(final String libName, final String libVersion) {
		// The external libraries are added to the list RuntimeLibraryManager returns, which
		// changes that list if it is not a copy.
		final List libs = RuntimeLibraryManager.getInstance().getBusinessObjectsLibraries(libName, libVersion);
		libs.addAll(RuntimeLibraryManager.getInstance().getExternalLibraries(libName, libVersion));
		return libs;
	}
	static Class facetUtilsClass;
	/**
	 * Turns a missing class into an unchecked error that callers do not have to catch.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}	
	}
}
