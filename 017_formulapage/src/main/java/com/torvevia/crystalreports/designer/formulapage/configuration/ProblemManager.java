package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.formula.IFormulaProblem;
import com.torvevia.crystalreports.designer.formulapage.FormulaDocument;
import com.torvevia.crystalreports.designer.formulapage.FormulaHelper;
import com.torvevia.crystalreports.designer.formulapage.FormulaRegion;
import com.torvevia.crystalreports.designer.formulapage.Partitions;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Utility class for dealing with problems for a formula document.
 */
public class ProblemManager {

	private FormulaDocument document;

	public ProblemManager(FormulaDocument document) {
		this.document = document;
	}

	/**
	 * Returns the problem marker at a given offset or null if not found.
	 */
	public IMarker findMarkerAt(int offset) throws CoreException {
		IMarker[] markers = getAllProblemMarkers();

		for (int i = 0; i < markers.length; i++) {
			// The end is exclusive: a marker covering 5..8 matches offsets 5, 6 and 7 only.
			if ((MarkerUtilities.getCharStart(markers[i]) <= offset)
					&& (MarkerUtilities.getCharEnd(markers[i]) > offset))
				return markers[i];
		}
		return null;
	}

	/**
	 * Find a problem marker similar to the given marker.
	 */
	public IMarker getSimilarMarker(IMarker marker) throws CoreException {

		// Compare by formula name
		String searchName = marker.getAttribute(
				MarkerPropertyConstants.FORMULA_NAME, null);
		if (searchName == null)
			return null;

		IMarker[] markers = getAllProblemMarkers();
		for (int i = 0; i < markers.length; i++) {
			String formulaName = markers[i].getAttribute(
					MarkerPropertyConstants.FORMULA_NAME, null);
			if (formulaName != null && formulaName.equals(searchName))
				return markers[i];
		}
		return null;
	}

	/**
	 * Returns true if the marker belongs to a visible element in the formula.
	 * 
	 * @param marker
	 * @return boolean
	 */
	public boolean isVisible(IMarker marker) {
		// Markers of hidden formulas have LINE_NUMBER set to null, and getLineNumber then reports
		// -1.
		return MarkerUtilities.getLineNumber(marker) >= 0;
	}

	/**
	 * Update markers that are not currently visible.
	 */
	public void updateMarkers() throws CoreException {
		IMarker[] markers = getAllProblemMarkers();
		Partitions partitions = document.getPartitions();
		for (int i = 0; i < markers.length; i++) {
			String formulaName = (String) markers[i]
					.getAttribute(MarkerPropertyConstants.FORMULA_NAME);

			// Delete marker if it no longer has an associated formula
			if (formulaName == null || formulaName.length() == 0) {
				// A marker without a formula name cannot be placed again, so it is removed.
				markers[i].delete();
			}
			// Marker is associated with a formula, make sure it is updated.
			else {
				try {
					updateMarker(partitions, formulaName, markers[i]);
				}
				catch (BadLocationException e) {
					ErrorService.handleErrorDiscreet(e);
				}
			}
		}
	}

	/**
	 * Updates the given marker if it is associated with a visible formula
	 */
	private void updateMarker(Collection<FormulaRegion> displayedFormulaRegions, String formulaName, IMarker marker) throws BadLocationException, CoreException {

		// Get the marker properties
		int formulaLineNumber = marker.getAttribute(
				MarkerPropertyConstants.FORMULA_LINE_NUMBER, 0);

		// Find the associated formula partition
		for (FormulaRegion formulaRegion: displayedFormulaRegions) {

			FormulaEditable formula = formulaRegion.getFormula();
			if (formula == null)
				continue;

			// Name regions are skipped so that the marker maps into the body of the formula, not
			// into its heading.
			if (!FormulaHelper.isFormulaNameRegion(formulaRegion)
					&& formula.getName().equals(formulaName)) {

				int offset = formulaRegion.getOffset();
				// The document line is the line of the formula start plus the line stored relative
				// to the formula. For example, a region on line 10 with a relative line of 2 gives
				// line 12.
				int lineNumber = document.getLineOfOffset(offset)
						+ formulaLineNumber;

				// Use the formula line number and character offset to determine
				// the correct
				// IDocument line and character offset
				int formulaCharStart = marker.getAttribute(
						MarkerPropertyConstants.FORMULA_CHAR_START, 0);
				int formulaCharEnd = marker.getAttribute(
						MarkerPropertyConstants.FORMULA_CHAR_END, 0);

				// Update the marker to reflect the changes made to the
				// formula...
				marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
				marker.setAttribute(IMarker.CHAR_START, offset
						+ formulaCharStart);
				marker.setAttribute(IMarker.CHAR_END, offset + formulaCharEnd);
				return;
			}
		}

		// The formula is invisible, if there were visible set the line numbers
		// and offsets to null
		if (document.existsFormula(formulaName)) {
			marker.setAttribute(IMarker.LINE_NUMBER, null);
			marker.setAttribute(IMarker.CHAR_START, null);
			marker.setAttribute(IMarker.CHAR_END, null);
		}
		// The formula no longer exists, so delete this marker.
		else {
			marker.delete();
		}
	}

	/**
	 * Create a problem marker.
	 */
	public void createProblemMarker(IFormulaProblem problem) throws BadLocationException {
		createProblemMarker(createProblemMarkerAttributes(problem));
	}

	/**
	 * Modifies existing markers to correspond with recent problem changes. New
	 * problems are added as new markers.
	 * 
	 * @param markerIndex
	 *            corresponds to the current problems index in the problems
	 *            list.
	 * @param problem
	 *            the modified problem.
	 */
	public void modifyProblemMarker(int markerIndex, IFormulaProblem problem) throws BadLocationException, CoreException {
		// Indexes past the end of the existing markers create new markers; getAllProblemMarkers is
		// queried again each time, so markers created in between are counted.
		if (markerIndex >= getAllProblemMarkers().length) {
			createProblemMarker(problem);
		}
		else {
			getAllProblemMarkers()[markerIndex]
					.setAttributes(createProblemMarkerAttributes(problem));
		}
	}

	/**
	 * Get the line number for the problem.
	 */
	private int getLineNumber(IFormulaProblem problem)
			throws BadLocationException {

		String formulaName = problem.getElement().getName();
		String textualFormula = FormulaHelper.getFormulaSyntax(problem
				.getElement());

		// Find the formula line number for the problem description
		int formulaLineNumber = problem.getFormulaLineNumber();

		return FormulaHelper.toLineNumber(document, formulaName,
				textualFormula, formulaLineNumber);
	}

	/**
	 * Create a problem marker with the given attributes.
	 */
	public void createProblemMarker(Map attributes) {
		try {
			IResource resource = document.getResource();
			// Without a resource no marker is created, and nothing is reported.
			if (resource != null) {
				MarkerUtilities.createMarker(resource, attributes, MarkerPropertyConstants.FORMULA_PROBLEM);
			}
		}
		catch (CoreException e) {
			ErrorService.handleError(e);
		}
	}

	/**
	 * Create attributes for a problem marker.
	 */
	private Map createProblemMarkerAttributes(IFormulaProblem problem)
			throws BadLocationException {

		int lineNumber = getLineNumber(problem);
		FormulaEditable formula = problem.getElement();

		assert formula != null;

		String formulaName = formula.getName();
		int formulaLineNumber = FormulaHelper.getFormulaLineNumber(formula,
				problem.getStartIndex());
		int formulaStartIndex = problem.getStartIndex();
		int formulaEndIndex = problem.getEndIndex();

		Map<String, Object> attributes = new HashMap<String, Object>();

		// A negative line means the formula is not displayed, so the marker keeps only the
		// position relative to the formula.
		if (lineNumber >= 0) {

			// The problem start index is relative to the formula and is turned into a document
			// offset by adding the formula start.
			int startIndex = document.getPartitions().getFormulaStartIndex(
					formula)
					+ formulaStartIndex;
			FormulaRegion reg = document.getPartition(startIndex);
			// The end is clamped to the end of the partition that holds the start, so the marker
			// cannot spill into the next region. For example, a formula starting at 100 with a
			// problem from 3 to 50 and a partition from 100 of length 20 gives a range of 103 to
			// 120.
			int endIndex = Math.min(
					problem.getEndIndex() + (startIndex - formulaStartIndex),
					reg.getOffset() + reg.getLength());

			attributes.put(IMarker.LINE_NUMBER, lineNumber);
			attributes.put(IMarker.CHAR_START, startIndex);
			attributes.put(IMarker.CHAR_END, endIndex);
		}
		else {
			attributes.put(IMarker.CHAR_START, null);
			attributes.put(IMarker.CHAR_END, null);
			attributes.put(IMarker.LINE_NUMBER, null);
		}

		attributes.put(IMarker.MESSAGE, problem.getDescription());
		attributes.put(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
		attributes.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		attributes.put(MarkerPropertyConstants.FORMULA_NAME, formulaName);
		attributes.put(MarkerPropertyConstants.FORMULA_LINE_NUMBER,
				formulaLineNumber);
		attributes.put(MarkerPropertyConstants.FORMULA_CHAR_START,
				formulaStartIndex);
		attributes.put(MarkerPropertyConstants.FORMULA_CHAR_END, formulaEndIndex);

		return attributes;
	}

	/**
	 * Remove all pre-existing formula pages markers.
	 */
	public void removeAllProblemMarkers() {
		try {
			IMarker[] markers = getAllProblemMarkers();
			for (int i = 0; i < markers.length; i++) {
				markers[i].delete();
			}
		}
		catch (CoreException e) {
			ErrorService.handleErrorDiscreet(e);
		}
	}

	/**
	 * Get all the problem markers for the formula page.
	 */
	public IMarker[] getAllProblemMarkers() throws CoreException {
		IResource resource = document.getResource();
		// A missing or non-existent resource gives an empty array, so callers can loop without
		// checking for null.
		if (resource != null && resource.exists()) {
			return resource.findMarkers(
					MarkerPropertyConstants.FORMULA_PROBLEM, true,
					IResource.DEPTH_INFINITE);
		}

		return new IMarker[0];
	}
}
