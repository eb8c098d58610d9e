package com.torvevia.crystalreports.designer.uibase.workbench;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.IEditorOpenedListener;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;

/**
 * An editor listener which records MRU files as opened and updated.
 */
public class MRUEditorListener implements IEditorOpenedListener
{
    /**
     * Called once per opened editor, so each editor gets its own property listener that lives as
     * long as the editor does.
     */
    public void editorOpened(final ICrystalReportsEditor editor)
    {
        /*
         * Add the name of the file to the MRU manager.
         */
        MRUList.addEntry(editor.getEditorInput());

        /*
         * Also listen for file names changing (file saved as) and update them accordingly.
         */
        editor.addPropertyListener(new IPropertyListener()
        {
            public void propertyChanged(Object source, int propId)
            {
                // Only an input change matters; dirty-state and title changes must not reorder the
                // MRU list.
                if (propId == IEditorPart.PROP_INPUT)
                {
                    /*
                     * Re-add using the new name.
                     */
                    MRUList.addEntry(editor.getEditorInput());
                }
            }
        });
    }

}
