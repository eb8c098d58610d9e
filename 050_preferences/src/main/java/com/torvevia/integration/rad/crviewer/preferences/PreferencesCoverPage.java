/*
 * Supplies a preference page that only shows a description taken from NLSResourceManager. It adds
 * no field editors, sets no defaults and stores nothing, so its grid stays empty.
 */
package com.torvevia.integration.rad.crviewer.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 *The preference page for Crystal Reports viewer functionality
 */
public class PreferencesCoverPage extends FieldEditorPreferencePage
        implements IWorkbenchPreferencePage 
{
    public PreferencesCoverPage()
    {
        super(GRID);
        initializeDefaults();
        setDescription(NLSResourceManager.preferences_cover_page_description);
        
    }

    private void initializeDefaults() 
    {
    }

    public void createFieldEditors() 
    {
   
    }

    public void init(IWorkbench workbench) 
    {
    }
}
