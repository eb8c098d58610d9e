/*
 * Each proxy holds a directory root, a project name, a project-relative path and a resource type,
 * and invoke answers workspace calls by mapping that path onto root. getFolder, getFile,
 * getProject and getParent build fresh proxies rather than cached ones, and equals compares proxy
 * identity, so two handles to one path are not equal. Contents are read and written straight
 * through the file system. Any method not handled throws UnsupportedOperationException naming it.
 * model builds data-model proxies that answer lookups from a map.
 */
package com.torvevia.crystalreports.integration.eclipse.facet.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Test double: projects, folders and files of the workspace API backed by plain directories, so the
 * facet code runs without a workbench. Only what the facet code calls is answered.
 */
final class FileResources implements InvocationHandler {

	private final File root;
	private final String projectName;
	private final IPath path;
	private final int type;

	private FileResources(File root, String projectName, IPath path, int type) {
		this.root = root;
		this.projectName = projectName;
		this.path = path;
		this.type = type;
	}

	static IProject project(File dir) {
		// The project sits at dir itself with an empty path and takes dir's name.
		return (IProject) create(dir, dir.getName(), Path.EMPTY, IResource.PROJECT);
	}

	/** A data model answering getProperty from the map. */
	static Object model(Class<?> type, final Map<String, Object> values) {
		// Both getProperty and getFacetDataModel look up their first argument; every other method
		// returns null, so a method with a primitive return type cannot be answered.
		return Proxy.newProxyInstance(FileResources.class.getClassLoader(), new Class<?>[] { type },
				(proxy, m, args) -> m.getName().equals("getProperty") || m.getName().equals("getFacetDataModel")
						? values.get(args[0]) : null);
	}

	private static Object create(File root, String name, IPath path, int type) {
		// FILE maps to IFile, FOLDER to IFolder, and every other type to IProject.
		Class<?> api = type == IResource.FILE ? IFile.class : type == IResource.FOLDER ? IFolder.class : IProject.class;
		return Proxy.newProxyInstance(FileResources.class.getClassLoader(), new Class<?>[] { api },
				new FileResources(root, name, path, type));
	}

	private File file() {
		return new File(root, path.toString());
	}

	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		String n = m.getName();
		switch (n) {
		case "getFolder":
		case "getFile":
			// The argument may be an IPath or a String, and the child is made relative so that
			// file() resolves it under root. Example: from folder WebContent,
			// getFile("WEB-INF/web.xml") gives a file at WebContent/WEB-INF/web.xml.
			IPath child = path.append(args[0] instanceof IPath ? (IPath) args[0] : new Path((String) args[0]));
			return create(root, projectName, child.makeRelative(), n.equals("getFile") ? IResource.FILE : IResource.FOLDER);
		case "getProject":
			return create(root, projectName, Path.EMPTY, IResource.PROJECT);
		case "getParent":
			// A path of zero or one segment has the project as parent; a deeper path drops its
			// last segment and becomes a folder.
			return path.segmentCount() <= 1 ? create(root, projectName, Path.EMPTY, IResource.PROJECT)
					: create(root, projectName, path.removeLastSegments(1), IResource.FOLDER);
		case "getName":
			// A project reports the name it was created with; others report their last path
			// segment.
			return type == IResource.PROJECT ? projectName : path.lastSegment();
		case "getType":
			return type;
		case "exists":
		case "isAccessible":
			return file().exists();
		case "getLocation":
			return new Path(file().getAbsolutePath());
		case "getFullPath":
			// Workspace-style path: a slash, the project name, then the relative path.
			return new Path("/" + projectName).append(path);
		case "hasNature":
			return Boolean.FALSE;
		case "getContents":
			return new FileInputStream(file());
		case "create":
			// Folders create every missing directory; other types copy the given stream over any
			// existing file.
			if (type == IResource.FOLDER) {
				file().mkdirs();
			} else {
				write((InputStream) args[0]);
			}
			return null;
		case "setContents":
			write((InputStream) args[0]);
			return null;
		case "delete":
			delete(file());
			return null;
		case "refreshLocal":
			return null;
		case "equals":
			return proxy == args[0];
		case "hashCode":
			return System.identityHashCode(proxy);
		case "toString":
			return "/" + projectName + "/" + path;
		default:
			throw new UnsupportedOperationException(n);
		}
	}

	/**
	 * Replaces an existing file and closes the stream even when copying fails; the parent
	 * directory must already exist.
	 */
	private void write(InputStream in) throws IOException {
		try {
			Files.copy(in, file().toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
	}

	/**
	 * Depth-first, because File.delete leaves a non-empty directory in place; listFiles returns
	 * null for a plain file, which ends the recursion.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
