package com.torvevia.crystalreports.designer.formulapage;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;

/** 
 * Provides a text document for editor.<br>
 * 
 * This provider extends AbstractDocumentProvider and supplies a single FormulaDocument whose text is built from the
 * formulas of the report.<br>
 * 
 * Formula editor must run in the context of a particular report so the standard file-based provider isn't appropriated for this.<br>
 * 
 */

class FormulaDocumentProvider extends AbstractDocumentProvider
{
	private FormulaDocument document = null;
	private final FormulaPage editor;

	/**
	 * Creates new FormulaDocumentProvider.
	 * 
	 */
	protected FormulaDocumentProvider(final FormulaPage editor)
	{
		this.editor = editor;
	}

	/*
	 * Generic document provider methods
	 */

	public IDocument getDocument(Object element)
	{
		return document;
	}

	/* --------------------------------------
	 * (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#connected()
	 */
	@Override
	protected void connected()
	{
		super.connected();
		// The editor hears model updates only while the provider is connected; disconnected
		// removes it in the reverse order.
		document.addModelUpdateListener(editor);
		AnnotationModel model = document.getAnnotationModel();
		if (model != null)
			model.connect(document);
	}

	/* --------------------------------------
	 * (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#disconnected()
	 */
	@Override
	protected void disconnected()
	{
		document.removeModelUpdateListener(editor);
		AnnotationModel model = document.getAnnotationModel();
		if (model != null)
			model.disconnect(document);
		super.disconnected();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#createAnnotationModel(java.lang.Object)
	 */
	protected IAnnotationModel createAnnotationModel(Object element)
	{
		// May be null when the input has no workspace file.
		return document.getAnnotationModel();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#createDocument(java.lang.Object)
	 */
	protected IDocument createDocument(Object element)
	{
		assert element instanceof IEditorInput;
		// One document is kept for every input; later calls only move the editor to the first
		// region.
		if (document == null)
		{
			document = new FormulaDocument((IEditorInput) element, editor);
			FormulaDocumentPartitioner documentPartitioner = new FormulaDocumentPartitioner();
			documentPartitioner.connect(document);
			// Connect must come first because setting the partitioner builds the text through it,
			// which needs the document.
			document.setDocumentPartitioner(documentPartitioner);
		}

		// associate the document with the first region of the document
		FormulaRegion region = null;
		try
		{
			region = document.getPartition(0);
		}
		catch (BadLocationException e)
		{
			// Offset 0 is always valid, so this is not expected to fail.
			assert false : e;
		}
		editor.setCurrentRegion(region);
		return document;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#isModifiable(java.lang.Object)
	 */
	public boolean isModifiable(Object element)
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#isReadOnly(java.lang.Object)
	 */
	public boolean isReadOnly(Object element)
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#doSaveDocument(org.eclipse.core.runtime.IProgressMonitor, java.lang.Object,
	 *      org.eclipse.jface.text.IDocument, boolean)
	 */
	protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument doc, boolean overwrite)
	{
		// Saving goes through the report, never through this provider.
		assert false;
	}

	@Override
	protected IRunnableContext getOperationRunner(IProgressMonitor monitor)
	{
		return null;
	}
}
