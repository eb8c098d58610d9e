package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.GroupNameFieldElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedAreaElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.reportviewlib.ViewingMode;
import com.torvevia.crystalreports.designer.uibase.gef.NiceScrollingGraphicalViewer;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

import java.util.Iterator;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

/**
 * Abstract base class to handle updating the selection in response to
 * some kind of navigation event or other.  Extends the viewer's current
 * selection, or sets it to some value based on a group path.
 */
public abstract class NavigationSelection 
{
	/**
	 * Static factory method for finding and making this object's
	 * correct sublcass, based on our path and viewing mode.
	 * @param viewer
	 * @param path
	 * @param makeVisible - whether to make our new selection visible in the view or not.
	 */
	public static void navigateToPath(EditPartViewer viewer, IXGroupPath path, boolean makeVisible) throws SwitchPageModeException {
		// Multi-page mode navigates by page; every other mode uses single-page path navigation.
		ViewingMode mode = ViewingMode.getMode(viewer);
		if (mode == ViewingMode.multiPage) {
			new MultiPageNavigation.GotoPath(viewer, path).updateSelection(makeVisible);
		}
		else {
			new SinglePagePathNavigation(viewer, path).updateSelection(makeVisible);
		}
	}

	/**
	 * Scroll to the page we're currently on.
	 * @param viewer
	 * @param makeVisible
	 */
	public static void navigateToCurrentPage(EditPartViewer viewer, boolean makeVisible) throws SwitchPageModeException {
		ViewingMode mode = ViewingMode.getMode(viewer);
		if (mode == ViewingMode.multiPage) {
			// Outside multi-page mode this does nothing.
			new MultiPageNavigation.GotoCurrentPage(viewer).updateSelection(makeVisible);
		}
	}

	private final EditPartViewer viewer;



	protected NavigationSelection(EditPartViewer viewer) 
	{
		this.viewer = viewer;
	}

	protected final EditPartViewer getViewer() {
		return viewer;
	}

	protected final void updateSelection(boolean makeVisible) throws SwitchPageModeException {
		Object toSelect = getModelSelection();
		// A null model, or a model with no registered part, clears the selection.
		if (toSelect != null) {
			EditPart part = (EditPart) viewer.getEditPartRegistry().get(toSelect);
			if (part != null) {
				if (makeVisible) {
					// Reveals before selecting. On a NiceScrollingGraphicalViewer the part is
					// scrolled to the top.
					reveal(part);
				}
				viewer.select(part);
				return;
			}
		}
		viewer.deselectAll();
	}
	
	private void reveal(EditPart part) {
		if (viewer instanceof NiceScrollingGraphicalViewer) {
			((NiceScrollingGraphicalViewer) viewer).revealTop(part, true);
		}
		else {
			viewer.reveal(part);
		}
	}


	/**
	 * @return The model object behind the selection we should have, or null if the
	 * selection should clear entirely.
	 * @throws SwitchPageModeException if the search for the new model was aborted
	 * due to a mode switch.
	 */
	protected abstract Object getModelSelection() throws SwitchPageModeException;



	/**
	 * Chose an IElement to select 
	 * @param reportRoot - the page to look within
	 * @param path
	 */
	static protected IElement getElementForGroupSelection(FormattedReportElement  reportRoot, IXGroupPath path) {
		Iterator it = reportRoot.getChildren().iterator();
		while (it.hasNext()) {
			IElement area = (IElement) it.next();
			// Every child of a report page is expected to be a FormattedAreaElement.
			assert area instanceof FormattedAreaElement;
			IXGroupPath paPath = ((FormattedAreaElement) area).getFullGroupPath().getRootPath();
			// Only the area whose root group path equals the path is used; the first match wins.
			if (paPath == null || ! paPath.equals(path)) {
				continue; //try again
			}
			// Looks only at the area's first section.
			IElement section = area.getChildren().get(0);
			//Look for a group name object inside this section.
			Iterator itObj = section.getChildren().iterator();
			while (itObj.hasNext()) {
				IElement obj = (IElement) itObj.next();
				if (obj instanceof FormattedFieldObjectElement 
						&& ((FormattedFieldObjectElement) obj).getFieldElement() instanceof GroupNameFieldElement)
				{
					return obj;
				}
			}
			//No group name for this group, try the first object, or the section itself.
			if (! section.getChildren().isEmpty()) {
				return section.getChildren().get(0);
			}
			return section;
		}
		// Returns null when no area on this page belongs to the path.
		return null;
	}

}
