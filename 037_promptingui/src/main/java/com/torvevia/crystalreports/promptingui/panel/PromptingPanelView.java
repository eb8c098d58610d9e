/*
 * Hosts the prompting panel as a page-book view that shows a PromptingPanelPage for the active
 * report editor. When no editor page applies, it shows a default page holding only an empty
 * side-panel background, matching the blank state of the editor pages. getId returns the constant
 * view identifier.
 */
package com.torvevia.crystalreports.promptingui.panel;

import com.torvevia.crystalreports.designer.uibase.views.CrystalAdapterPageBookView;
import com.torvevia.crystalreports.designer.uibase.views.IViewPartWithId;
import com.torvevia.crystalreports.rcputilities.swt.DynamicBackgroundComposite;
import com.torvevia.crystalreports.rcputilities.swt.SidePanelComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.Page;

/**
 * Prompting panel view is the container for the prompting panel.
 * 
 */
public class PromptingPanelView extends CrystalAdapterPageBookView implements IViewPartWithId {

    /**
     * Identifier under which the view is registered; getId returns this value.
     */
    public static final String ID = "com.torvevia.crystalreports.designer.promptpanel";

    /**
     * Create a default page similar to the editor page.
     * 
     * @return The page
     */
    protected IPage createNewDefaultPage() {
        // Holds only an empty background composite in a fill layout, so an empty view looks like
        // an editor page with no content.
        return new Page() {

            private SidePanelComposite comp;

            public void createControl(Composite parent) {
                comp = new SidePanelComposite(parent, SWT.NONE);
                comp.setLayout(new FillLayout());
                new DynamicBackgroundComposite(comp, SWT.NONE) {
                    @Override
                    protected Color getSchemeColor() {
                        return scheme.secondaryArea2Color;
                    }
                };
            }

            public Control getControl() {
                return comp;
            }

            // Left empty because the page holds nothing that can take focus.
            public void setFocus() {
            }
        };
    }

    /**
     * Default constructor.
     */
    public PromptingPanelView() {
        // The page class passed here is the same class that PromptingPanelPageAdapterFactory
        // reports for the pages it creates.
        super(PromptingPanelPage.class);
    }

    /**
     * Returns The id for this view.
     * 
     * @return The id.
     */
    public String getId() {
        return ID;
    }

}
