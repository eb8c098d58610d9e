/*
 * Callback that receives a Crystal Reports editor once it has opened.
 */
package com.torvevia.crystalreports.designer.sdk;

public interface IEditorOpenedListener {

    void editorOpened(ICrystalReportsEditor crEditor);
    
}
