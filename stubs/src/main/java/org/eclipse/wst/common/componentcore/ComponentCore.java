// Stands in for WTP modulecore's ComponentCore (org.eclipse.wst.common.modulecore, not served): maps a
// project's module root to the folder named in .settings/org.eclipse.wst.common.component
// (<wb-resource deploy-path="/" source-path="/WebContent"/>), "WebContent" when the file names none.
package org.eclipse.wst.common.componentcore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFile;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.eclipse.wst.common.componentcore.resources.IVirtualReference;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ComponentCore {

	public static final String COMPONENT_FILE = ".settings/org.eclipse.wst.common.component"; //$NON-NLS-1$

	private ComponentCore() {
	}

	/** Null for a missing or closed project. */
	public static IVirtualComponent createComponent(IProject project) {
		if (project == null || !project.isAccessible()) {
			return null;
		}
		return new Component(project);
	}

	/** A reference from one module to another, written by {@link IVirtualComponent#addReferences}. */
	public static IVirtualReference createReference(IVirtualComponent source, IVirtualComponent target) {
		// The source component is ignored in this stub, unlike WTP, whose reference keeps it as
		// the reference's enclosing component.
		return new Reference(target);
	}

	private static final String MODULE_HANDLE = "module:/resource/"; //$NON-NLS-1$

	/** The component file's document; a new one naming the project's module when the file is missing. */
	static Document readComponentFile(IProject project) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
		IFile settings = project.getFile(COMPONENT_FILE);
		if (settings.exists()) {
			InputStream in = settings.getContents(true);
			try {
				return factory.newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
		}
		Document doc = factory.newDocumentBuilder().newDocument();
		Element root = doc.createElement("project-modules"); //$NON-NLS-1$
		root.setAttribute("id", "moduleCoreId"); //$NON-NLS-1$ //$NON-NLS-2$
		root.setAttribute("project-version", "1.5.0"); //$NON-NLS-1$ //$NON-NLS-2$
		doc.appendChild(root);
		Element module = doc.createElement("wb-module"); //$NON-NLS-1$
		module.setAttribute("deploy-name", project.getName()); //$NON-NLS-1$
		root.appendChild(module);
		return doc;
	}

	static void writeComponentFile(IProject project, Document doc) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		IFile settings = project.getFile(COMPONENT_FILE);
		if (settings.exists()) {
			settings.setContents(new ByteArrayInputStream(out.toByteArray()), true, true, null);
		} else {
			if (!settings.getParent().exists()) {
				((IFolder) settings.getParent()).create(true, true, null);
			}
			settings.create(new ByteArrayInputStream(out.toByteArray()), true, null);
		}
	}

	private static final class Reference implements IVirtualReference {
		private final IVirtualComponent target;
		private IPath runtimePath = new Path("/"); //$NON-NLS-1$
		private String archiveName;

		Reference(IVirtualComponent target) {
			this.target = target;
		}

		public IVirtualComponent getReferencedComponent() {
			return target;
		}

		public void setRuntimePath(IPath path) {
			runtimePath = path;
		}

		public IPath getRuntimePath() {
			return runtimePath;
		}

		public void setArchiveName(String archiveName) {
			this.archiveName = archiveName;
		}

		public String getArchiveName() {
			return archiveName;
		}
	}

	static String getRootSourcePath(IProject project) {
		IFile settings = project.getFile(COMPONENT_FILE);
		if (settings.exists()) {
			try {
				InputStream in = settings.getContents(true);
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
					NodeList resources = factory.newDocumentBuilder().parse(in).getElementsByTagName("wb-resource"); //$NON-NLS-1$
					for (int i = 0; i < resources.getLength(); i++) {
						Element e = (Element) resources.item(i);
						if ("/".equals(e.getAttribute("deploy-path"))) { //$NON-NLS-1$ //$NON-NLS-2$
							return e.getAttribute("source-path"); //$NON-NLS-1$
						}
					}
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// unreadable settings: the default root
			}
		}
		return "WebContent"; //$NON-NLS-1$
	}

	private static final class Component implements IVirtualComponent {
		private final IProject project;

		Component(IProject project) {
			this.project = project;
		}

		public IProject getProject() {
			return project;
		}

		public IVirtualFolder getRootFolder() {
			IPath root = new Path(getRootSourcePath(project)).makeRelative();
			return new VFolder(root.isEmpty() ? (IContainer) project : project.getFolder(root));
		}

		public void create(int updateFlags, IProgressMonitor monitor) throws CoreException {
			IContainer root = getRootFolder().getUnderlyingFolder();
			if (root instanceof IFolder && !root.exists()) {
				create((IFolder) root, monitor);
			}
		}

		public IVirtualReference[] getReferences() {
			List<IVirtualReference> result = new ArrayList<IVirtualReference>();
			try {
				NodeList modules = readComponentFile(project).getElementsByTagName("dependent-module"); //$NON-NLS-1$
				for (int i = 0; i < modules.getLength(); i++) {
					Element e = (Element) modules.item(i);
					String handle = e.getAttribute("handle"); //$NON-NLS-1$
					// Only handles starting with module:/resource/ become references in this stub,
					// so other kinds of dependent-module entries are skipped. WTP also returns
					// those, such as module:/classpath/ entries, as references.
					if (!handle.startsWith(MODULE_HANDLE)) {
						continue;
					}
					String name = new Path(handle.substring(MODULE_HANDLE.length())).segment(0);
					Reference r = new Reference(new Component(ResourcesPlugin.getWorkspace().getRoot().getProject(name)));
					r.setRuntimePath(new Path(e.getAttribute("deploy-path"))); //$NON-NLS-1$
					r.setArchiveName(e.getAttribute("archiveName")); //$NON-NLS-1$
					result.add(r);
				}
			} catch (Exception e) {
				// unreadable settings: no references
			}
			return result.toArray(new IVirtualReference[result.size()]);
		}

		public void addReferences(IVirtualReference[] references) {
			try {
				Document doc = readComponentFile(project);
				Element module = (Element) doc.getElementsByTagName("wb-module").item(0); //$NON-NLS-1$
				for (IVirtualReference r : references) {
					String name = r.getReferencedComponent().getProject().getName();
					Element e = doc.createElement("dependent-module"); //$NON-NLS-1$
					if (r.getArchiveName() != null) {
						e.setAttribute("archiveName", r.getArchiveName()); //$NON-NLS-1$
					}
					e.setAttribute("deploy-path", r.getRuntimePath().toString()); //$NON-NLS-1$
					e.setAttribute("handle", MODULE_HANDLE + name + "/" + name); //$NON-NLS-1$ //$NON-NLS-2$
					Element type = doc.createElement("dependency-type"); //$NON-NLS-1$
					type.setTextContent("uses"); //$NON-NLS-1$
					e.appendChild(type);
					module.appendChild(e);
				}
				writeComponentFile(project, doc);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		private static void create(IFolder folder, IProgressMonitor monitor) throws CoreException {
			if (folder.getParent() instanceof IFolder && !folder.getParent().exists()) {
				create((IFolder) folder.getParent(), monitor);
			}
			folder.create(true, true, monitor);
		}
	}

	private static final class VFolder implements IVirtualFolder {
		private final IContainer container;

		VFolder(IContainer container) {
			this.container = container;
		}

		public IVirtualFolder getFolder(String path) {
			return getFolder(new Path(path));
		}

		public IVirtualFolder getFolder(IPath path) {
			IPath relative = path.makeRelative();
			return new VFolder(relative.isEmpty() ? container : container.getFolder(relative));
		}

		public IVirtualFile getFile(String path) {
			final IFile file = container.getFile(new Path(path).makeRelative());
			return new IVirtualFile() {
				public IFile getUnderlyingFile() {
					return file;
				}

				public boolean exists() {
					return file.exists();
				}

				public String getName() {
					return file.getName();
				}
			};
		}

		public IContainer getUnderlyingFolder() {
			return container;
		}

		public boolean exists() {
			return container.exists();
		}
	}
}
