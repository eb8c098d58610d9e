/*
 * Feeds edits made in the formula viewer back into the FormulaDocument's model and recompiles
 * formulas. reconcile maps the dirty region to its partition and reads that partition's text, then
 * on the display thread stores the change, compiles the edited formula and compiles all formulas.
 * setDocument registers the strategy as a model-update listener, and it is disabled between
 * preUpdate and postUpdate so that document changes made by the model are not stored back.
 * setDocument must run before any other call, because getDocument dereferences the field.
 */
package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.formulapage.FormulaDocument;
import com.torvevia.crystalreports.designer.formulapage.FormulaRegion;
import com.torvevia.crystalreports.designer.formulapage.IModelUpdateListener;
import com.torvevia.crystalreports.designer.formulapage.compile.FormulaCompiler;

import java.lang.ref.WeakReference;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.swt.widgets.Display;

/**
 * Reconciling strategy used to update Crystal's internal structures as the user
 * edits.
 */
public class FormulaReconcilingStrategy implements IReconcilingStrategy,
		IModelUpdateListener {
	/**
	 * The document is held weakly, so the strategy does not keep it alive.
	 */
	private WeakReference<FormulaDocument> document;
	private boolean enabled = true;

	public FormulaDocument getDocument() {
		return document.get();
	}

	public void setDocument(IDocument document) {
		// Unregisters from the previous document so that only the current one calls back.
		if (this.document != null)
			this.document.get().removeModelUpdateListener(this);

		FormulaDocument doc = (FormulaDocument) document;
		doc.addModelUpdateListener(this);
		this.document = new WeakReference<FormulaDocument>(doc);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void reconcile(DirtyRegion dirtyRegion, IRegion subRegion) {
		try {
			if (!isEnabled()) {
				return;
			}

			final FormulaRegion modifiedRegion = getModifiedRegion(dirtyRegion);
			// The text is captured before the hand-off, so the asynchronous task stores what the
			// partition held at reconcile time.
			final String newText = getDocument().get(modifiedRegion.getOffset(),
					modifiedRegion.getLength());
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					// The validity check is repeated when the task runs, because the document can
					// change between scheduling and execution.
					if (getDocument().hasInvalidDocument()) {
						return;
					}
					getDocument().storeChanges(modifiedRegion, newText);
					FormulaEditable formula = modifiedRegion.getFormula();
					if (formula != null) {
						FormulaCompiler.compile(formula);
					}
					compileAllFormulas();
				}
			});
		} catch (BadLocationException ex) {
		}
	}

	/**
	 * Compiles all formulas of the document, unless the document is invalid.
	 */
	public void compileAllFormulas() {
		if (getDocument().hasInvalidDocument()) {
			return;
		}
		FormulaCompiler.compileAllFormulas(getDocument());
	}

	private FormulaRegion getModifiedRegion(DirtyRegion dirtyRegion)
			throws BadLocationException {
		int offset = dirtyRegion.getOffset();
		// Clamps the offset so getPartition always gets a valid position: in a 100-character
		// document, -1 becomes 0 and 120 becomes 100.
		offset = Math.max(0, offset);
		offset = Math.min(getDocument().getLength(), offset);
		return getDocument().getPartition(offset);
	}

	public void reconcile(IRegion partition) {
		// Only the incremental reconcile is expected, because the configuration builds its
		// MonoReconciler as incremental.
		assert false : "reconcile(IRegion) called"; //$NON-NLS-1$
	}

	public void preUpdate(Object model) {
		setEnabled(false);
	}

	public void postUpdate(Object model) {
		setEnabled(true);
	}

}
