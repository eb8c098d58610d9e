/*
 * Supplies a JFace tree viewer with workspace resources below a fixed root container, for picking
 * a folder or, in one mode, an .rpt report file. getElements hands out the root once per input and
 * afterwards defers to getChildren, which expands folders only and filters their members through
 * accept. inputChanged re-arms the root flag, so a new input shows the root again.
 */
package com.torvevia.crystalreports.integration.eclipse.crjspeditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class BrowseTreeContentProvider implements ITreeContentProvider
	{
		public enum SelectionMode
			{
			DIRECTORIES_ONLY,
			DIRECTORIES_AND_RPT
			}
		
		private final IContainer m_rootDirectory;
		private final SelectionMode m_selectionMode;

		/**
		 * One-shot flag: the first getElements call for an input returns the root container itself,
		 * and every later call lists children of the element passed in.
		 */
		private boolean m_isAtRootLevel;

		public BrowseTreeContentProvider (IContainer rootDirectory, SelectionMode mode)
			{
			m_rootDirectory = rootDirectory;
			m_selectionMode = mode;

			m_isAtRootLevel = true;
			}

			/**
			 * Folders, projects and the workspace root always pass. A file passes only in
			 * DIRECTORIES_AND_RPT mode and only with the extension exactly "rpt", so "RPT" fails.
			 * Null or inaccessible resources fail, and any other type code throws.
			 */
			private boolean accept (IResource resource)
				{
				if (resource != null && resource.isAccessible ())
					{
					switch (resource.getType ())
						{
						case IResource.FILE:
							return m_selectionMode == SelectionMode.DIRECTORIES_AND_RPT
									&& "rpt".equals (resource.getFileExtension ());
						case IResource.PROJECT:
						case IResource.FOLDER:
						case IResource.ROOT:
							return true;
						default:
							throw new IllegalStateException ("Unexpected resource type: " + resource.getType ());
						}
					}

				return false;
				}

			@Override
			public Object[] getChildren (Object element)
				{
				if (element == null)
					{
					return new Object [0];
					}

				try
					{
					IContainer container = null;

					if (element instanceof IResource)
						{
						IResource resource = (IResource) element;
						// Only folders are expanded; a project or workspace root element gets no
						// children here, even though accept lets them into the tree.
						if (resource.getType () == IResource.FOLDER)
							{
							container = (IContainer) resource;
							}
						else
							{
							return new Object [0];
							}
						}
					else
						{
						return new Object [0];
						}

					// A CoreException here, for example for a folder that no longer exists,
					// becomes an empty child list in the catch below.
					IResource [] files = container.members (false);
					List<IResource> children = new ArrayList<IResource> (files.length);

					for (IResource resource : files)
						{
						// skip resources that have no local file system location
						if (resource.getLocation () != null)
							{
							if (accept (resource))
								{
								children.add (resource);
								}
							}
						}

					return children.toArray (new IResource [children.size ()]);
					}
				catch (CoreException e)
					{
					return new Object [0];
					}
				}	
			
			@Override
			public Object[] getElements (Object element)
				{
				if (m_isAtRootLevel)
					{
					m_isAtRootLevel = false;
					return new Object [] { m_rootDirectory };
					}

				return getChildren (element);
				}
			
			@Override
			public boolean hasChildren (Object element)
				{
				// Builds the whole filtered member list just to test whether it is empty, so each
				// call reads the folder's members.
				return getChildren (element).length > 0;
				}
			
			@Override
			public Object getParent (Object element)
				{
				// The cast assumes the viewer only holds the resources this provider supplied.
				return ((IResource) element).getParent ();
				}
			@Override
			public void dispose ()
				{
				}
			@Override
			public void inputChanged (Viewer viewer, Object oldInput, Object newInput)
				{
				m_isAtRootLevel = true;
				}

	};
