package com.torvevia.crystalreports.promptingui.panel;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.views.AbstractPageAdapterFactory;

import org.eclipse.ui.part.IPage;

/**
 * Prompting Panel Page AdapterFactory.
 * 
 */
public class PromptingPanelPageAdapterFactory extends AbstractPageAdapterFactory {

    /**
     * Create Page.
     * 
     * @param editor the Editor instance passed to the page.
     * @return org.eclipse.ui.part.IPage.
     */
    protected IPage createPage(ICrystalReportsEditor editor) {
        // The cast assumes every editor passed in is a CrystalReportsEditor; any other
        // implementation throws ClassCastException.
        return new PromptingPanelPage((CrystalReportsEditor) editor);
    }

    /**
     * @return org.eclipse.ui.part.IPage.
     */
    protected Class<? extends IPage> getPageClass() {
        // Must match the class createPage returns.
        return PromptingPanelPage.class;
    }
}
