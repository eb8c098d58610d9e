package com.torvevia.crystalreports.designer.cr4eintegration.statusline;

import com.torvevia.crystalreports.designer.statusline.StatusLineEditorInfo;
import com.torvevia.crystalreports.designer.uibase.ICrystalActionBarContributor;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.statusline.IStatusLineProvider;
import com.torvevia.crystalreports.gefutilities.editor.EditorService;
import com.torvevia.crystalreports.gefutilities.editor.EditorServicePartListener;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class is a workbench contributor that keeps the
 * status line in sync with the active editor.
 */
public class EditorStatusLineContributor implements
        ICrystalActionBarContributor
{
    /**
     * The status line provider of the current part.
     */
    private StatusLineProvider statusLineProvider = null;

    private PropertyChangeListener measurementChangeListener = null;

    private MyEditorServicePartListener editorServicePartListener = null;

    /**
     * Called when the contributor is being shut down.
     * <p>
     * Releases the part listener and the preference listener.
     */
    public void dispose()
    {
        // Assumes contributeToActionBars ran first; otherwise the listener is null and this
        // throws.
        editorServicePartListener.dispose();
        editorServicePartListener = null;
        statusLineProvider = null;
        // Removal must use the same instance that was added, so the field is kept until here.
        UIBasePlugin.getDefault().getPreferenceStore().removePropertyChangeListener(measurementChangeListener);
        measurementChangeListener = null;
    }

    /**
     * Called when the contributor is being set up.
     * <p>
     * Not doing much actually but see {@link #dispose} for details.
     */
    public void contributeToActionBars(
            IActionBars bars,
            IWorkbenchPage page)
    {
        editorServicePartListener = new MyEditorServicePartListener();
        // Listen to part changes on the page.
        editorServicePartListener.init(page);
        // The listener is kept in a field so dispose can remove exactly this instance from the
        // preference store.
        UIBasePlugin.getDefault().getPreferenceStore().addPropertyChangeListener(measurementChangeListener = new PropertyChangeListener());
    }

    /**
     * Forwards status line information from the editor to the status line
     * manager of the window.
     */
    private class MyEditorServicePartListener extends EditorServicePartListener
    {
        /**
         * First, reconfigure the status line based on the current part.
         */
        @Override
        protected final void updatePart(IWorkbenchPart part)
        {
            // Cache the status line provider of the part.
            if (part != null)
                statusLineProvider = (StatusLineProvider) part.getAdapter(IStatusLineProvider.class);
            // EditorService parts go through the superclass, which works out the active part and
            // reports back through editorChanged; other parts are reconfigured directly.
            if (part instanceof EditorService)
            {
                // Not forget to recalculate the 'active' part.
                super.updatePart(part);
            }
            else
            {
                // For a null part the cached provider is left unchanged, and this call is reached
                // with null.
                reconfigureStatusLine(part);
            }
        }

        public void editorChanged(Object editor)
        {
            // Objects that are not IAdaptable are ignored and the status line keeps its current
            // sources.
            if (editor instanceof IAdaptable)
                reconfigureStatusLine((IAdaptable) editor);
        }

        private void reconfigureStatusLine(IAdaptable adapter)
        {
            // No status line provider cached yet.
            if (statusLineProvider == null)
                return;

            StatusLineEditorInfo statusLineEditorInfo = adapter == null ? null
            	: adapter.getAdapter(StatusLineEditorInfo.class);

            // Both feedbacks are cleared together so selection and position never show data from
            // different editors.
            if (statusLineEditorInfo == null)
            {
                // An editor that is unfamiliar with the status line was open.
                // Clear the status line
                statusLineProvider.getSelectionFeedback().setSelectionProvider(null);
                statusLineProvider.getPositionFeedback().setSelectionProvider(null);
            }
            else
            {
                // When activating anew editor selection and position are reflecting that editor.
                statusLineProvider.getSelectionFeedback().setSelectionProvider(
                		statusLineEditorInfo.getSelectionFeedbackProvider());
                statusLineProvider.getPositionFeedback().setSelectionProvider(
                		statusLineEditorInfo.getPositionFeedbackProvider());
            }
            // Runs in both branches so the text is redrawn after the sources change, cleared or
            // not.
            updateStatusLine();
        }
    }

    /**
     * Not to be confused with IStatusLineProvider.updateStatusLine().
     */
    private void updateStatusLine()
    {
        if (statusLineProvider != null)
            statusLineProvider.updateStatusLine();
    }

    /**
     * Listens to changes in the unit of measurement preference.
     * Needed for updating the status line's text.
     */
    private class PropertyChangeListener implements IPropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent event)
        {
            String property = event.getProperty();
            // Only preference keys starting with this prefix trigger a redraw; a null key is
            // ignored.
            if (property != null && property.startsWith("measurement unit"))
            {
                updateStatusLine();
            }
        }
    }
}
