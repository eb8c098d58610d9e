package com.torvevia.crystalreports.promptingui.panel;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.rcputilities.swt.DynamicBackgroundComposite;
import com.torvevia.crystalreports.rcputilities.swt.ScrolledCompositeHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Is responsible for creating the ScrolledComposite and child Composite on the prompting panel
 * page.
 * 
 */
class PromptingPanel {
    private ReportDocument reportDocument;

    PromptingPanel(ReportDocument reportDocument) {
        this.reportDocument = reportDocument;
    }

    /**
     * Returns the ScrolledComposite, not the inner composite, so the caller lays out the scrolling
     * wrapper.
     */
    Composite createControl(Composite parent) {
        // this is a basic scrolledComposite - the various Group's heights aren't hardcoded here
        ScrolledComposite scrolledComp = ScrolledCompositeHelper.createWithDefaultIncrements(parent, SWT.V_SCROLL);

        Composite comp = new DynamicBackgroundComposite(scrolledComp, SWT.NONE) {
            @Override
            protected Color getSchemeColor() {
                return scheme.secondaryArea2Color;
            }
        };
        // Children inherit the scheme background instead of drawing their own.
        comp.setBackgroundMode(SWT.INHERIT_DEFAULT);

        GridLayout layout = new GridLayout(1, true);
        layout.marginHeight = 0;
        layout.marginWidth = 5;
        layout.marginBottom = 5;
        layout.verticalSpacing = 3;
        comp.setLayout(layout);

        // add "Data Parameters" "section" (a collapsible composite container)
        // this section is always added, at the top
        DataParameterSection dpSection = new DataParameterSection(reportDocument);

        Composite dataSection = dpSection.createControl(comp);

        GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        dataSection.setLayoutData(layoutData);

        // add "Interactive Parameters" section (another collapsible composite container)
        // should not be available unless there exist valid interactive parameters to display
        InteractiveParameterSection ipSection = new InteractiveParameterSection(reportDocument);
        // The interactive section is skipped entirely when no group qualifies, so no empty title
        // bar appears.
        if (ipSection.hasContents()) {
            Composite parameterSection = ipSection.createControl(comp);
            layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
            parameterSection.setLayoutData(layoutData);
        }

        // The content must be packed and set before the minimum height is computed, otherwise the
        // scroll range would not match the content.
        comp.pack();
        scrolledComp.setContent(comp);
        scrolledComp.setExpandVertical(true);
        scrolledComp.setAlwaysShowScrollBars(false);
        // A minimum height equal to the preferred content height makes the vertical scrollbar
        // appear once the view is shorter than the content.
        scrolledComp.setMinHeight(comp.computeSize(-1, -1).y);
        scrolledComp.setExpandHorizontal(true);
        return scrolledComp;
    }

}
