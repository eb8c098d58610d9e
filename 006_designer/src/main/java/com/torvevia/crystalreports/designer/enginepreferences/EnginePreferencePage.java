/*
 * Builds the engine preference page over the plugin's own preference store, with two field
 * editors: a FilePathEditor for jar paths kept under externalLibraries and a UflListEditor for the
 * javaUFLs list. createContents attaches a help context to the parent before the base page builds
 * its controls. Values the page saves to the store reach the engine through the plugin's
 * property-change listener.
 */
package com.torvevia.crystalreports.designer.enginepreferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * This page is used to modify preferences only. They are stored in the preference store that now belongs to the plugin
 * object.
 * 
 */
public class EnginePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{

    /**
     * Constructor. Used to instantiate the page
     */
    public EnginePreferencePage()
    {
        // GRID lays each field editor's label and controls out in the columns of a shared grid.
        super(GRID);
        // The store must be set here, before the field editors are created, so they load from and
        // save to the plugin store; getDefault() returns null if the plugin is not started.
        setPreferenceStore(EnginePreferencesPlugin.getDefault().getPreferenceStore());
        setDescription(Messages.engine_preferences_description);
    }

    @Override
    protected Control createContents(Composite parent)
    {
        IWorkbench wb = PlatformUI.getWorkbench();
        // Either lookup may yield null; the help link is then skipped and the page is still built.
        if (wb != null)
        {
            IWorkbenchHelpSystem helpSystem = wb.getHelpSystem();

            if (helpSystem != null)
            {
                String context = "com.torvevia.crystalreports.designer.editor.crystal_reports_engine_preferences";
                helpSystem.setHelp(parent, context);
            }
        }

        return super.createContents(parent);
    }

    public void createFieldEditors()
    {
        // This pattern limits the File dialog to jar files.
        String[] extensions = new String[] { "*.jar" };
        addField(new FilePathEditor(PreferenceConstants.externalLibraries, Messages.engine_external_libraries,
                getFieldEditorParent(), extensions));

        addField(new UflListEditor(PreferenceConstants.javaUFLs, Messages.engine_java_ufls,
                getFieldEditorParent()));
    }

    /**
     * Do nothing at the moment
     * 
     * @param workbench
     */
    public void init(IWorkbench workbench)
    {
    }

}
