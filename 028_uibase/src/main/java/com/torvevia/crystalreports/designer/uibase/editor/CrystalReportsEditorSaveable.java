/*
 * Makes the editor a Saveable whose name, tooltip, image, dirty state and save all come from or go
 * to the editor. Equality and hash code follow the editor, so two instances made for one editor
 * count as the same saveable.
 */
package com.torvevia.crystalreports.designer.uibase.editor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.Saveable;

/**
 * The one saveable of a report editor: the whole report.
 */
class CrystalReportsEditorSaveable extends Saveable
{
    private final CrystalReportsEditor editor;

    CrystalReportsEditorSaveable(CrystalReportsEditor editor)
    {
        this.editor = editor;
    }

    public String getName()
    {
        return this.editor.getTitle();
    }

    public String getToolTipText()
    {
        return this.editor.getTitleToolTip();
    }

    public ImageDescriptor getImageDescriptor()
    {
        // Null while the editor has no input yet.
        return this.editor.getEditorInput() == null ? null : this.editor.getEditorInput().getImageDescriptor();
    }

    public void doSave(IProgressMonitor monitor) throws CoreException
    {
        this.editor.doSave(monitor);
    }

    public boolean isDirty()
    {
        return this.editor.isDirty();
    }

    public boolean equals(Object object)
    {
        // Editors are compared by identity, which matches hashCode taken from the editor.
        return object instanceof CrystalReportsEditorSaveable && ((CrystalReportsEditorSaveable) object).editor == this.editor;
    }

    public int hashCode()
    {
        return this.editor.hashCode();
    }
}
