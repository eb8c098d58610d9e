package com.torvevia.crystalreports.integration.eclipse.wtp;

import com.torvevia.crystalreports.integration.eclipse.Messages;
import com.torvevia.crystalreports.integration.eclipse.snippets.JSPSyntax;
import com.torvevia.crystalreports.integration.eclipse.snippets.Snippet;
import com.torvevia.crystalreports.integration.eclipse.snippets.SnippetManager;
import com.torvevia.integration.capabilities.librarycomponents.crystalreports.exceptions.ReportLocationException;
import com.torvevia.integration.capabilities.librarycomponents.crystalreports.spi.ReportLocationUtil;
import com.torvevia.integration.eclipse.shared.UIUtilities;
import com.torvevia.sdks.jrc.JRCFacetUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jst.j2ee.web.componentcore.util.WebArtifactEdit;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;

/**
 * Provides methods for generating JSP files from templates.
 */
public final class JSPGenerator
{
	/** Suffix to be used with JSPs to be created via the context menu item. */
	private static final String VIEWER_JSP_SUFFIX = "-viewer.jsp"; //$NON-NLS-1$

	/**
	 * Hidden default constructor.
	 */
	private JSPGenerator()
	{
	}

	/**
	 * Returns the first path in the file's folder, counting up from 1, that no workspace resource
	 * occupies yet; the file itself need not exist. Loops until a free name is found, so it never
	 * returns null.
	 */
	private static IPath deriveUniquePath(final IFile file)
	{
		final IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();

		final IPath folderPath = file.getParent().getFullPath();

		String originalName = file.getName();

		// If there is a file extension, reduce length.
		String fileExtension = file.getFileExtension();
		// The extra 1 accounts for the dot, so "a-viewer.jsp" with extension "jsp" strips 4
		// characters and leaves "a-viewer".
		int dotExtensionLength = fileExtension == null ? 0 : fileExtension.length() + 1;
		originalName = originalName.substring(0, originalName.length() - dotExtensionLength);

		int counter = 1;
		while (true)
		{
			final String nameSegment;
			// A length of 0 means the name had no extension, so the pattern without an extension
			// is used and no stray dot is added.
			if (dotExtensionLength < 1)
			{
				nameSegment = NLS.bind(Messages.JSPGenerator_uniqueJSPNameNoExtension, originalName, Integer
					.valueOf(counter));
			}
			else
			{
				nameSegment = NLS.bind(Messages.JSPGenerator_uniqueJSPNameAndExtension, new Object[] { originalName,
					Integer.valueOf(counter), fileExtension });
			}

			final IPath pathToTry = folderPath.append(nameSegment);

			// Only workspace resources are checked here; a file on disk that differs only in case
			// is caught later by the dialog's validator.
			if (!workspaceRoot.exists(pathToTry)) { return pathToTry; }

			++counter;
		}
	}

	/**
	 * Prompts the user for a new file name. The proposed string is the original
	 * file name with the viewer jsp suffix appended; when there are conflicts, an
	 * additional integer suffix is added to make the filename unique.
	 * 
	 * @param jspFile
	 *            the jsp file requiring a name
	 * @return the new file name or <code>null</code> if no name was
	 *         specified
	 */
	private static IFile promptForNewUniqueFileName(final IFile jspFile)
	{
		final IContainer parentContainer = jspFile.getParent();

		// TODO: Move to property or method
		final IInputValidator validator = new IInputValidator()
		{
			// Returning null accepts the name; any string returned is shown as the error and
			// blocks OK.
			public String isValid(final String string)
			{
				final IWorkspace workspace = ResourcesPlugin.getWorkspace();
				final IStatus status = workspace.validateName(string, jspFile.getType());
				if (!status.isOK()) { return status.getMessage(); }

				// Same folder as the parent container used to create the file, so the check and
				// the result refer to one place.
				final IPath folderPath = jspFile.getFullPath().removeLastSegments(1);

				final IFile file = workspace.getRoot().getFile(folderPath.append(string));
				if (file.exists())
				{ return Messages.ERROR_FILE_ALREADY_EXISTS; }

				// The file may exist on disk with a name differing only in case.
				final URI location = file.getLocationURI();
				if (location != null)
				{
					final IFileStore store;
					try
					{

						store = EFS.getStore(location);
						// A store that does not exist means neither the workspace nor the disk
						// holds this name, so the name is accepted.
						if (!store.fetchInfo().exists()) { return null; }
						return Messages.ERROR_FILE_ALREADY_EXISTS_WITH_DIFFERENT_CASE;
					}
					catch (CoreException e)
					{
						// technically should never happen, but it is not our place
						// to complain about it here so do nothing.
					}

				}
				// Reached when the location cannot be resolved or the store lookup fails; the name
				// is then accepted on the workspace check alone.
				return null;
			}

		};
		final InputDialog dialog = new InputDialog(UIUtilities.getShell(),
			Messages.JSPGenerator_enterFileNameTitle, Messages.JSPGenerator_enterFileNameMessage,
			deriveUniquePath(jspFile).lastSegment().toString(), validator);

		final int result = dialog.open();
		// Any result other than CANCEL is taken as acceptance, and the validator has already
		// vetted the value.
		if (result == Window.CANCEL) { return null; }

		return parentContainer.getFile(new Path(dialog.getValue()));
	}

	/**
	 * Creates a viewer JSP for the specified report.
	 * 
	 * @param rptFile
	 *            rpt file to use for creating the JSP
	 * @param properties
	 *            options used when generating the JSP snippets
	 * @return the newly created viewer jsp file, or <code>null</code> if the
	 *         operation was canceled by the user
	 * @throws CoreException
	 *             if anything went wrong while creating the JSP file
	 */
	public static IFile createViewerJSP(final IFile rptFile, final Map<String, Boolean> properties)
		throws CoreException
	{
		// Project-relative, so for "JRC Reports/sub/a.rpt" the folder becomes "sub" after the
		// first segment is dropped.
		final IPath rptPath = rptFile.getProjectRelativePath();
		IPath rptFolder = rptPath.removeLastSegments(1);
		// skip the first segment which is something like "/JRC Reports".
		if (rptFolder.segmentCount() > 0)
		{
			rptFolder = rptFolder.removeFirstSegments(1); // skip first segment
		}
		final String rptName = rptPath.removeFileExtension().lastSegment();

		final String jspName = rptName + VIEWER_JSP_SUFFIX;

		final IContainer container = rptFile.getParent();
		IFile jspFile = container.getFile(new Path(jspName));

		boolean jspFileExists = jspFile.exists();
		// The workspace check alone misses a file on disk whose name differs only in case, and
		// create would then fail.
		if (!jspFileExists)
		{
			// The file may exist on disk with a name differing only in case.
			final URI location = jspFile.getLocationURI();
			if (location != null)
			{
				try
				{
					final IFileStore store = EFS.getStore(location);
					IFileInfo fileInfo = store.fetchInfo();
					if (fileInfo.exists())
					{
						jspFileExists = true;
					}
				}
				catch (CoreException e)
				{
					// Do nothing, technically should never happen,
					// but it is not our place to complain
				}
			}
		}

		if (jspFileExists)
		{
			// Null means the user cancelled, and nothing has been written at that point.
			jspFile = promptForNewUniqueFileName(jspFile);
			if (jspFile == null) { return null; }
		}

		final String rptBaseName = getReportBaseName(rptFile.getLocation());
		String relativePath = getMaybeRelativePath(rptFile.getLocation());
		final String fullPath = rptFile.getLocation().toString();

		final IContentType preferredFileContentType = Platform.getContentTypeManager()
			.findContentTypeFor(jspFile.getName());
		// The content type's default charset wins; the container's charset is only used when no
		// content type matches the file name.
		final String encoding = preferredFileContentType != null ? preferredFileContentType
			.getDefaultDescription().getCharset() : jspFile.getParent().getDefaultCharset(true);

		Snippet snippet = SnippetManager.getSnippets(properties, rptBaseName, relativePath, fullPath, true);
		
		// Must come before toSourceText so the directive ends up in the text and the bytes match
		// the pageEncoding it declares.
		snippet = insertPageEncodingAndUtf8ContentTypeDirective(snippet, encoding);
		
		String snippetAsSourceText = snippet.toSourceText(getLineDelimiterFromPreference(rptFile));
		
		// GENERATE AND STORE THE JSP FILE
		final byte[] buffer;
		try
		{
			// Encoded with the same charset as the declared pageEncoding, so the bytes on disk
			// agree with the directive.
			buffer = snippetAsSourceText.getBytes(encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new CoreException(new Status(IStatus.ERROR, "com.torvevia.crystalreports.integration.eclipse", e
				.getLocalizedMessage(), e));
		}

		// With force false this fails with CoreException if the workspace is out of sync with a
		// file already on disk.
		jspFile.create(new ByteArrayInputStream(buffer), false, null);

		return jspFile;
	}

	/**
	 * Lookup order is the project preference, then the workspace instance preference, then the
	 * JVM's line.separator.
	 */
	private static String getLineDelimiterFromPreference(IFile rptFile)
	{
		if (rptFile != null)
		{
			IScopeContext[] scopeContext = { new ProjectScope(rptFile.getProject()) };
			String lineDelimiter = Platform.getPreferencesService().getString(Platform.PI_RUNTIME,
				Platform.PREF_LINE_SEPARATOR, null, scopeContext);
			if (lineDelimiter != null) { return lineDelimiter; }
		}

		IScopeContext[] scopeContext = { new InstanceScope() };
		String lineDelimiter = Platform.getPreferencesService().getString(Platform.PI_RUNTIME,
			Platform.PREF_LINE_SEPARATOR, null, scopeContext);
		if (lineDelimiter != null) { return lineDelimiter; }

		return System.getProperty("line.separator");
	}

	/**
	 * Inserts a page directive setting the pageEncoding and a contentType with
	 * charset UTF-8.
	 * 
	 * @param snippet
	 *            the snippet to which we will add the directive
	 * @param pageEncoding
	 *            the page encoding for the pageEncoding attribute.
	 * @return a copy of the snippet with correctly set page encoding and content
	 *         type attributes.
	 */
	private static Snippet insertPageEncodingAndUtf8ContentTypeDirective(final Snippet snippet,
		final String pageEncoding)
	{
		final List<JSPSyntax.Directive> snippetDirectives = snippet.getDirectives();

		// Sanity check
		for (JSPSyntax.Directive directive : snippetDirectives)
		{
			// The generated page directive is always added first, so a snippet that already sets
			// contentType or pageEncoding would declare them twice.
			if ("page".equals(directive.getName()))
			{ //$NON-NLS-1$ 
				for (JSPSyntax.Attribute attribute : directive.getAttributes())
				{
					if ("contentType".equals(attribute.getName())) { //$NON-NLS-1$
																	
						throw new IllegalArgumentException("Snippet already has a content type directive.");
					}
					if ("pageEncoding".equals(attribute.getName()))
					{ //$NON-NLS-1$ 
						throw new IllegalArgumentException("Snippet already has a page encoding directive.");
					}
				}
			}
		}

		final JSPSyntax.Directive pageEncodingDirective = JSPSyntax.makePageDirectiveForEncodingAndCharset(pageEncoding,
			"UTF-8");

		final List<JSPSyntax.Directive> newDirectives = new ArrayList<JSPSyntax.Directive>();
		// Placed ahead of the snippet's own directives so the encoding is declared before anything
		// else in the page.
		newDirectives.add(pageEncodingDirective);
		newDirectives.addAll(snippetDirectives);

		return new Snippet(newDirectives, snippet.getBodyText());
	}

	private static String getReportBaseName(final IPath location)
	{
		final int count = location.segmentCount();
		final String reportName = location.segment(count - 1);
		final int dotPosition = reportName.lastIndexOf('.');
		// Expects the name to contain a dot. "x.rpt" gives "x"; a name with no dot makes
		// lastIndexOf return -1 and substring throw.
		return reportName.substring(0, dotPosition);
	}

	/**
	 * Returns the path of the file relative to the project's report location if
	 * the file lies inside it, otherwise the file system path itself.
	 * 
	 * @param fileSystemPath
	 *            file system location of the file
	 * @return the relative path, or the file system path as a string
	 */
	public static String getMaybeRelativePath(final IPath fileSystemPath)
	{
		final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		final IFile file = root.getFileForLocation(fileSystemPath);

		if (file != null)
		{
			final IContainer reportLocation = getReportLocation(file.getProject());
			if (reportLocation != null)
			{
				IPath maybePrefix = reportLocation.getFullPath();
				IPath fullFilePath = file.getFullPath();
				if (maybePrefix.isPrefixOf(fullFilePath))
				{
					// For report location "/P/WebContent/reports" and file
					// "/P/WebContent/reports/a/b.rpt", this gives "a/b.rpt".
					IPath maybeRelativePath = fullFilePath.removeFirstSegments(maybePrefix.segmentCount());
					return maybeRelativePath.toString();
				}
			}
		}

		// Also used when the location lies outside the workspace or when no report location can be
		// found.
		return fileSystemPath.toString();
	}

	/**
	 * @param project
	 *            project to find the report location for
	 * 
	 * @return the workspace container of the report location, or
	 *         <code>null</code> if it cannot be determined
	 */
	public static IContainer getReportLocation(final IProject project)
	{
		final IVirtualComponent c = ComponentCore.createComponent(project);
		final String crConfigLocation = JRCFacetUtils.getCRConfigLocation(project);
		// The CRConfig.xml file and the web library folder are what ReportLocationUtil resolves
		// the report directory from.
		final java.io.File engineConfigFile = new java.io.File(project.getLocation().toFile(),
			crConfigLocation + "/" + "CRConfig.xml");
		final IVirtualFolder weblib = c.getRootFolder().getFolder(WebArtifactEdit.WEBLIB);

		final java.io.File libraryLocation = weblib.getUnderlyingFolder().getLocation().toFile();

		String reportLocationFileSystemPath;
		try
		{
			reportLocationFileSystemPath = ReportLocationUtil.getReportDirectoryCanonicalPath(
				engineConfigFile, libraryLocation);
		}
		catch (ReportLocationException e)
		{
			return null;
		}

		// On case-insensitive file systems, attempt to get the path right:
		final String absolutePath = new java.io.File(reportLocationFileSystemPath).getAbsolutePath();
		final IContainer[] containers = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocation(
			new Path(absolutePath));

		// When several containers map to one location, for example through linked folders, the
		// first one is used.
		if (containers.length > 0) { return containers[0]; }

		return null;
	}

}
