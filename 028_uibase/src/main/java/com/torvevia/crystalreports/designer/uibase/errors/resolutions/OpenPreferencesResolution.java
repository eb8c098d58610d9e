/*
 * Offers the "open preferences" fix: resolve() opens the workbench preferences dialog on the
 * engine preference page. That page id is also passed as the only displayed id, so the dialog
 * lists just that page. It returns true however the dialog is then closed.
 */
package com.torvevia.crystalreports.designer.uibase.errors.resolutions;

import com.torvevia.crystalreports.designer.uibase.errors.ErrorResolution;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import org.eclipse.ui.dialogs.PreferencesUtil;

public class OpenPreferencesResolution implements ErrorResolution {

    public String getDescription() {
        return UIBaseResources.editor_error_resolution_open_preferences;
    }

    public boolean resolve() {
        String pageId = "com.torvevia.crystalreports.designer.enginepreferences" //$NON-NLS-1$
                + ".EnginePreferencePage"; //$NON-NLS-1$
        PreferencesUtil.createPreferenceDialogOn(null, pageId, new String[] { pageId },
                        null).open();
        return true;
    }
}
