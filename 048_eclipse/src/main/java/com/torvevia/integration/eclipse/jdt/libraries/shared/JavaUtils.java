package com.torvevia.integration.eclipse.jdt.libraries.shared;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Java model helpers.
 */
public final class JavaUtils
{
	private JavaUtils()
	{
	}

	/**
	 * The first source folder root of the project, or null when it has none.
	 */
	public static IPackageFragmentRoot getFirstSourceFolder(IJavaProject javaProject) throws JavaModelException
	{
		// Roots of kind K_BINARY, such as jars, are skipped; the first source root in the returned
		// order wins.
		for (IPackageFragmentRoot root : javaProject.getPackageFragmentRoots())
		{
			if (root.getKind() == IPackageFragmentRoot.K_SOURCE)
			{
				return root;
			}
		}
		return null;
	}
}
