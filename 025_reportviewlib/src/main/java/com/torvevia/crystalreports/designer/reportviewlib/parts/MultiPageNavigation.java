/*
 * Navigation selections that resolve to something on the report's current page. getModelSelection
 * asks the multi-page part's page manager for the current page, which makes that page real if
 * needed. A subclass then picks the model to select: GotoCurrentPage selects the page itself, and
 * GotoPath selects the element for a group path.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

abstract class MultiPageNavigation extends NavigationSelection {
	static class GotoCurrentPage extends MultiPageNavigation {
		GotoCurrentPage(EditPartViewer viewer) {
			super(viewer);
		}

		protected Object internalGetModelSelection(FormattedReportElement currentPage) {
			return currentPage;
		}
	}

	static class GotoPath extends MultiPageNavigation {
		private final IXGroupPath path;

		GotoPath(EditPartViewer viewer, IXGroupPath path) {
			super(viewer);
			this.path = path;
		}

		@Override
		protected Object internalGetModelSelection(FormattedReportElement currentPage) {
			Object sel = getElementForGroupSelection(currentPage, path);
			if (sel != null) {
				return sel;
			}
			// Falls back to the whole page when no element matches the path.
			return currentPage;
		}
	}

	protected MultiPageNavigation(EditPartViewer viewer) {
		super(viewer);
	}

	protected abstract Object internalGetModelSelection(FormattedReportElement currentPage);

	@Override
	protected Object getModelSelection() throws SwitchPageModeException {
		EditPart contents = getViewer().getContents();
		// Null contents pass the cast and lead to a null selection.
		MultiPageReportPart part = (MultiPageReportPart) contents;
		if (part == null) {
			return null;
		}

		// May throw SwitchPageModeException; null means no current page is known yet.
		FormattedReportElement currentPage = part.getPageManager().getCurrentPage();
		if (currentPage != null) {
			return internalGetModelSelection(currentPage);
		}

		return null;
	}
}
