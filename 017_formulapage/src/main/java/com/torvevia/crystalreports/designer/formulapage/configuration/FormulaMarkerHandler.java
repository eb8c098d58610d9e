/*
 * Handles go-to-marker requests for formula problem markers and bookmarks by activating the
 * editor's formula page and letting IDE.gotoMarker reveal the marker there. It returns true only
 * when it handled the marker. Any other marker type, a missing formula page, or a CoreException
 * while reading the type gives false, leaving the request to other handlers.
 */
package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.formulapage.FormulaPage;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.eclipseideintegration.IGotoMarkerHandler;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.ide.IDE;

/**
 * An IGotoMarkerHandler that opens a formula editor and jumps to a specific
 * marker.
 */
public class FormulaMarkerHandler implements IGotoMarkerHandler
{
    @Override
    public boolean gotoMarker(IMarker marker, ICrystalReportsEditor editor)
    {
        try
        {
            String markerType = marker.getType();
            if ("com.torvevia.crystalreports.designer.formulapage.formula.problem".equals(markerType)
                || "org.eclipse.core.resources.bookmark".equals(markerType))
            {
                FormulaPage formulaPage = editor
                    .getAdapter(FormulaPage.class);
                if (formulaPage == null)
                    return false;
                // The formula page is made the active editor first, so that gotoMarker reveals the
                // marker in the page the user sees.
                editor.setActiveEditor(formulaPage);
                IDE.gotoMarker(formulaPage, marker);
                return true;
            }
        }
        catch (CoreException e)
        {
            // A CoreException from reading the marker type is reported and falls through to the
            // false result.
            ErrorService.handleError(e);
        }
        return false;
    }
}
