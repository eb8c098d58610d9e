package com.torvevia.crystalreports.designer.fieldexplorer;

import com.torvevia.crystalreports.designer.uibase.ICrystalView;
import com.torvevia.crystalreports.designer.uibase.views.CrystalAdapterPageBookView;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IContributedContentsView;

/**
 * The Field Explorer is a view into a report. It presents the data,
 * parameter, running total, and formula elements in a tree.
 * 
 */
public class FieldExplorer extends CrystalAdapterPageBookView implements ICrystalView {

	/**
	 * Creates a new field explorer with an empty tree.
	 */
	public FieldExplorer() {
		// Each editor gets its own page of this class; the base view switches pages as the active
		// part changes.
		super(FieldExplorerPage.class);
	}

    protected String getHelpContextId() {
		return "com.torvevia.crystalreports.designer.uibase.field_explorer";
	}

	@SuppressWarnings ("unchecked")
    @Override
    public Object getAdapter(Class key) {
		// Answers with the part whose page is currently shown, so contributions follow the active
		// editor, not this view.
		if (key == IContributedContentsView.class) {
			return new IContributedContentsView() {
				public IWorkbenchPart getContributingPart() {
					return FieldExplorer.this.getCurrentContributingPart();
				}
			};
		}
		return super.getAdapter(key);
	}
	
	public ICrystalView.ViewType getViewType() {
		return ICrystalView.ViewType.fieldExplorer;
	}
}
