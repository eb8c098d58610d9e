package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.core.formula.FormulaHoverData;
import com.torvevia.crystalreports.designer.formulapage.FormulaDocument;
import com.torvevia.crystalreports.designer.formulapage.FormulaHelper;
import com.torvevia.crystalreports.designer.formulapage.FormulaRegion;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.StringUtil;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * A Crystal Formula Text hover that shows any appropriate marker annotations
 * for a given offset and any data about the formula function for a given
 * offset. We also deal with the situation the Problem manager is not yet
 * constructed.
 */
class FormulaTextHover implements ITextHover {
	private ProblemManager problemManager;

	/*
	 * @see ITextHover#getHoverInfo(ITextViewer, IRegion)
	 */
	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		// Returns null until getHoverRegion has created the problem manager.
		if (problemManager == null)
			return null;

		try {
			// Look first whether there's an annotation/marker at the current
			// location
			int offset = hoverRegion.getOffset();
			IMarker marker = problemManager.findMarkerAt(offset);
			String annotation = null;
			if (marker != null)
				annotation = MarkerUtilities.getMessage(marker);

			// Now look whether there's a formula name at that location
			FormulaDocument document = (FormulaDocument) textViewer
					.getDocument();
			FormulaRegion formulaRegion = document.getPartition(offset);
			// An empty string, not null, is returned for formula-name partitions.
			if (FormulaHelper.isFormulaNameRegion(formulaRegion))
				return StringUtil.EMPTY_STRING;

			// A marker message, if present, is sent together with the word under the cursor in one
			// serialized payload.
			String hoverWord = FormulaHelper.getWord(document, offset, 0);
			return new FormulaHoverData(hoverWord, annotation).serialize();
		} catch (Exception ex) {
			ErrorService.handleErrorDiscreet(ex);
		}
		return null;
	}

	/*
	 * @see ITextHover#getHoverRegion(ITextViewer, int)
	 */
	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		IDocument doc = textViewer.getDocument();
		// The problem manager is created lazily, only after the document has an annotation model.
		// Until then hovers return null.
		if (problemManager == null && (doc instanceof FormulaDocument)) {
			FormulaDocument formulaDocument = (FormulaDocument) doc;
			if (formulaDocument.getAnnotationModel() != null)
				problemManager = new ProblemManager((FormulaDocument) doc);
		}

		// A zero-length region at the mouse offset. getHoverInfo works out the word itself.
		return new Region(offset, 0);
	}

}
