/*
 * Builds a placeholder page: a side-panel composite holding one white child that fills the
 * available space. createControl must run before getControl or setFocus, because both use the
 * composite it creates.
 */
package com.torvevia.crystalreports.designer.grouptree;

import com.torvevia.crystalreports.rcputilities.swt.SidePanelComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.Page;

class DefaultPage extends Page
{

    private Composite composite;

    public void createControl(Composite parent)
    {
        composite = new SidePanelComposite(parent,SWT.NONE);
        Composite contents = new Composite(composite,SWT.NONE);
        contents.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        GridData gd = new GridData();
        // Spans two grid columns and grabs extra space in both directions, so the white area
        // covers the whole panel.
        gd.horizontalSpan = 2;
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = SWT.FILL;
        gd.grabExcessVerticalSpace = true;
        gd.verticalAlignment = SWT.FILL;
        contents.setLayoutData(gd);
    }

    public Control getControl()
    {
        return composite;
    }

    public void setFocus()
    {
        composite.setFocus();
    }

}
