package com.torvevia.crystalreports.rcputilities.files;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for a file of the local file system, outside the workspace. It is saved (e.g. in
 * the most recently used list) by its path and restored by {@link ExternalFileEditorInputFactory}.
 */
public class ExternalFileEditorInput implements IPathEditorInput, IPersistableElement {

    private final File file;

    public ExternalFileEditorInput(String path) {
        this.file = new File(path);
    }

    public IPath getPath() {
        return new Path(file.getAbsolutePath());
    }

    public boolean exists() {
        return file.exists();
    }

    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    public String getName() {
        return file.getName();
    }

    public IPersistableElement getPersistable() {
        return this;
    }

    public String getToolTipText() {
        return file.getAbsolutePath();
    }

    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }

    public String getFactoryId() {
        // Must match the ID the factory is registered under.
        return ExternalFileEditorInputFactory.ID;
    }

    public void saveState(IMemento memento) {
        // The absolute path is stored, so the restored input does not depend on the working
        // directory; the key must match what the factory reads.
        memento.putString(ExternalFileEditorInputFactory.TAG_PATH, file.getAbsolutePath());
    }

    /** Inputs for the same file are equal, so reopening a file finds the editor showing it. */
    @Override
    public boolean equals(Object obj) {
        // File.equals compares path names, so a relative and an absolute path to the same file are
        // not equal.
        return obj instanceof ExternalFileEditorInput && ((ExternalFileEditorInput) obj).file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
