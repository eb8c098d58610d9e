package com.torvevia.crystalreports.designer.formulapage.annotation;

import com.torvevia.crystalreports.designer.formulapage.configuration.MarkerPropertyConstants;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;

/**
 * The annotation model of the formula page: the markers of the report file that belong to a formula
 * (problems and bookmarks), whose positions are offsets in the formula page's text.
 */
public class FormulaMarkerAnnotationModel extends ResourceMarkerAnnotationModel
{
	public FormulaMarkerAnnotationModel(IResource resource)
	{
		super(resource);
	}

	@Override
	protected boolean isAcceptable(IMarker marker)
	{
		// Only markers that name a formula are shown; the file's other markers are left out.
		return super.isAcceptable(marker) && marker.getAttribute(MarkerPropertyConstants.FORMULA_NAME, null) != null;
	}
}
