package com.torvevia.crystalreports.designer.sdk;

/** Listener for editor close notifications
 */

public interface IEditorClosedListener {
    /**
     * Receives the editor that has just been closed.
     */
    void editorClosed(ICrystalReportsEditor crEditor);
}
