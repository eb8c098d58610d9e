package com.torvevia.crystalreports.designer;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * <p>
 * Responsible for preparing default layout inside of the Crystal Reports
 * Perspective
 * 
 */
public class PerspectiveFactory implements IPerspectiveFactory
{
	/**
	 * Constructor
	 */
	public PerspectiveFactory()
	{}

	/**
	 * The view id of the group tree. Use this constant when you need to reference this view programmatically.
	 */
	private final static String GROUP_TREE_ID = "com.torvevia.crystalreports.designer.grouptree";//$NON-NLS-1$

	/**
	 * The view id of the field explorer. Use this constant when you need to reference this view programmatically.
	 */
	private final static String FIELD_EXPLORER_ID = "com.torvevia.crystalreports.designer.fieldexplorer";//$NON-NLS-1$

	/**
	 * The view id of the search panel. Use this constant when you need to reference this view programmatically.
	 */
	private static final String SEARCH_ID = "com.torvevia.crystalreports.viewer.searchpanel"; //$NON-NLS-1$

	/**
	 * The view id of parameter panel view. Use this constant when you need to reference this view programmatically.
	 */
	private static final String PARAM_ID = "com.torvevia.crystalreports.designer.promptpanel"; //$NON-NLS-1$

	/**
	 * Called before the UI is created to lay out this perspective's default layout.
	 * 
	 * @param layout not null
	 */
	@Override
	public void createInitialLayout(IPageLayout layout)
	{
		// Order matters: the right folder splits off the editor area before the bottom folder, so
		// the bottom folder takes 80% of the narrowed editor column rather than the full width.
		addLeftViews(layout);
		addRightViews(layout);
		addBottomViews(layout);
		addViewShortcuts(layout);
		addPerspectiveShortcuts(layout);
		// Puts the report wizard on the File > New menu of this perspective.
		layout.addNewWizardShortcut("com.torvevia.crystalreports.designer.newwizard"); //$NON-NLS-1$
	}

	/**
	 * Adds shortcuts to other perspectives.
	 * 
	 * @param layout not null
	 */
	private void addPerspectiveShortcuts(IPageLayout layout)
	{
		layout.addPerspectiveShortcut("org.eclipse.debug.ui.DebugPerspective"); //$NON-NLS-1$
		layout.addPerspectiveShortcut("org.eclipse.jdt.ui.JavaPerspective"); //$NON-NLS-1$
		layout.addPerspectiveShortcut("org.eclipse.ui.resourcePerspective"); //$NON-NLS-1$
	}

	/**
	 * Add shortcuts for additional views
	 * 
	 * @param layout not null
	 */
	private void addViewShortcuts(IPageLayout layout)
	{
		// Show View shortcuts only add menu entries; they neither open views nor affect the
		// folders built below.
		layout.addShowViewShortcut(FIELD_EXPLORER_ID);

		layout.addShowViewShortcut("org.eclipse.datatools.connectivity.DataSourceExplorerNavigator"); //$NON-NLS-1$
		layout.addShowViewShortcut("org.eclipse.pde.runtime.LogView"); //$NON-NLS-1$
		layout.addShowViewShortcut("org.eclipse.ui.views.ResourceNavigator"); //$NON-NLS-1$
		layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
		layout.addShowViewShortcut("org.eclipse.ui.views.ProblemView"); //$NON-NLS-1$
		layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
		layout.addShowViewShortcut(GROUP_TREE_ID);
		layout.addShowViewShortcut(SEARCH_ID);
		layout.addShowViewShortcut(PARAM_ID);
	}

	/**
	 * <p>
	 * Add views to the right hand side of the layout. The upper folder contains the FieldExplorer, the
	 * Resource Navigator and the Outline; the lower folder contains the Data Source Explorer, the Properties,
	 * the GroupTree, the parameter panel and the search panel.
	 * 
	 * @param layout not null
	 */
	private void addRightViews(IPageLayout layout)
	{
		String topRightTopID = "topRightTop";//$NON-NLS-1$
		String topRightBottomID = "topRightBottom";//$NON-NLS-1$

		// Ratio 0.75 keeps three quarters of the space for the editor, so the right column takes
		// the remaining quarter.
		IFolderLayout topRight = layout.createFolder(topRightTopID, IPageLayout.RIGHT, 0.75f, layout.getEditorArea());
		// Splits the right column in half, with the lower folder placed under the folder created
		// just above, whose id must match.
		IFolderLayout bottomRight =
			layout.createFolder(topRightBottomID, IPageLayout.BOTTOM, 0.5f, topRightTopID);

		// The first view added to a folder is the tab shown initially.
		topRight.addView(FIELD_EXPLORER_ID);
		topRight.addView("org.eclipse.ui.views.ResourceNavigator"); //$NON-NLS-1$
		topRight.addView(IPageLayout.ID_OUTLINE);

		bottomRight.addView("org.eclipse.datatools.connectivity.DataSourceExplorerNavigator"); //$NON-NLS-1$
		bottomRight.addView(IPageLayout.ID_PROP_SHEET);
		bottomRight.addView(GROUP_TREE_ID);
		bottomRight.addView(PARAM_ID);
		bottomRight.addView(SEARCH_ID);

	}

	/**
	 * <p>
	 * Add views to the bottom portion of the layout. The 'bottom' area contains the following views:
	 * <ul>
	 * <li><strong>Problems View</strong>: displays errors and warnings
	 * <li><strong>Bookmark View</strong>: Displays current and past bookmarks for editors
	 * <li><strong>Log View</strong>: Displays the error log
	 * </ul>
	 * 
	 * @param layout
	 */
	private void addBottomViews(IPageLayout layout)
	{
		// Ratio 0.8 gives the bottom folder the lower fifth of the editor area left over after the
		// right column.
		IFolderLayout bottom =
			layout.createFolder("bottom", IPageLayout.BOTTOM, 0.8f, layout.getEditorArea()); //$NON-NLS-1$

		bottom.addView("org.eclipse.ui.views.ProblemView"); //$NON-NLS-1$
		bottom.addView("org.eclipse.ui.views.BookmarkView"); //$NON-NLS-1$
		bottom.addView("org.eclipse.pde.runtime.LogView"); //$NON-NLS-1$

	}

	/**
	 * Create the layout on the left hand side of the editor
	 * 
	 * @param layout
	 */
	private void addLeftViews(IPageLayout layout)
	{}

}
