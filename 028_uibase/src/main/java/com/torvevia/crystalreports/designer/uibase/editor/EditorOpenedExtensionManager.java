package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.IEditorOpenedListener;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.List;

/**
 * Tells the listeners contributed to the EditorOpened extension point that a report editor
 * has opened its report.
 */
class EditorOpenedExtensionManager
{
    static final String EDITOR_OPENED_EXTENSION_POINT_ID = "com.torvevia.crystalreports.designer.sdk.EditorOpened"; //$NON-NLS-1$

    /** Loaded on first use, once per editor: the listeners keep the state of their editor. */
    private List<IEditorOpenedListener> listeners = null;

    void editorOpened(ICrystalReportsEditor editor)
    {
        for (IEditorOpenedListener listener : getListeners())
        {
            // A failing listener is reported quietly, even when it throws an Error, and the
            // remaining listeners are still told.
            try
            {
                listener.editorOpened(editor);
            }
            catch (Throwable e)
            {
                ErrorService.handleErrorDiscreet(e);
            }
        }
    }

    /**
     * Synchronized so that two threads using the manager for the first time create only one set of
     * listener instances.
     */
    private synchronized List<IEditorOpenedListener> getListeners()
    {
        if (listeners == null)
        {
            listeners = ExtensionHelper.getClassExtensionInstances(EDITOR_OPENED_EXTENSION_POINT_ID,
                    IEditorOpenedListener.class);
        }
        return listeners;
    }
}
