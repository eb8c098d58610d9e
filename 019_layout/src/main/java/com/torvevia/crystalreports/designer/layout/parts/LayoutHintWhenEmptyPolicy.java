/*
 * Keeps the empty-page drag-and-drop hint current by marking its feedback dirty. This happens
 * whenever the main report document reports an added, changed or removed object, or when its undo
 * manager closes an undo unit or changes its stack. One listener instance serves both event
 * sources. The add and remove hooks register and unregister that same instance.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.reporteditlib.parts.DragAndDropHintWhenEmptyPolicy;
import com.dranetor.sdk.occa.report.application.AdvancedClientDocumentEvent;
import com.dranetor.sdk.occa.report.application.IAdvancedClientDocumentEventListener;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.undomanager.IUndoManagerEventListener;

public class LayoutHintWhenEmptyPolicy
		extends
			DragAndDropHintWhenEmptyPolicy
{

	private class ChangeListener
			implements
				IAdvancedClientDocumentEventListener,
				IUndoManagerEventListener
	{

		public void onAdded(AdvancedClientDocumentEvent event)
		{
			markFeedbackDirty();
		}

		public void onChanged(AdvancedClientDocumentEvent event)
		{
			markFeedbackDirty();
		}

		public void onCloseUndoUnit()
		{
			markFeedbackDirty();
		}

		/**
		 * Opening an undo unit changes nothing yet; the feedback is marked dirty once the unit
		 * closes.
		 */
		public void onOpenUndoUnit()
		{
		}

		public void onRemoved(AdvancedClientDocumentEvent event)
		{
			markFeedbackDirty();
		}

		public void onUndoStackChanged()
		{
			markFeedbackDirty();
		}

	}


	private final ChangeListener	changeListener	= new ChangeListener();

	public LayoutHintWhenEmptyPolicy()
	{
	}

	protected void addChangeListener()
	{
		ReportClientDocument doc = getMainDocument().getClientDocument();
		doc.addAdvancedClientDocumentEventListener(changeListener);
		doc.getUndoManager().addUndoManagerEventListener(changeListener);
	}

	protected void removeChangeListener()
	{
		ReportClientDocument doc = getMainDocument().getClientDocument();
		// If the main document no longer has a client document, there is nothing to unregister
		// from.
		if (doc != null)
		{
			doc.removeAdvancedClientDocumentEventListener(changeListener);
			doc.getUndoManager().removeUndoManagerEventListener(changeListener);
		}
	}

}
