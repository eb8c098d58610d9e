package com.torvevia.crystalreports.promptingui.panel;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.designer.core.prompting.ReportSourceResolvePromptingStrategy;
import com.torvevia.crystalreports.rcputilities.swt.CollapsibleCompositeContainer;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * An abstract Collapsible Composite Container that sets up a few common variables. {sub-class this for creating
 * sections}.
 * 
 */
abstract class PromptingPanelSection extends CollapsibleCompositeContainer {

    private ReportDocument reportDocument;
    private PromptingFacade promptingFacade;

    /** {sub-class this for creating sections}. */
    protected PromptingPanelSection(ReportDocument reportDocument, String titleBarText) {
        // The positional arguments configure the collapsible container, including a transparent
        // bar type.
        super(titleBarText, null, null, false, CollapsibleCompositeContainer.BarType.transparent, true, false, false,
                null);
        this.reportDocument = reportDocument;
        // The facade is created once per section, resolving prompts against the main document's
        // report source even when reportDocument is a subreport.
        this.promptingFacade =
                PromptingFacade.create(reportDocument, new ReportSourceResolvePromptingStrategy(reportDocument
                        .getMainDocument().getReportSource()));
    }

    /**
     * A method that must be implemented by sub-classes. {creates section's client area Composite}.
     * 
     * @param parent the parent composite
     * @return newly created composite
     */
    abstract protected Composite createSectionArea(Composite parent);

    /** @see com.torvevia.crystalreports.rcputilities.swt.CollapsibleCompositeContainer#createClientArea(Composite) */
    @Override
    final protected Composite createClientArea(Composite parent) {
        // Wrapping the subclass area in a margin-free composite lets it fill the client area
        // regardless of the layout the subclass sets on its own composite.
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayoutHelper.noMargins().applyTo(comp);

        Composite section = createSectionArea(comp);
        section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return comp;
    }

    protected final PromptingFacade getPromptingFacade() {
        return promptingFacade;
    }

    protected final ReportDocument getReportDocument() {
        return reportDocument;
    }

}
