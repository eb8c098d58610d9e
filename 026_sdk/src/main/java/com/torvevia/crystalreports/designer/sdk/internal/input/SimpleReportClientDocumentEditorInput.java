package com.torvevia.crystalreports.designer.sdk.internal.input;

import com.torvevia.crystalreports.designer.sdk.input.IReportClientDocumentFactory;
import com.torvevia.crystalreports.designer.sdk.input.IReportClientDocumentLoadingProgressMonitor;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.util.concurrent.CancellationException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The editor input of a report that is open in the engine but has no file yet, such as a new
 * report: the editor takes the report as it is, under the given name. It is not kept across
 * sessions.
 */
public class SimpleReportClientDocumentEditorInput implements IEditorInput, IReportClientDocumentFactory
{
	private final ReportClientDocument document;

	private final String name;

	/**
	 * The document must not be null, which is checked only when assertions are enabled. The name
	 * may be null, and it also serves as the tool tip.
	 */
	public SimpleReportClientDocumentEditorInput(ReportClientDocument document, String name)
	{
		assert document != null;
		this.document = document;
		this.name = name;
	}

	/**
	 * @return the report, which is already open
	 */
	public ReportClientDocument createDocument(IReportClientDocumentLoadingProgressMonitor monitor)
	{
		// The same open document is returned on every call; the monitor is not used.
		return document;
	}

	public String getLoadingTitle()
	{
		return null; // the default title
	}

	/**
	 * Nothing is loaded, so there is nothing to handle: the exception stands.
	 */
	public boolean handleCreationException(Exception e) throws CancellationException
	{
		return false;
	}

	public boolean exists()
	{
		return false;
	}

	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	public String getName()
	{
		return name;
	}

	public IPersistableElement getPersistable()
	{
		// With no persistable, the workbench does not restore this input in a later session.
		return null;
	}

	public String getToolTipText()
	{
		return name;
	}

	public <T> T getAdapter(Class<T> adapter)
	{
		// The input itself is checked first, so asking for IEditorInput or
		// IReportClientDocumentFactory gives this object; ReportClientDocument gives the open
		// report.
		if (adapter.isInstance(this))
		{
			return adapter.cast(this);
		}
		if (ReportClientDocument.class.equals(adapter))
		{
			return adapter.cast(document);
		}
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Two inputs are equal only when they hold the very same document object, whatever their
		// names; hashCode uses the same identity.
		return obj instanceof SimpleReportClientDocumentEditorInput
			&& ((SimpleReportClientDocumentEditorInput) obj).document == document;
	}

	@Override
	public int hashCode()
	{
		return System.identityHashCode(document);
	}
}
