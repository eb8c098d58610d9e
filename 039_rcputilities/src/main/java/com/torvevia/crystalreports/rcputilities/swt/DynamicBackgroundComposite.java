package com.torvevia.crystalreports.rcputilities.swt;

import com.torvevia.ui.controls.common.AbstractComposite;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite whose background colour comes from the colour scheme; subclasses pick the colour.
 */
public class DynamicBackgroundComposite extends AbstractComposite {

    public DynamicBackgroundComposite(Composite parent, int style) {
        super(parent, style);
        // Set once, from the constructor. An override runs before subclass fields are set, and
        // later scheme changes are not applied.
        setBackground(getSchemeColor());
    }

    /** @return the background colour; the lightest primary shade unless overridden. */
    protected Color getSchemeColor() {
        return getScheme().primaryArea5Color;
    }
}
