/*
 * Builds the collapsible "interactive parameters" section of the prompting panel from the report's
 * interactive prompt groups, skipping every group with a prompt used for data fetching. Both
 * hasContents and createSectionArea read the prompting facade created by the parent section and
 * apply the same filter. Each remaining group becomes either an in-place editor or a flyout
 * editor. Each editor's reconciler queues a basic refresh of the report page once values change,
 * so the rendered report follows the new parameter values.
 */
package com.torvevia.crystalreports.promptingui.panel;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.RefreshOptions;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.promptingui.containers.PromptControlContainer;
import com.torvevia.crystalreports.promptingui.containers.PromptValueReconciler;
import com.torvevia.crystalreports.promptingui.dialog.PromptingDialogValueReconciler;
import com.torvevia.crystalreports.promptingui.widgets.PromptControlFactory;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Represents the top-level Interactive parameter grouping of the prompting panel.
 * 
 */
public class InteractiveParameterSection extends PromptingPanelSection {

    /**
     * The title goes to the collapsible container, and the parent constructor also creates the
     * prompting facade that both methods below read.
     */
    public InteractiveParameterSection(ReportDocument reportDocument) {
        super(reportDocument, Messages.interactive_parameters_title);
    }

    /**
     * Returns true at the first group with no data-fetching prompt. An empty group list or an SDK
     * failure yields false, and the panel then leaves this section out.
     */
    public boolean hasContents() {
        try {
            for (PromptGroup promptGroup : getPromptingFacade().getInteractivePromptGroups()) {
                if (!PromptingPanelHelper.isRelatedToDataParameter(promptGroup)) {
                    return true;
                }
            }
        } catch (ReportSDKException e) {
            // The error is reported, and the loop's result is lost, so the method falls through to
            // false.
            ErrorService.handleError(e);
        }
        return false;
    }

    @Override
    public Composite createSectionArea(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayoutHelper.noMargins().applyTo(comp);

        try {
            for (PromptGroup promptGroup : getPromptingFacade().getInteractivePromptGroups()) {
                if (!PromptingPanelHelper.isRelatedToDataParameter(promptGroup)) {
                    PromptControlContainer groupControl;

                    // In-place editing is chosen for a group with exactly one prompt that is
                    // either read-only on the panel or single-valued and not a range; every other
                    // group gets a flyout.
                    if (PromptingPanelHelper.isInPlaceEditableOnPanel(promptGroup)) {

                        groupControl =
                                new InPlaceGroup(promptGroup, new PromptValueReconciler(getPromptingFacade(),
                                        promptGroup) {
                                    @Override
                                    protected void postValueUpdated() {
                                        // Values are reconciled first, and then the page refresh
                                        // is queued with asyncExec so it runs after the current UI
                                        // event finishes. This callback must run on the UI thread,
                                        // because Display.getCurrent() returns null on other
                                        // threads.
                                        reconcileValues();
                                        Display.getCurrent().asyncExec(new Runnable() {
                                            public void run() {
                                                InteractiveParameterSection.this.getReportDocument()
                                                        .getFormattedDocumentModeller()
                                                        .refreshPage(RefreshOptions.basic);
                                            }
                                        });

                                    }
                                }, PromptControlFactory.ON_PANEL, false, false, false);

                    } else {
                        // This reconciler only queues the refresh after values are reconciled and
                        // does not call reconcileValues itself.
                        groupControl =
                                new FlyoutGroup(promptGroup,
                                        new PromptingDialogValueReconciler(getPromptingFacade(), promptGroup) {
                                            @Override
                                            protected void postValuesReconciled() {
                                                Display.getCurrent().asyncExec(new Runnable() {
                                                    public void run() {
                                                        InteractiveParameterSection.this.getReportDocument()
                                                                .getFormattedDocumentModeller().refreshPage(
                                                                        RefreshOptions.basic);
                                                    }
                                                });
                                            }
                                        });
                    }

                    // Group views are added in the order the facade returns the groups. Each view
                    // fills the width but takes no extra height.
                    Composite groupComposite = groupControl.createView(comp);
                    groupComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                }
            }
        } catch (ReportSDKException e) {
            // On an SDK failure, group views already created stay in place and the partly filled
            // composite is still returned.
            ErrorService.handleError(e);
        }

        return comp;
    }

}
