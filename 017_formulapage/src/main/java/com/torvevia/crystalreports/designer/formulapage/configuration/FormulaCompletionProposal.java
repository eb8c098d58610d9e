package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.core.formula.TableEntry;
import com.torvevia.crystalreports.designer.core.formula.WordEntry;
import com.torvevia.crystalreports.designer.uibase.Images;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContextInformation;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Representation of a formula completion proposal.
 * <p>
 * The completion proposal knows how to apply itself to a document and to
 * compute feedback information to be displayed in a information popup control.
 * </p>
 */
class FormulaCompletionProposal implements ICompletionProposal {
	/**
	 * Supplies the template text, caret offset, name, description and image for this proposal.
	 */
	private WordEntry entry;
	// The document offset at which this proposal will begin replacing text.
	private int replacementOffset;
	// The length of the document region which this proposal will replace.
	private int replacementLength;
	// List of <code>FormulaCompletionListener</code> objects.
	private final List<FormulaCompletionListener> listenerList = new CopyOnWriteArrayList<FormulaCompletionListener>();

	/**
	 * Creates a new completion proposal. All fields are initialized based on
	 * the provided information.
	 * 
	 * @param entry
	 *            the WordEntry object
	 * @param replacementOffset
	 *            the document offset at which the template string will be
	 *            placed
	 * @param replacementLength
	 *            the length of the document region to replace
	 */
	public FormulaCompletionProposal(WordEntry entry, int replacementOffset,
			int replacementLength) {
		this.entry = entry;
		this.replacementOffset = replacementOffset;
		this.replacementLength = replacementLength;
	}

	/**
	 * Add a FormulaCompletionListener to this proposal.
	 * 
	 * @param listener
	 *            the FormulaCompletionListener to be added.
	 */
	public void addFormulaCompletionListener(FormulaCompletionListener listener) {
		listenerList.add(listener);
	}

	/**
	 * Remove a FormulaCompletionListener from this proposal.
	 * 
	 * @param listener
	 *            the FormulaCompletionListener to be removed.
	 */
	public void removeFormulaCompletionListener(
			FormulaCompletionListener listener) {
		listenerList.remove(listener);

	}

	/*
	 * @see ICompletionProposal#apply(IDocument)
	 */
	public void apply(IDocument document) {
		try {
			// A stale offset or length that no longer fits the document is ignored, so the
			// insertion does nothing.
			document.replace(replacementOffset, replacementLength, entry
					.getTemplateString());
		} catch (BadLocationException ex) {
			// ignore
		}
	}
	
	private boolean canFireFormulaCompletionEvent() {
		// Only table entries notify listeners.
		return entry instanceof TableEntry;
    }

	private void fireTemplateStringInserted(FormulaCompletionEvent event) {
		Iterator<FormulaCompletionListener> it = listenerList.iterator();
		while (it.hasNext()) {
			FormulaCompletionListener listener = it.next();
			listener.templateStringInserted(event);
		}
	}

	/*
	 * @see ICompletionProposal#getSelection(IDocument)
	 */
	public Point getSelection(IDocument document) {
		// Moves the caret after the inserted template and then shifts it by the entry's caret
		// offset. For example, offset 10, template length 6 and caret offset -1 put the caret at
		// 15 with no selection.
		return new Point(replacementOffset
				+ entry.getTemplateString().length() + entry.getCaretOffset(),
				0);
	}

	/*
	 * @see ICompletionProposal#getAdditionalProposalInfo()
	 */
	public String getAdditionalProposalInfo() {
		return entry.getDescription();
	}

	/*
	 * @see ICompletionProposal#getDisplayString()
	 */
	public String getDisplayString() {
		return entry.getName();
	}

	/*
	 * @see ICompletionProposal#getImage()
	 */
	public Image getImage() {
		// Images are looked up by image id; the entry's kind picks the id, keywords and templates have none.
		switch (entry.getType()) {
		case WordEntry.FUNCTION:
		case WordEntry.CUSTOM_FUNCTION:
			return Images.getImage(Images.EditorImageID.function);
		case WordEntry.FIELD:
			return Images.getImage(Images.EditorImageID.dbField);
		case WordEntry.TABLE:
			return Images.getImage(Images.EditorImageID.table);
		default:
			return null;
		}
	}

	/*
	 * @see ICompletionProposal#getContextInformation()
	 */
	public IContextInformation getContextInformation() {
		// Listeners are notified here, not in apply(). The event therefore fires whenever context
		// information is requested for a table entry.
		if (canFireFormulaCompletionEvent()) {
			fireTemplateStringInserted(new FormulaCompletionEvent(entry));
		}

		String additionalInfo = entry.getAdditionalInfo();
		// A null return means no context popup is shown for entries without additional info.
		return additionalInfo == null ? null : new ContextInformation(
				getImage(), entry.getName(), additionalInfo);
	}

}
