package com.torvevia.crystalreports.rcputilities.files;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * Restores an {@link ExternalFileEditorInput} saved by its path. Registered as an element factory
 * (extension point org.eclipse.ui.elementFactories) under {@link #ID}.
 */
public class ExternalFileEditorInputFactory implements IElementFactory {

    public static final String ID = "com.torvevia.RCPRuntimeUtilities.ExternalFileEditorInputFactory"; //$NON-NLS-1$

    static final String TAG_PATH = "path"; //$NON-NLS-1$

    public IAdaptable createElement(IMemento memento) {
        String path = memento.getString(TAG_PATH);
        // A memento without a path restores nothing; the tag must match the one saveState writes.
        return path == null ? null : new ExternalFileEditorInput(path);
    }
}
