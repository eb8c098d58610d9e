package com.torvevia.crystalreports.rcputilities.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The top composite of a side panel view: painted in the widget background colour, which its
 * children inherit.
 */
public class SidePanelComposite extends Composite {

    public SidePanelComposite(Composite parent, int style) {
        super(parent, style);
        setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        // Children with no background of their own show this colour.
        setBackgroundMode(SWT.INHERIT_DEFAULT);
    }
}
