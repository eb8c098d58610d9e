/*
 * Shows the connection choices as an expand bar with one item per category: previous connections
 * first, then every UI provider that is a category extension, then the remaining connection types.
 * Each item wraps a two-column table and a link. Selecting a row asks that item's category for a
 * properties UI, which is stored in the wizard data and completes the page only when it is
 * non-null. The link puts one category into full view and disposes the other items, and the link
 * or Back then rebuilds all categories in quick view with the selection kept. A shared resize
 * listener repaints a gradient background.
 */
package com.torvevia.crystalreports.designer.data.wizard.chooser;

import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.data.ConnectionUIProviderManager;
import com.torvevia.crystalreports.designer.data.wizard.AbstractWizardPage;
import com.torvevia.crystalreports.designer.data.wizard.ConnectionWizardConstants;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionCategoryExtension;
import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUI;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.swtutilities.TableColumnResizer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The first page of the new connection wizard. Allows the user to select the type or name of a connection.
 */
public class ConnectionChooserPage extends AbstractWizardPage
{
    private static final String PAGE_TITLE = EditorResources.editor_data_wizard_chooser_page_title;

    private static final String QUICK_VIEW_LINK = "<a id=\"quickview\">" + EditorResources.editor_data_wizard_chooser_quick_view_link + "</a>";
    private static final String SHOW_MORE_LINK = "<a id=\"showmore\">" + EditorResources.editor_data_wizard_chooser_show_more_link + "</a>";

    private static final Color gradient1 = ColorConstants.white;
    private static final Color gradient2 = new Color(null, 210, 220, 255);

    /** The connection that needs to be selected when the user first enters the page. Can be null. */
    private final DatabaseConnection connectionToSelect;

    /**
     * Parent of every category item; it is created in createControl and must exist before
     * addCategories runs.
     */
    private ExpandBar bar;

    /** Keep track of which category has the "true" selection as long as the user doesn't touch the other categories. */
    private DatabaseConnectionCategoryContainer containerSelection = null;

    private final IConnectionCategoryExtension previousConnections;
    private final IConnectionCategoryExtension otherConnections;

    /**
     * Containers in display order; addCategories refills the list, and disposeCategories empties
     * it after disposing each one.
     */
    private final List<DatabaseConnectionCategoryContainer> categories = new ArrayList<DatabaseConnectionCategoryContainer>();

    /**
     * The category shown in "full view" with its full list, or null when all categories show their quick lists. Only one
     * category can be in this state, and it is the one whose link was just clicked.
     */
    private DatabaseConnectionCategoryContainer fullViewCategory = null;

    public ConnectionChooserPage(DatabaseConnection connection)
    {
        // No image descriptor is passed.
        super(ConnectionWizardConstants.Pages.CHOOSE_CONNECTION.toString(), PAGE_TITLE, null);
        setDescription(getPageDescription(connection));

        connectionToSelect = connection;

        // Both built-in categories are created once and reused on every rebuild, so state they
        // hold, such as the cached type list, survives view switches.
        previousConnections = new PreviousConnectionsCategory(connectionToSelect);
        otherConnections = new ConnectionTypeCategory();
    }

    private static String getPageDescription(DatabaseConnection connection)
    {
        if (connection == null)
        {
            return EditorResources.editor_data_wizard_chooser_page_create_description;
        }
        else
        {
            // The connection's name is filled into the edit description; a null connection gets
            // the create description instead.
            return MessageFormat.format(EditorResources.editor_data_wizard_chooser_page_edit_description, connection.getName());
        }
    }

    public void createControl(Composite parent)
    {
        super.createControl(parent);

        Composite control = (Composite) getControl();

        // add a gradient to the background
        control.setBackgroundMode(SWT.INHERIT_FORCE);
        // A single static listener paints the background again on every resize.
        control.addControlListener(compositeGradientDrawer);
        bar = new ExpandBar(control, SWT.V_SCROLL);
        bar.setLayoutData(new GridData(GridData.FILL_BOTH));
        bar.setSpacing(4);

        // The page stays incomplete until a selection produces a properties UI through
        // fireSelectionChanged.
        setPageComplete(false);
        // Passing true preselects the connection being edited.
        addCategories(true);
    }

    private void addCategories(boolean initializeSelection)
    {
        // Old items are disposed first, otherwise a rebuild would add a second set after them in
        // the bar.
        disposeCategories();

        DatabaseConnectionCategoryContainer previousCategory = new DatabaseConnectionCategoryContainer(previousConnections);
        previousCategory.createControl(bar);
        categories.add(previousCategory);

        // The providers that TypesafeGenerator.getList returns as IConnectionCategoryExtension sit
        // between the two built-in categories, in provider order.
        for (IConnectionCategoryExtension category : TypesafeGenerator.getList(ConnectionUIProviderManager.getUIProviders(),
            IConnectionCategoryExtension.class, false))
        {
            DatabaseConnectionCategoryContainer cat = new DatabaseConnectionCategoryContainer(category);
            cat.createControl(bar);
            categories.add(cat);
        }

        DatabaseConnectionCategoryContainer otherCategory = new DatabaseConnectionCategoryContainer(otherConnections);
        otherCategory.createControl(bar);
        categories.add(otherCategory);

        // Setting the selection fires tableSelectionListener, which stores the properties UI and
        // can complete the page at once; this works because the previous-connections quick list
        // always puts this connection first.
        if (initializeSelection && connectionToSelect != null)
        {
            previousCategory.tableViewer.setSelection(new StructuredSelection(connectionToSelect));
            previousCategory.tableViewer.getTable().setFocus();
        }
    }

    public void dispose()
    {
        // Categories are disposed before the superclass so each container also drops its update
        // listener.
        disposeCategories();
        super.dispose();
    }

    private void disposeCategories()
    {
        for (DatabaseConnectionCategoryContainer c : categories)
        {
            c.dispose();
        }

        categories.clear();
    }

    /**
     * Records which container owns the current selection so setVisible can refocus it. A null
     * selection, or a category that returns no UI (for example after an SDK error), clears the
     * stored UI and leaves the page incomplete.
     */
    private void fireSelectionChanged(DatabaseConnectionCategoryContainer container, Object selection)
    {
        containerSelection = container;

        IConnectionPropertiesUI ui = null;
        if (selection != null)
        {
            ui = container.category.getPropertiesUI(selection);
        }

        setPageComplete(ui != null);
        getWizardData().setPropertiesUI(ui);
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);

        // On returning to the page, focus goes back to the table that last reported a selection.
        if (visible && containerSelection != null)
        {
            containerSelection.tableViewer.getTable().setFocus();
        }
    }

    /**
     * True while one category is in full view; backPressed depends on this state, because it calls
     * fullViewCategory.
     */
    protected boolean overridingBackButton()
    {
        return fullViewCategory != null;
    }

    protected void backPressed()
    {
        super.backPressed();

        // switchToQuickView clears fullViewCategory and rebuilds every category.
        fullViewCategory.switchToQuickView();
    }

    /** Contains an ExpandItem for a wizard category. */
    private class DatabaseConnectionCategoryContainer implements IConnectionCategoryExtension.CategoryUpdateListener
    {
        /**
         * Supplies this item's lists, labels, properties UI and extra links.
         */
        private final IConnectionCategoryExtension category;

        /**
         * Set only by createControl, which must run before any other method of the container.
         */
        private ExpandItem expandItem;
        private TableViewer tableViewer;

        DatabaseConnectionCategoryContainer(IConnectionCategoryExtension category)
        {
            this.category = category;
        }

        void createControl(ExpandBar expandBar)
        {
            Composite composite = new Composite(expandBar, SWT.NONE);
            composite.setBackgroundMode(SWT.INHERIT_FORCE);
            GridLayout layout = new GridLayout();
            layout.marginBottom = 0;
            layout.marginRight = 0;
            layout.marginTop = 0;
            layout.marginLeft = 0;
            layout.verticalSpacing = 10;
            composite.setLayout(layout);

            // Single selection makes getFirstElement the whole selection handed to
            // fireSelectionChanged.
            tableViewer = new TableViewer(composite, SWT.SINGLE | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
            // The two columns match the column indices 0 and 1 that the label providers answer.
            new TableColumn(tableViewer.getTable(), SWT.NONE);
            new TableColumn(tableViewer.getTable(), SWT.NONE);
            new TableColumnResizer(tableViewer.getTable());

            tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            tableViewer.getTable().setHeaderVisible(false);
            tableViewer.getTable().setLinesVisible(false);

            tableViewer.setLabelProvider(category.getLabelProvider());
            tableViewer.setContentProvider(new ArrayContentProvider());
            tableViewer.addSelectionChangedListener(tableSelectionListener);
            tableViewer.addDoubleClickListener(tableDoubleClickListener);

            // Rows are loaded before the item is sized, so the computed height includes them.
            updateCategory();

            Link link = new Link(composite, SWT.NONE);
            link.setText(SHOW_MORE_LINK);
            link.addSelectionListener(showMoreLinkSelectionListener);

            // Appending at the current count keeps the bar order equal to the categories list
            // order.
            expandItem = new ExpandItem(expandBar, SWT.NONE, expandBar.getItemCount());
            expandItem.setControl(composite);
            expandItem.setText(category.getCategoryName());
            // need to set the height so that the item will not be an empty box
            expandItem.setHeight(expandItem.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
            // always expand the item
            expandItem.setExpanded(true);
            ImageDescriptor imageDesc = category.getCategoryImage();
            if (imageDesc != null)
            {
                // Each item creates its own image and frees it in the dispose listener, so a
                // rebuild does not leave old images behind.
                Image image = imageDesc.createImage();
                expandItem.setImage(image);
                expandItem.addDisposeListener(new DisposeListener()
                {
                    public void widgetDisposed(DisposeEvent e)
                    {
                        image.dispose();
                    }
                });
            }

            // Removed again in dispose; update callbacks reach updateCategory.
            category.addUpdateListener(this);
        }

        private ISelectionChangedListener tableSelectionListener = new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                // Guards the cast; other selection types are ignored.
                if (event.getSelection() instanceof StructuredSelection)
                {
                    fireSelectionChanged(DatabaseConnectionCategoryContainer.this, ((StructuredSelection) event.getSelection()).getFirstElement());
                }
            }
        };

        private SelectionAdapter showMoreLinkSelectionListener = new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Only Link widgets carry this listener; anything else is ignored.
                if (!(e.widget instanceof Link))
                {
                    return;
                }

                Link link = (Link) e.widget;

                if (fullViewCategory == null)
                {
                    // Only one category can be in "full view" mode at any one time. This
                    // category will be the one that was just clicked; all other categories
                    // are disposed.
                    fullViewCategory = DatabaseConnectionCategoryContainer.this;
                    // Only the widgets are disposed here; the other containers stay in categories
                    // until switchToQuickView rebuilds, and their dispose then skips the widgets
                    // that are already gone.
                    for (ExpandItem item : expandItem.getParent().getItems())
                    {
                        if (item != expandItem)
                        {
                            item.getControl().setVisible(false);
                            item.getControl().dispose();
                            item.dispose();
                        }
                    }

                    // The same link now switches back to quick view.
                    link.setText(QUICK_VIEW_LINK);

                    // add any extra links
                    Composite composite = (Composite) expandItem.getControl();
                    // A null result means no extra links, as ConnectionTypeCategory returns.
                    List<IConnectionCategoryExtension.LinkDescription> categoryLinks = category.getCategoryLinks();
                    if (categoryLinks != null)
                    {
                        // The original link gets a fixed 20-pixel height when extra links follow
                        // it.
                        link.setLayoutData(new GridData(SWT.DEFAULT, 20));

                        for (IConnectionCategoryExtension.LinkDescription linkDescription : categoryLinks)
                        {
                            Link l = new Link(composite, SWT.NONE);
                            l.setText("<a>" + linkDescription.getLinkText() + "</a>");
                            l.addSelectionListener(linkDescription);
                        }
                    }

                    // fullViewCategory is already set, so this reloads the table with the full
                    // list and keeps its selection.
                    updateCategory();

                    // The table and the new links changed the content size, so the item height and
                    // control size are recomputed.
                    Point size = expandItem.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
                    expandItem.setHeight(size.y);
                    expandItem.getControl().setSize(size);
                }
                else
                {
                    switchToQuickView();
                }
            }
        };

        void switchToQuickView()
        {
            fullViewCategory = null;

            // The selection is read before addCategories disposes this table.
            ISelection selection = tableViewer.getSelection();

            // false skips preselecting connectionToSelect, since the saved selection is restored
            // below instead.
            addCategories(false);

            // The rebuilt containers are new objects, so the match is by the category object they
            // wrap.
            for (DatabaseConnectionCategoryContainer c : ConnectionChooserPage.this.categories)
            {
                if (c.category == category)
                {
                    c.tableViewer.setSelection(selection);
                    c.tableViewer.getTable().setFocus();
                    break;
                }
            }
        }

        /**
         * syncExec runs the reload on the UI thread and waits for it, so update callbacks from
         * other threads can call this. Containers whose widgets were disposed by full view skip
         * the reload. The old selection is applied again after setInput.
         */
        public void updateCategory()
        {
            Display.getDefault().syncExec(new Runnable()
            {
                public void run()
                {
                    if (tableViewer.getTable().isDisposed())
                    {
                        return;
                    }

                    ISelection selection = tableViewer.getSelection();

                    tableViewer.setInput(fullViewCategory == null ? category.getQuickList() : category.getFullList());

                    tableViewer.setSelection(selection);
                    tableViewer.getTable().setFocus();
                }
            });
        }

        private void dispose()
        {
            // The item may already have been disposed when another category went into full view.
            if (!expandItem.isDisposed())
            {
                expandItem.getControl().dispose();
                expandItem.dispose();
            }

            // The listener is removed even when the widgets were already gone.
            category.removeUpdateListener(this);
        }
    }

    private IDoubleClickListener tableDoubleClickListener = new IDoubleClickListener()
    {
        public void doubleClick(DoubleClickEvent event)
        {
            // A double-click acts like Next, but only when the selection has produced a properties
            // UI.
            if (isPageComplete())
            {
                ((WizardDialog) getWizard().getContainer()).showPage(getWizard().getNextPage(ConnectionChooserPage.this));
            }
        }
    };

    /** Paints a gradient on the right side of the composite's background. */
    private static final ControlAdapter compositeGradientDrawer = new ControlAdapter()
    {
        /** The percentage of the total width that will be gradient filled. */
        private final double gradientWidthPercentage = 0.25 / 0.75;

        // The gradient fraction is 0.25 / 0.75, one third of the width.
        @SuppressWarnings("synthetic-access")
        @Override
        public void controlResized(ControlEvent e)
        {
            if (!(e.widget instanceof Composite))
            {
                return;
            }

            Composite composite = (Composite) e.widget;

            Image oldImage = composite.getBackgroundImage();

            // Sizes come from the shell's client area rather than from the composite.
            final Rectangle rect = composite.getShell().getClientArea();
            final Display display = composite.getDisplay();
            final Image newImage = new Image(display, rect.width, rect.height);
            final GC gc = new GC(newImage);

            gc.setForeground(gradient1);
            gc.setBackground(gradient2);

            // For a client area at x 0 and 600 wide, gradientX is 400 and gradientWidth is 200, so
            // the right third runs horizontally from white to light blue.
            final int gradientX = (int) ((rect.x + rect.width) * (1 - gradientWidthPercentage));
            final int gradientWidth = (int) (rect.width * gradientWidthPercentage);

            gc.fillGradientRectangle(gradientX, rect.y, gradientWidth, rect.height, false);
            gc.dispose();
            // The old image is disposed only after the new one has replaced it.
            composite.setBackgroundImage(newImage);
            if (oldImage != null)
            {
                oldImage.dispose();
            }
        }
    };
}
