/*
 * Checks that CheckFileManager notices when the report file's modification time differs from the
 * one it recorded, and that a save records the file's state again. The editor is a proxy whose
 * only answer is an IPathEditorInput giving the temp file's absolute path; every other call
 * returns null.
 */
package com.torvevia.crystalreports.designer.uibase.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;

import java.io.File;
import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IPathEditorInput;
import org.junit.Test;

public class CheckFileManagerTest
{
    /**
     * Builds a manager over a proxy editor whose input's getPath points at the given file.
     */
    private static CheckFileManager managerFor(File file)
    {
        IPathEditorInput input = (IPathEditorInput) Proxy.newProxyInstance(IPathEditorInput.class.getClassLoader(),
                new Class<?>[] { IPathEditorInput.class },
                (proxy, method, args) -> method.getName().equals("getPath") ? new Path(file.getAbsolutePath()) : null);
        ICrystalReportsEditor editor = (ICrystalReportsEditor) Proxy.newProxyInstance(
                ICrystalReportsEditor.class.getClassLoader(), new Class<?>[] { ICrystalReportsEditor.class },
                (proxy, method, args) -> method.getName().equals("getEditorInput") ? input : null);
        return new CheckFileManager(editor);
    }

    @Test
    public void aChangeOnDiskIsSeenUntilTheEditorSaves() throws Exception
    {
        File file = File.createTempFile("report", ".rpt");
        file.deleteOnExit();
        CheckFileManager manager = managerFor(file);
        // reinitialize must record the file's current state before the first comparison, so the
        // manager starts in sync and does not veto saving.
        manager.reinitialize(new NullProgressMonitor());
        assertTrue(manager.isSynchronized());
        assertFalse(manager.preSaveVeto());

        // Moving the time back by a minute must also count as out of sync; the assertTrue ensures
        // the file system accepted the change.
        assertTrue(file.setLastModified(file.lastModified() - 60000));
        assertFalse(manager.isSynchronized());

        // After postSave the file on disk is treated as matching again.
        manager.postSave(new NullProgressMonitor());
        assertTrue(manager.isSynchronized());
    }
}
