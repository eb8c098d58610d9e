/*
 * Builds a preference section that pairs a tree of colour items with a ColorChooser. Selecting a
 * tree item enables the chooser and shows the item's colour, and picking a colour writes it back
 * to that item. Subclasses supply the model through createModel, which getModel builds once on
 * first use. They create the tree and the chooser through the ListDialogPanel and
 * ColorChooserPanel composites. OK saves each root item, and restore-defaults resets every root.
 * Both read the model field directly, so getModel must have run first.
 */
package com.torvevia.crystalreports.designer.uibase.prefs;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class ColorPreferencesWithViewer extends AbstractEditorPreferences
{

	private static final int	listWidth	= 250;
	private StructuredViewer	viewer;
	private ColorChooser		colorChooser;
	private List				model;

	protected ColorPreferencesWithViewer (AbstractEditorPreferencesPage page)
	{
		super(page);
	}
	
	@Override
	public void dispose()
	{
		// Passing null disposes the current chooser's swatch image through setColorChooser.
		setColorChooser(null);
		super.dispose();
	}

	public StructuredViewer getViewer()
	{
		return viewer;
	}

	protected void setViewer(StructuredViewer viewer)
	{
		this.viewer = viewer;
		if(viewer != null)
		{
		    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		    // Height comes from the subclass and width from listWidth; the fill and grab flags
		    // still let the control grow past those hints.
		    gridData.heightHint = getListHeight();
		    gridData.widthHint = listWidth;
		    getViewer().getControl().setLayoutData(gridData);
		}
	}

	public ColorChooser getColorChooser()
	{
		return colorChooser;
	}

	public void setColorChooser(ColorChooser colorChooser)
	{
		if (this.colorChooser != null)
		{
			// Replacing a chooser disposes the previous one, so this object owns any chooser
			// handed to it.
			this.colorChooser.dispose();
		}
		this.colorChooser = colorChooser;
	}

	public List getModel()
	{
		if (model == null)
		{
			model = createModel();
		}
		return model;
	}

	protected abstract List createModel();

	/**
	 *  height in pixels of the list widget  
	 */
	abstract int getListHeight ();

	/**
	 * Get the current selected item on the list
	 * 
	 * @return the selected tree item.
	 */
	TreeItem getSelectedItem()
	{
		// Returns the first element of the selection, or null when nothing is selected. TreeItem
		// here is this package's model type, not the SWT widget named in the accessibility reader.
		IStructuredSelection selection = (IStructuredSelection) getViewer().getSelection();
		return (TreeItem) selection.getFirstElement();
	}

	@Override
	protected void performDefaults()
	{
		TreeItem item = getSelectedItem();
		// Defaults are restored only while an item is selected, because the chooser is then
		// refreshed from that item.
		if (item != null)
		{
			for ( Iterator rootIt = model.iterator() ; rootIt.hasNext(); )
			{
				TreeItem root = (TreeItem) rootIt.next();
				root.restoreDefault();
			}
			updateButtons(item);
		}
	}

	protected void updateButtons(TreeItem item)
	{
		// The chooser is enabled only for valid items and takes a colour only from TreeColorItem
		// entries; other items keep the colour shown last.
		boolean enabled = item.isValid();
		getColorChooser().setEnabled(enabled);
		if (item instanceof TreeColorItem)
		{
			TreeColorItem colorItem = (TreeColorItem) item;
			this.getColorChooser().setButtonColor(colorItem.getColor());
		}
	}

	/**
	 * @see AbstractEditorPreferences#performOk()
	 */
	@Override
	public boolean performOk()
	{
		// Walks only the top level of the model and calls save on each root.
		for (Iterator rootIt = model.iterator(); rootIt.hasNext();)
		{
			TreeItem rootItem = (TreeItem) rootIt.next();
			rootItem.save();
		}
		return true;
	}

	protected class StructuredViewerSelectionChangedListener implements ISelectionChangedListener
	{

		public void selectionChanged(SelectionChangedEvent event)
		{
			IStructuredSelection selection = (IStructuredSelection) event.getSelection();
			TreeItem item = (TreeItem) selection.getFirstElement();
			updateButtons(item);
		}

	}

	protected class ColorChooserSelectionListener implements SelectionListener
	{

		/**
		 * Runs after the chooser's own dialog listener, so the foreground already holds the newly
		 * picked colour when it is read here.
		 */
		public void widgetSelected(SelectionEvent event)
		{
			TreeItem item = getSelectedItem();
			if (item instanceof TreeColorItem)
			{
				((TreeColorItem) item).setColor(getColorChooser().getCurrentRGB());
			}
		}

		public void widgetDefaultSelected(SelectionEvent event)
		{
		}

	}

	protected class ColorChooserPanel extends Composite
	{

		public ColorChooserPanel(Composite parent, TreeItem initialItem)
		{
			super(parent, SWT.NONE);
			applyLayout(this, SWT.LEFT, SWT.FILL, false, true, false);
			AbstractEditorPreferences.getLayout(this).numColumns = 2;

			Label label = new Label(this, SWT.NONE);
			label.setText(UIBaseResources.editor_preferences_formula_color);

			// Without a colour item to start from, the chooser shows gray and stays disabled until
			// updateButtons enables it.
			Color initialColor = ColorConstants.gray;
			boolean enabled = false;
			if (initialItem instanceof TreeColorItem)
			{
				// The registry's Color is not disposed by the chooser, since ownsColor starts
				// false.
				initialColor = SWTColorRegistry.getColor(((TreeColorItem) initialItem).getColor());
				enabled = true;
			}
			ColorChooser cc = new ColorChooser(this, initialColor);
			cc.setEnabled(enabled);
			cc.addSelectionListener(new ColorChooserSelectionListener());
			setColorChooser(cc);
		}

	}

	protected class ListDialogPanel extends Composite
	{

		public ListDialogPanel(Composite parent, String label, boolean grabExcessVerticalSpace)
		{
			super(parent, SWT.NONE);
			applyLayout(this, SWT.FILL, SWT.FILL, false, true, grabExcessVerticalSpace);

			// SINGLE matches getSelectedItem, which only reads the first selected element.
			setViewer(new TreeViewer(this, SWT.SINGLE | SWT.BORDER));
			((TreeViewer) getViewer()).setAutoExpandLevel(TreeViewer.ALL_LEVELS);

			// content provider
			getViewer().setContentProvider(new TreeColorContentProvider());

			// label provider
			getViewer().setLabelProvider(new TreeColorLabelProvider());

			// no sorting
			getViewer().setSorter(null);

			// static input
			getViewer().setInput(getModel());

			// preselect first item
			getViewer().setSelection(new StructuredSelection(getModel().get(0)));

			// Added after the preselection, so setting the first item above does not call
			// updateButtons.
			getViewer().addSelectionChangedListener(new StructuredViewerSelectionChangedListener());

			// add accessibility information
			getViewer().getControl().getAccessible().addAccessibleListener(new TreeAccessibilityReader(label));
		}

	}

	private class TreeAccessibilityReader extends AccessibleAdapter
	{

		private String	label;

		/**
		 * Constructor for TreeAccessibilityReader
		 */
		public TreeAccessibilityReader(String treeLabel)
		{
			label = treeLabel;
		}

		/**
		 * @see org.eclipse.swt.accessibility.AccessibleListener#getName(AccessibleEvent)
		 */
		public void getName(AccessibleEvent e)
		{
			// The name is the tree's label; for a child id, the text of the first selected tree
			// item is appended right after it with no separator.
			e.result = label;
			// if a non-default id is sent, read the description
			if (e.childID != ACC.CHILDID_SELF)
			{
				org.eclipse.swt.widgets.TreeItem[] sel = ((TreeViewer) getViewer()).getTree().getSelection();
				if (sel.length > 0)
					e.result += sel[0].getText();
			}
		}

	}

}
