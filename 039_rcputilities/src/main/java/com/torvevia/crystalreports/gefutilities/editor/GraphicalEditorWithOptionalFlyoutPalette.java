package com.torvevia.crystalreports.gefutilities.editor;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.gef.ui.views.palette.PalettePage;
import org.eclipse.gef.ui.views.palette.PaletteViewerPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A graphical editor with a flyout palette when it has one: a subclass that gives a palette root
 * from {@link #createPaletteRoot()} gets the graphical viewer inside a flyout palette composite
 * (the palette can be docked, collapsed or shown in the palette view); one that gives none gets the
 * graphical viewer alone.
 */
public abstract class GraphicalEditorWithOptionalFlyoutPalette extends GraphicalEditor
{
    /** Palette state (dock side, width, collapsed or pinned) kept for the session when a subclass keeps none. */
    private static final Preferences sessionPalettePreferences = new Preferences();

    private PaletteRoot paletteRoot;

    /**
     * A separate flag, because a null palette root is a valid answer: without it an editor with no
     * palette would call createPaletteRoot again on every call.
     */
    private boolean paletteRootCreated;

    private PaletteViewerProvider provider;

    private FlyoutPaletteComposite splitter;

    private CustomPalettePage page;

    /**
     * @return the palette of this editor, or null (the default) for an editor without a palette
     */
    protected PaletteRoot createPaletteRoot()
    {
        return null;
    }

    /**
     * @return the palette root, made once by {@link #createPaletteRoot()}; null when the editor has no palette
     */
    protected PaletteRoot getPaletteRoot()
    {
        if (!paletteRootCreated)
        {
            paletteRootCreated = true;
            paletteRoot = createPaletteRoot();
        }
        return paletteRoot;
    }

    protected void setEditDomain(DefaultEditDomain ed)
    {
        super.setEditDomain(ed);
        // The edit domain's tools come from this root (null for no palette). This may be the first
        // call to getPaletteRoot, before any control exists.
        getEditDomain().setPaletteRoot(getPaletteRoot());
    }

    public void createPartControl(Composite parent)
    {
        if (getPaletteRoot() == null)
        {
            super.createPartControl(parent);
            return;
        }
        // The flyout composite becomes the parent of the graphical viewer's control, so the
        // palette sits beside the viewer.
        splitter = new FlyoutPaletteComposite(parent, SWT.NONE, getSite().getPage(), getPaletteViewerProvider(),
            getPalettePreferences());
        super.createPartControl(splitter);
        // Must follow super.createPartControl, since the graphical control exists only after it.
        splitter.setGraphicalControl(getGraphicalControl());
        if (page != null)
        {
            // the palette view was opened before this editor's controls: it shows the palette
            splitter.setExternalViewer(page.getPaletteViewer());
            page = null;
        }
    }

    /**
     * Lets the palette's tools be dropped on the graphical viewer.
     */
    protected void initializeGraphicalViewer()
    {
        // The splitter is null for an editor without a palette, and then there is nothing to drop
        // from.
        if (splitter != null)
        {
            splitter.hookDropTargetListener(getGraphicalViewer());
        }
    }

    public Object getAdapter(Class type)
    {
        if (type == PalettePage.class)
        {
            if (getPaletteRoot() == null)
            {
                return null;
            }
            // The palette view asked before the controls were made; createPartControl hands this
            // page's viewer to the splitter later.
            if (splitter == null)
            {
                page = createPalettePage();
                return page;
            }
            // Once the splitter exists, the page's createControl tells the splitter itself.
            return createPalettePage();
        }
        return super.getAdapter(type);
    }

    /**
     * @return the control the flyout palette sits beside
     */
    protected Control getGraphicalControl()
    {
        return getGraphicalViewer().getControl();
    }

    /**
     * The graphical viewer, also for those that find what is under a point of the editor.
     */
    public GraphicalViewer getGraphicalViewer()
    {
        return super.getGraphicalViewer();
    }

    /**
     * @return where the flyout palette keeps its state; by default for the running session only
     */
    protected FlyoutPaletteComposite.FlyoutPreferences getPalettePreferences()
    {
        // The preferences object is static, so every editor of this class shares one palette state
        // for the session.
        return FlyoutPaletteComposite.createFlyoutPreferences(sessionPalettePreferences);
    }

    protected PaletteViewerProvider createPaletteViewerProvider()
    {
        return new PaletteViewerProvider(getEditDomain());
    }

    protected final PaletteViewerProvider getPaletteViewerProvider()
    {
        // Made once and shared by the flyout and every palette view page.
        if (provider == null)
        {
            provider = createPaletteViewerProvider();
        }
        return provider;
    }

    private CustomPalettePage createPalettePage()
    {
        return new CustomPalettePage(getPaletteViewerProvider());
    }

    /**
     * The palette view's page: while it is open the flyout shows no palette of its own.
     */
    private class CustomPalettePage extends PaletteViewerPage
    {
        CustomPalettePage(PaletteViewerProvider provider)
        {
            super(provider);
        }

        public void createControl(Composite parent)
        {
            super.createControl(parent);
            if (splitter != null)
            {
                // While the view shows the palette, the flyout hides its own; dispose gives it
                // back.
                splitter.setExternalViewer(viewer);
            }
        }

        public void dispose()
        {
            if (splitter != null)
            {
                splitter.setExternalViewer(null);
            }
            super.dispose();
        }

        PaletteViewer getPaletteViewer()
        {
            return viewer;
        }
    }
}
