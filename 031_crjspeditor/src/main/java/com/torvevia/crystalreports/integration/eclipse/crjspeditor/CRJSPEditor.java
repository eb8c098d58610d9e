package com.torvevia.crystalreports.integration.eclipse.crjspeditor;

import com.torvevia.crystalreports.integration.eclipse.snippets.JSPElementProcessor;
import com.torvevia.crystalreports.integration.eclipse.snippets.JSPSyntax;
import com.torvevia.crystalreports.integration.eclipse.snippets.ReportDropOptionDialog;
import com.torvevia.crystalreports.integration.eclipse.snippets.Snippet;
import com.torvevia.crystalreports.integration.eclipse.snippets.SnippetManager;
import com.torvevia.crystalreports.integration.eclipse.wtp.JSPGenerator;
import com.torvevia.integration.capabilities.librarycomponents.crystalreports.exceptions.ReportLocationException;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.shared.UIUtilities;
import com.torvevia.sdks.jrc.JRCFacetUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

public class CRJSPEditor extends StructuredTextEditor
{
	/**
	 * Template for a page whose directive names a charset other than UTF-8;
	 * prependCharsetTODOComment replaces each {0} with the editor's line delimiter.
	 */
	private static final String warning_jsp_encoding_not_utf8_message =
		"<!--{0}" +
		"  TODO:{0}" +
		"    This JSP specifies an encoding which is different from the UTF-8 encoding used by the Crystal Report Viewer.{0}" +
		"    Reports with characters from extended character sets may not render properly.{0}" +
		"  -->";

	/**
	 * Variant chosen when the page directive names no charset, so the encoding came from content
	 * detection or a default.
	 */
	private static final String warning_jsp_encoding_not_specified_message =
		"<!--{0}" +
		"  TODO:{0}" +
		"    This JSP uses a default encoding, which may be different from the UTF-8 encoding used by the Crystal Report Viewer.{0}" +
		"    Reports with characters from extended character sets may not render properly.{0}" +
		"  -->";

	/**
	 * Listeners installed by the superclass, saved before they are removed so that every event the
	 * replacement listener does not consume can be replayed to them in their original order.
	 */
	private List<DropTargetListener> defaultDropListeners;
	
	// WST's StructuredTextEditor makes the text widget's drop target in installTextDragAndDrop, after calling
	// initializeDrop (no longer doing anything), so the drop listeners are replaced here.
	@Override
	protected void installTextDragAndDrop (ISourceViewer textViewer)
		{
		super.installTextDragAndDrop (textViewer);

		// Replace the default drop listeners with our own listener, which
		// handles dropped reports itself and passes every other drop event
		// on to the default listeners.
		
		DropTarget dropTarget = (DropTarget) textViewer.getTextWidget ().getData ("DropTarget");

		// Copied into a separate list because the listeners are removed from the target next and
		// must stay reachable afterwards.
		defaultDropListeners = new ArrayList<DropTargetListener> (Arrays.asList (dropTarget.getDropListeners ()));

		for (DropTargetListener dropTargetListener : defaultDropListeners)
			{
			dropTarget.removeDropListener (dropTargetListener);
			}
		
		JSPPageDropTargetListener fCRDropAdapter = new JSPPageDropTargetListener (textViewer);
		dropTarget.addDropListener (fCRDropAdapter);
		}
	
	private final class JSPPageDropTargetListener extends DropTargetAdapter
	{
		private final StyledText styledText;
		
		public JSPPageDropTargetListener (ITextViewer textViewer)
			{
			styledText = textViewer.getTextWidget ();
			if (styledText == null)
				throw new NullPointerException ();
			}

		@Override
		public void dragEnter (DropTargetEvent event)
			{
			// A file dragged from a view comes as resources and as file paths too; drop reads the paths.
			for (TransferData dataType : event.dataTypes)
				{
				// Choosing FileTransfer before the default listeners run makes the drop event
				// carry a String[] of paths, which drop tests for.
				if (FileTransfer.getInstance ().isSupportedType (dataType))
					{
					event.currentDataType = dataType;
					break;
					}
				}

			for (DropTargetListener defaultDropListener : defaultDropListeners)
				{
				defaultDropListener.dragEnter (event);
				}

			// Runs after the default listeners, so it only turns an unresolved default operation
			// into a copy and keeps any operation they chose.
			if (FileTransfer.getInstance ().isSupportedType (event.currentDataType)
					&& event.detail == DND.DROP_DEFAULT)
				{
				event.detail = DND.DROP_COPY; // set copy as default operation
				}
			}

		@Override
		public void dragLeave (DropTargetEvent event)
			{
			for (DropTargetListener defaultDropListener : defaultDropListeners)
				{
				defaultDropListener.dragLeave (event);
				}
			}

		@Override
		public void dragOperationChanged (DropTargetEvent event)
			{
			for (DropTargetListener defaultDropListener : defaultDropListeners)
				{
				defaultDropListener.dragOperationChanged (event);
				}
			}

		@Override
		public void dragOver (DropTargetEvent event)
			{
			for (DropTargetListener defaultDropListener : defaultDropListeners)
				{
				defaultDropListener.dragOver (event);
				}
			}

		@Override
		public void drop (DropTargetEvent event)
			{
			// Anything other than file paths, such as dragged text, goes to the default handling
			// unchanged.
			if (! (event.data instanceof String [])) // passes files as paths
				{
				for (DropTargetListener defaultDropListener : defaultDropListeners)
					{
					defaultDropListener.drop (event);
					}
				
				return;
				}

			String [] strs = (String []) event.data;
			// Only the first dropped path is used; further files in a multi-file drop are ignored.
			String rptFileSystemPathString = strs[0];
			IPath fileSystemPath = new Path (rptFileSystemPathString);
			if (!"rpt".equals (fileSystemPath.getFileExtension ()))
				{
				for (DropTargetListener defaultDropListener : defaultDropListeners)
					{
					defaultDropListener.drop (event);
					}
				
				return;
				}

			IWorkspaceRoot root = ResourcesPlugin.getWorkspace ().getRoot ();
			// Null when the path lies outside the workspace; copyReport then stays false and the
			// report is used from where it was dropped.
			IFile rptFile = root.getFileForLocation (fileSystemPath);
			
			IFile jspFile;
			
			try
				{
				jspFile = getFile ();
				}
			catch (CoreException e1)
				{
				LogManager.getInstance ().message (LogManager.ERROR,
						"com.torvevia.crystalreports.integration.eclipse.crjspeditor", e1);
				for (DropTargetListener defaultDropListener : defaultDropListeners)
					{
					defaultDropListener.drop (event);
					}

				return;
				}

			if (jspFile == null)
				{
				for (DropTargetListener defaultDropListener : defaultDropListeners)
					{
					defaultDropListener.drop (event);
					}

				return;
				}

			IProject jspProject = jspFile.getProject ();

			boolean projectHasFacet = JRCFacetUtils.installFacetIfRequiredWithPrompt (jspProject,
					UIUtilities.getShell ());
			// If the facet is absent and not installed, the drop ends with nothing inserted and is
			// not passed on to the default listeners.
			if (projectHasFacet == false)
				{
				return;
				}

			IContainer reportLocation = JSPGenerator.getReportLocation (jspProject);

			boolean copyReport = false;

			// The report must be copied when it belongs to another project, or to the JSP's
			// project but not under the report location. With location /web/reports and report
			// /web/data/a.rpt, isPrefixOf is false, so copyReport becomes true.
			if (jspProject != null && reportLocation != null && rptFile != null)
				{
				if (!jspProject.equals (rptFile.getProject ()))
					{
					// The report is in a different Eclipse project than
					// the JSP, so it has to be copied over.
					copyReport = true;
					}
				else
					{
					// If the report is in the same Eclipse project as the 
					// JSP, but is not under the report source folder, then
					// we give the user the option to copy it, or cancel
					// the drop operation.
					if (!reportLocation.getFullPath ().isPrefixOf (rptFile.getFullPath ()))
						copyReport = true;
					}
				}

			if (copyReport)
				{
				IContainer baseFolder = JSPGenerator.getReportLocation (jspProject);

				try
					{
					NewReportLocationUserResponse response = askAboutMovingReport (rptFile, baseFolder);

					if (response.isConfirmed ())
						{
						IFile newReportLocation = relocateReport (rptFile, baseFolder, response, rptFile.getName ());
						if (newReportLocation != null)
							{
							// The relocated file's path replaces the dropped one, so the snippet,
							// base name and relative path below refer to the copy.
							rptFileSystemPathString = newReportLocation.getLocation ().toOSString ();
							fileSystemPath = new Path (rptFileSystemPathString);
							rptFile = root.getFileForLocation (fileSystemPath);
							}
						else
							{
							// User cancelled the report move operation
							return;
							}
						}
					else
						{
						// User cancelled the report move confirmation dialog
						return;
						}
					}
				catch (ReportLocationException e)
					{
					// A failed relocation is only logged; the drop then goes on with the original
					// report path.
					LogManager.getInstance ().message (LogManager.ERROR,
							"com.torvevia.crystalreports.integration.eclipse.crjspeditor", e);
					}
				}

			// ReportDropOptionDialog fills this map with the viewer options the user picks, and it
			// is then passed to SnippetManager.
			Map<String,Boolean> viewerOptionProperties = new HashMap<String,Boolean> ();
			
			ReportDropOptionDialog dlg = new ReportDropOptionDialog (getSite ().getShell (), viewerOptionProperties);
			
			dlg.open ();

			if (dlg.getReturnCode () != Window.OK)
				return;

			// Determine the character encoding set for the original JSP.
			// First, look at the encoding given in the contentType attribute
			// in the JSP page directive, else look at the encoding of the 
			// existing page.
			
			String charset = getCharsetFromPageDirectiveContentType ();
			
			// Falls back to the encoding detected from the editor's current text; if that fails,
			// the drop goes to the default listeners instead.
			if (charset == null)
				{
				try
					{
					charset = getCurrentEditorPageEncoding (jspFile);
					}
				catch (IOException e)
					{
					LogManager.getInstance ().message (LogManager.ERROR,
							"com.torvevia.crystalreports.integration.eclipse.crjspeditor", e);
					for (DropTargetListener defaultDropListener : defaultDropListeners)
						{
						defaultDropListener.drop (event);
						}

					return;
					}
				catch (CoreException e)
					{
					LogManager.getInstance ().message (LogManager.ERROR,
							"com.torvevia.crystalreports.integration.eclipse.crjspeditor", e);
					for (DropTargetListener defaultDropListener : defaultDropListeners)
						{
						defaultDropListener.drop (event);
						}

					return;
					}
				}

			String rptBaseName = getReportBaseName (fileSystemPath);
			String rptRelativePath = JSPGenerator.getMaybeRelativePath (fileSystemPath);
			
			Snippet globalSnippet = SnippetManager.getSnippets (viewerOptionProperties, rptBaseName, rptRelativePath, rptFileSystemPathString, false);
			
			// The snippet is pruned against the current page text and then rendered with the
			// editor's line delimiter.
			String prunedSnippetText = SnippetManager.pruneSnippet (globalSnippet, styledText.getText ()).toSourceText (getLineDelimiter ());
			
			if (!"UTF-8".equals (charset))
				{
				prunedSnippetText = getLineDelimiter () + prependCharsetTODOComment (prunedSnippetText);
				}
			
			// Now modify the actual page and make sure cursor is visible after.
			// If the text after the selection closes a JSP scriptlet with "%>",
			// put the snippet behind that end tag; otherwise insert it at the
			// selection.
			
			Point selectionRange = styledText.getSelectionRange ();
			int firstCharIndexAfterSelectionRange = selectionRange.x+selectionRange.y;
			
			int nChars = styledText.getCharCount ();
			// StyledText.getText takes an inclusive end offset, hence nChars-1; a caret at the
			// very end gives an empty remainder.
			String remainingText = firstCharIndexAfterSelectionRange == nChars ? "" :
					styledText.getText (firstCharIndexAfterSelectionRange, nChars-1);

			int openTagIndex = remainingText.indexOf ("<%");
			int closeTagIndex = remainingText.indexOf ("%>");
			
			// A "%>" with no earlier "<%" after the caret means the caret is inside a scriptlet.
			// For example, the remainder "x = 1; %> <p>" has closeTagIndex 7 and no open tag, so
			// the snippet goes after "%>".
			if (closeTagIndex < 0)
				{
				// No closing tag follows, so the snippet replaces the current selection.
				styledText.insert (prunedSnippetText);
				}
			else if (openTagIndex > -1 && openTagIndex < closeTagIndex)
				{
				// An opening "<%" comes first, so the caret is outside any scriptlet and the
				// snippet goes at the caret.
				styledText.insert (prunedSnippetText);
				}
			else
				{
				// Insert the snippet after the "%>" tag that closes the
				// enclosing scriptlet.
				
				int snippetInsertStart = firstCharIndexAfterSelectionRange + closeTagIndex + 2;
				
				// Skips the two characters of "%>": with the selection ending at 40 and
				// closeTagIndex 7, insertion starts at 49. Nothing is replaced, and the caret is
				// then moved just past the inserted text.
				styledText.replaceTextRange (snippetInsertStart, 0, prunedSnippetText);
				
				styledText.setSelection (snippetInsertStart + prunedSnippetText.length ());
				}

			styledText.setFocus ();
			}

		private String prependCharsetTODOComment (String jspText)
			{
			// Picks the "not UTF-8" text when the directive states an encoding and the "not
			// specified" text otherwise.
			String todoComment = isCharsetSpecifiedInPageDirective () ? warning_jsp_encoding_not_utf8_message
					: warning_jsp_encoding_not_specified_message;

			String lineDelimiter = getLineDelimiter ();
			
			// The result is the bound comment, a delimiter, then the snippet; drop adds one more
			// delimiter in front of it all.
			return NLS.bind (todoComment, lineDelimiter) + lineDelimiter + jspText;
			}

		private String getCharsetFromPageDirectiveContentType ()
			{
			// Returns from the first contentType attribute found in any page directive, even when
			// that gives null, so later directives are not consulted.
			List<JSPSyntax.Directive> directives = JSPElementProcessor.getDirectives (styledText.getText ());
			
			for (JSPSyntax.Directive directive : directives)
				{
				if ("page".equals (directive.getName ()))
					{
					for (JSPSyntax.Attribute attribute : directive.getAttributes ())
						{
						if ("contentType".equals (attribute.getName ()))
							{
							String contentType = attribute.getValue ();
							
							// For example, "text/html; charset=ISO-8859-1" splits into two parts;
							// the second trims to "charset=ISO-8859-1", passes the
							// case-insensitive prefix test and gives "ISO-8859-1". A value without
							// ';', or with extra parameters, gives null.
							String [] split = contentType.split (";");
							if (split.length != 2)
								return null;
							
							String charsetAssignment = split [1].trim ();
							
							if (!charsetAssignment.toLowerCase ().startsWith ("charset=".toLowerCase ()))
								return null;
							
							return charsetAssignment.substring ("charset=".length ());
							}
						}
					}
				}
			
			return null;
			}

		private boolean isCharsetSpecifiedInPageDirective ()
			{
			String text = styledText.getText ();
			// Returns at the first pageEncoding or contentType attribute in page-directive order.
			// A contentType counts as naming a charset whenever it contains ';', even if the
			// parameter is not a charset.
			List<JSPSyntax.Directive> directives = JSPElementProcessor.getDirectives (text);
			
			for (JSPSyntax.Directive directive : directives)
				{
				if ("page".equals (directive.getName ()))
					{
					for (JSPSyntax.Attribute attribute : directive.getAttributes ())
						{
						if ("pageEncoding".equals (attribute.getName ()))
							{
							return true;
							}
						else if ("contentType".equals (attribute.getName ()))
							{
							return attribute.getValue ().indexOf (';') >= 0; // separate media type from char set
							}
						}
					}
				}
			
			return false;
			}

		private String getCurrentEditorPageEncoding (IFile currentEditorJspFile) throws IOException, CoreException
			{
			String charset = null;
			// Reads the unsaved editor text rather than the file on disk, so an encoding that has
			// just been typed into the page is already seen.
			Reader contents = new StringReader (styledText.getText ());
	
			QualifiedName [] options =
				{
				IContentDescription.CHARSET,
				IContentDescription.BYTE_ORDER_MARK
				};
	
			IContentDescription description = null;
	
			// The file name selects the content type by its extension; only the charset and
			// byte-order-mark properties are requested.
			description = Platform.getContentTypeManager ()
					.getDescriptionFor (contents, currentEditorJspFile.getName (), options);
	
			if (description != null)
				charset = description.getCharset ();
	
			if (charset == null)
				{
				// Falls back to the workspace file's own content description, which reflects the
				// saved file and the workspace encoding settings.
				charset = currentEditorJspFile.getContentDescription ().getCharset ();
				}
	
			return charset;
			}

		private String getLineDelimiter ()
			{
			return styledText.getLineDelimiter ();
			}

		private String getReportBaseName (IPath fileSystemPath)
			{
			String reportName = fileSystemPath.lastSegment ();
			// Cuts at the first dot, so "sales.q1.rpt" becomes "sales"; a dot always exists
			// because drop only reaches here for the "rpt" extension.
			int dotPosition = reportName.indexOf ('.');
			return reportName.substring (0, dotPosition);
			}

		@Override
		public void dropAccept (DropTargetEvent event)
			{
			for (DropTargetListener defaultDropListener : defaultDropListeners)
				{
				defaultDropListener.dropAccept (event);
				}
			}
		
	}
	
	/**
	 * Opens NewReportLocationDialog, blocking until it closes, and packs its OK state, chosen
	 * location and move flag into a response; the source's read-only state is passed to the
	 * dialog.
	 */
	private static NewReportLocationUserResponse askAboutMovingReport (IFile reportToMove, IContainer baseFolder) throws ReportLocationException
		{
		NewReportLocationDialog dialog = new NewReportLocationDialog (UIUtilities.getShell (),
				baseFolder, reportToMove.isReadOnly ());

		dialog.create ();

		dialog.setBlockOnOpen (true);

		int status = dialog.open ();

		return new NewReportLocationUserResponse (
				status == Window.OK,
				dialog.getNewLocation (),
				dialog.isMove ());
		}

	/**
	 * The target is baseFolder/newLocation/targetFileName. When it already exists, the user
	 * chooses to overwrite, rename or cancel; overwrite is not offered for a read-only target, so
	 * the button indices shift. Returns the copied file, or null when cancelled.
	 */
	private static IFile relocateReport (final IFile reportToCheck, IContainer baseFolder, NewReportLocationUserResponse response, String targetFileName)
			throws ReportLocationException
		{
		final IFolder targetLocation = baseFolder.getFolder (response.getNewLocation ());

		final IFile targetFile = targetLocation.getFile (targetFileName);

		if (targetFile.exists ()) // We have component path conflict
			{
			boolean targetFileWritable = !targetFile.isReadOnly ();

			String [] choices;

			if (targetFileWritable) // no problem with file write permission
				{
				choices = new String [] {
						NLSResourceManager.warning_report_exists_in_new_location_overwrite,
						NLSResourceManager.warning_report_exists_in_new_location_rename,
						NLSResourceManager.warning_report_exists_in_new_location_cancel
						};
				}
			else // cannot write to file
				{
				choices = new String [] {
						NLSResourceManager.warning_report_exists_in_new_location_rename,
						NLSResourceManager.warning_report_exists_in_new_location_cancel
						};
				}

			MessageDialog reportExistsDialog = new MessageDialog (
							UIUtilities.getShell (),
							NLSResourceManager.warning_report_exists_in_new_location_title,
							null, // no title image
							NLSResourceManager.warning_report_exists_in_new_location_message,
							MessageDialog.WARNING,
							choices,
							0);

			int result = reportExistsDialog.open ();

			// Writable target: 0 overwrite, 1 rename, 2 cancel. Read-only target: 0 rename, 1
			// cancel. Any other result, including closing the dialog, falls through to null.
			if (result == 0 && targetFileWritable) // overwrite
				{
				copyReportToSpecifiedLocationWithProgress (reportToCheck, targetFile, response);
				return targetFile;
				}
			else if (result == 0 && !targetFileWritable || result == 1 && targetFileWritable) // rename
				{
				InputDialog newReportNameDialog = new InputDialog (
								UIUtilities.getShell (),
								NLSResourceManager.warning_report_exists_in_new_location_new_name_title,
								NLSResourceManager.warning_report_exists_in_new_location_new_name_message,
								reportToCheck.getName (), null);

				if (newReportNameDialog.open () == Window.OK)
					{
					String newName = newReportNameDialog.getValue ();
					// The new name goes through the same conflict check, so a name that also
					// exists prompts again until a free name, an overwrite or a cancel ends it.
					return relocateReport (reportToCheck, baseFolder, response, newName);
					}
				else
					{
					return null;
					}
				}

			return null;
			}

		copyReportToSpecifiedLocationWithProgress (reportToCheck, targetFile, response);
		return targetFile;
		}

	/**
	 * Copies on a forked thread under a progress dialog that cannot be cancelled. A failure there
	 * is logged rather than thrown, and if a move was requested but the source still exists the
	 * user is warned afterwards.
	 */
	private static void copyReportToSpecifiedLocationWithProgress (final IFile reportToCheck, final IFile targetFile, final NewReportLocationUserResponse response)
			throws ReportLocationException
		{
		try
			{
			IRunnableWithProgress op = new IRunnableWithProgress ()
			{
				@Override
				public void run (IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
					{
					try
						{
						if (targetFile.exists ())
							targetFile.setContents (reportToCheck.getContents (), true, true, monitor);
						else
							targetFile.create (reportToCheck.getContents (), true, monitor);

						if (response.isMove ())
							{
							// Reached only after the copy succeeded, since a failing copy throws
							// before this point.
							reportToCheck.delete (true, true, monitor);
							}
						}
					catch (CoreException e)
						{
						// Wrapped because run may only throw InvocationTargetException or
						// InterruptedException; the progress dialog rethrows it to the catch
						// below.
						throw new InvocationTargetException (new ReportLocationException (e));
						}
					}
			};

			try
				{
				ProgressMonitorDialog dialog = new ProgressMonitorDialog (UIUtilities.getShell ());
				dialog.run (true, false, op);
				}
			catch (InvocationTargetException e)
				{
				LogManager.getInstance ().message (LogManager.ERROR, "com.torvevia.crystalreports.integration.eclipse", e);
				}
			catch (InterruptedException e)
				{
				LogManager.getInstance ().message (LogManager.ERROR, "com.torvevia.crystalreports.integration.eclipse", e);
				}

			//if the report has not been deleted after the copy, warn the user
			if (response.isMove () && reportToCheck.exists ())
				{
				MessageDialog.openWarning (UIUtilities.getShell (),
						NLSResourceManager.err_file_cannot_be_moved_title,
						NLS.bind (NLSResourceManager.err_file_cannot_be_moved_message, reportToCheck.getFullPath ()));
				}
			}
		catch (Throwable e)
			{
			// Any throwable, including runtime errors from the dialogs, is rethrown as itself
			// without a throws clause.
			throw sneakyThrow (e);
			}
		}

	/**
	 * Maps the editor's storage to a workspace file by its file-system location; returns null for
	 * non-file inputs and for locations outside the workspace.
	 */
	private IFile getFile () throws CoreException
		{
		IFile resultFile = null;

		IEditorInput editorInput = getEditorInput ();

		if (editorInput instanceof IStorageEditorInput)
			{
			IStorageEditorInput typedEditorInput = (IStorageEditorInput) editorInput;
			IStorage storage = typedEditorInput.getStorage ();

			if (storage instanceof IFile)
				{
				IWorkspaceRoot root = ResourcesPlugin.getWorkspace ().getRoot ();
				resultFile = root.getFileForLocation (((IFile) storage).getLocation ());

				if (resultFile != null)
					return resultFile;
				}
			}
		
		return null;
		}

	// Rethrows any throwable without having to declare it.
	@SuppressWarnings ("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
		{
		// Erasure makes the cast to T unchecked, so the throwable leaves as itself; the
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)" to end a
		// branch.
		throw (T) thrown;
		}
}
