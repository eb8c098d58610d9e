package com.torvevia.crystalreports.gefutilities.editor;

/**
 * Keeps track of the editor (page, palette, cell editor ...) that currently has the user's
 * attention inside a part, and tells listeners when it changes.
 */
public interface EditorService
{
    Object getCurrentEditor();

    void setCurrentEditor(Object editor);

    void addEditorChangedListener(EditorChangedListener listener);

    void removeEditorChangedListener(EditorChangedListener listener);
}
