package com.torvevia.crystalreports.designer.reporteditlib.palette;

import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.uibase.actions.UIBaseContributionItemFactories;
import com.torvevia.crystalreports.designer.uibase.dnd.EditPartViewerDragListener;
import com.torvevia.crystalreports.gefutilities.editor.EditorService;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PlatformUI;

/**
 * Layout palette viewer provider Class.
 */
public class LayoutPaletteViewerProvider extends PaletteViewerProvider
{
    /**
     * Internal class registered as the current editor while the palette has the focus;
     * gives access to the editor site.
     */
    private static class PaletteEditor
    {
        /** The editor part. */
        private AbstractReportEditor editorPart;

        /**
         * Constructor
         * @param editorPart The editor part of the palette.
         */
        public PaletteEditor(AbstractReportEditor editorPart)
        {
            this.editorPart = editorPart;
        }

        /**
         * @return the editor site to be used by the palette viewer.
         */
        IEditorSite getEditorSite()
        {
            return editorPart.getEditorSite();
        }
    }

    /** The palette editor. */
    private final PaletteEditor paletteEditor;

    /** The menu listener. */
    private IMenuListener menuListener;

    /** An extension to PaletteViewer to handle the selection provider properly */
    private class LayoutPaletteViewer extends PaletteViewer
    {
        /** The old selection provider */
        private ISelectionProvider oldSelectionProvider = null;

        /**
         * @see org.eclipse.gef.ui.parts.GraphicalViewerImpl#handleFocusGained(org.eclipse.swt.events.FocusEvent)
         */
        @Override
		@SuppressWarnings("unchecked")
        protected void handleFocusGained(FocusEvent fe)
        {
            super.handleFocusGained(fe);

            // While the palette has focus it is registered as the current editor, so services see
            // the palette's editor site.
            setPaletteAsCurrentEditor();

            // The site's previous selection provider is saved so that focus loss can restore it.
            oldSelectionProvider = paletteEditor.getEditorSite().getSelectionProvider();
            // The viewer becomes the site's selection provider, so palette selections drive
            // actions such as copy.
            paletteEditor.getEditorSite().setSelectionProvider(this);

            // When the viewer gets the focus, reveal the selected edit part,
            // or the active tool's edit part if nothing is selected.
            EditPart selectedToolPart;
            if (getSelectedEditParts().isEmpty())
            {
                // With nothing selected, the edit part registered for the active tool is revealed
                // instead.
                selectedToolPart = (EditPart) getEditPartRegistry().get(getActiveTool());
            }
            else
            {
                selectedToolPart = getFocusEditPart();
            }
            this.reveal(selectedToolPart);
        }

        /**
         * @see org.eclipse.gef.ui.parts.AbstractEditPartViewer#handleFocusLost(org.eclipse.swt.events.FocusEvent)
         */
        @Override
        protected void handleFocusLost(FocusEvent fe)
        {
            // Restores the provider saved on focus gain. Only the provider is restored; the
            // current editor set on focus gain is not reset here.
            paletteEditor.getEditorSite().setSelectionProvider(oldSelectionProvider);
        }

        /**
         * @see org.eclipse.gef.ui.parts.GraphicalViewerImpl#setSelection(org.eclipse.jface.viewers.ISelection)
         */
        @Override
		public void setSelection(ISelection sel)
        {
            // do nothing
        }
    }

    /**
     * Constructor
     * @param layoutPage The report editor.
     */
    public LayoutPaletteViewerProvider(AbstractReportEditor layoutPage)
    {
        // The palette shares the editor's edit domain, so tools chosen in the palette act on that
        // editor.
        super(layoutPage.getEditDomain());
        this.paletteEditor = new PaletteEditor(layoutPage);
    }

    /**
     * @return create the palette viewer.
     * @see org.eclipse.gef.ui.palette.PaletteViewerProvider#createPaletteViewer(Composite)
     */
    @Override
    public PaletteViewer createPaletteViewer(Composite parent)
    {
        PaletteViewer pViewer = new LayoutPaletteViewer();
        pViewer.createControl(parent);
        // Configured before it is hooked, so the drag listeners exist before the menu hook runs.
        configurePaletteViewer(pViewer);
        hookPaletteViewer(pViewer);
        return pViewer;
    }

    /**
     * @see org.eclipse.gef.ui.palette.PaletteViewerProvider#hookPaletteViewer
     */
    @Override
    protected void hookPaletteViewer(PaletteViewer viewer)
    {
        super.hookPaletteViewer(viewer);
        // One listener instance is created lazily and shared by every viewer this provider hooks.
        if (menuListener == null)
        {
            menuListener = new IMenuListener()
                {
                    public void menuAboutToShow(IMenuManager manager)
                    {
                        // The Copy item is added to GEF's copy group each time the menu opens, for
                        // the active workbench window at that moment.
                        manager.appendToGroup(GEFActionConstants.GROUP_COPY, UIBaseContributionItemFactories.getCopy().create(
                                PlatformUI.getWorkbench().getActiveWorkbenchWindow()));
                    }
                };
        }
        viewer.getContextMenu().addMenuListener(menuListener);
    }

    /**
     * Adds a drag source listener for each supported output transfer.
     * @see org.eclipse.gef.ui.palette.PaletteViewerProvider#configurePaletteViewer
     */
    @Override
    protected void configurePaletteViewer(PaletteViewer viewer)
    {
        super.configurePaletteViewer(viewer);
        PaletteTransferAdapter adapter = new PaletteTransferAdapter();
        // One drag listener is added for each output transfer, so a palette entry can be dragged
        // out in every supported format.
        for (Transfer xfer : adapter.getSupportedOutputTransfers())
        {
            viewer.addDragSourceListener(new EditPartViewerDragListener(viewer, xfer, adapter));
        }
    }

    /**
     * Set the palette editor as the current active editor.
     */
    private void setPaletteAsCurrentEditor()
    {
        DefaultEditDomain domain = (DefaultEditDomain) getEditDomain();
        // This assumes the domain is a DefaultEditDomain and that its editor part adapts to
        // EditorService.
        EditorService editorService = domain.getEditorPart().getAdapter(EditorService.class);
        editorService.setCurrentEditor(paletteEditor);
    }
}
