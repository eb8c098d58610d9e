package com.torvevia.crystalreports.gefutilities.editor;

/**
 * Told when the current editor of an {@link EditorService} changes.
 */
public interface EditorChangedListener
{
    /**
     * Also called by EditorServicePartListener each time an EditorService part becomes active,
     * even when its editor is unchanged.
     */
    void editorChanged(Object editor);
}
