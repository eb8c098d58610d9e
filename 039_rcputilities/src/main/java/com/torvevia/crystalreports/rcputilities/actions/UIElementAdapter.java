package com.torvevia.crystalreports.rcputilities.actions;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.UIElement;

/**
 * A UI element for the command service whose updates are ignored; subclasses take the ones they
 * need.
 */
public class UIElementAdapter extends UIElement {

    public UIElementAdapter() {
        // Needs a running workbench, which serves as the element's service locator.
        super(PlatformUI.getWorkbench());
    }

    /**
     * These setters do nothing until a subclass overrides them.
     */
    @Override
    public void setText(String text) {
    }

    @Override
    public void setTooltip(String text) {
    }

    @Override
    public void setIcon(ImageDescriptor desc) {
    }

    @Override
    public void setDisabledIcon(ImageDescriptor desc) {
    }

    @Override
    public void setHoverIcon(ImageDescriptor desc) {
    }

    @Override
    public void setChecked(boolean checked) {
    }

    @Override
    public void setDropDownId(String id) {
    }
}
