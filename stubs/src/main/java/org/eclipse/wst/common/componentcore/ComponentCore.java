// Stands in for WTP modulecore's ComponentCore (org.eclipse.wst.common.modulecore, not served): maps a
// project's module root to the folder named in .settings/org.eclipse.wst.common.component
// (<wb-resource deploy-path="/" source-path="/WebContent"/>), "WebContent" when the file names none.
package org.eclipse.wst.common.componentcore;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFile;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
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
