package com.torvevia.crystalreports.designer.cr4eintegration;

import com.torvevia.crystalreports.designer.cr4eintegration.util.PerspectiveUtils;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.IEditorOpenedListener;

/**
 * An editor-opened listener which causes the CR perspective to be "opened"
 * whenever an editor is opened.
 */
public class CR4EDesignerPerspective implements IEditorOpenedListener 
{
    /**
     * Runs on every editor open, so the perspective is requested again each time, not only for the
     * first editor.
     */
    public void editorOpened(ICrystalReportsEditor editor)
    {
        PerspectiveUtils.openCRPerspective();
    }
}
