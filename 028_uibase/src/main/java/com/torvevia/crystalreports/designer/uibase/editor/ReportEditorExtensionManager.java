package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.StringUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This is the class which is responsible for discovering ReportEditor extensions, as well as sorting them, and
 * initializing the individual pages.
 * 
 */
final class ReportEditorExtensionManager {
    private final static String reportEditorPageExtensionPointID = "com.torvevia.crystalreports.designer.sdk.ReportEditorPage"; //$NON-NLS-1$
    private static List<ReportEditorExtension> reportEditors = null;

    public static final int getPageLoadingWork() {
        // Two units per page: one for creating it and one for adding it, matching the two worked
        // calls in loadPagesFromExtensionRegistry.
        int work = size() * 2; // account for the time for addPage
        return work;
    }

    public static final void loadPagesFromExtensionRegistry(CrystalReportsEditor crEditor, IProgressMonitor progress) {

        for (ReportEditorExtension editorExtension : getReportEditors()) {
            try {
                String tabText = editorExtension.getTabText();
                // with a single page the generic sub task is used, otherwise the page's tab text is shown
                if (getReportEditors().size() == 1) {
                    progress.subTask(UIBaseResources.Creating_Page);
                } else {
                    progress.subTask(MessageFormat.format(UIBaseResources.Creating_Page_2, tabText));
                }

                // wrapped in a try/catch since we don't want one editor page to cause the whole load
                // to fail. Instead, it will not show that editor
                ICrystalReportsEditorPage page = null;
                try {
                    page = editorExtension.createPage();
                } catch (Throwable ex) {
                    // exception catch to prevent a initialization error. While using
                    // catching a Throwable isn't normally good form, the error is being
                    // logged, and the user still may be able to have the editor open
                    ErrorService.handleError(new Exception(MessageFormat.format(
                            UIBaseResources.editor_error_creating_reporteditor, tabText), ex));
                } finally {
                    // This unit is counted even when creation fails, so the total always reaches
                    // size() * 2.
                    progress.worked(1);
                }

                // can't really add the page if we don't have one
                if (null == page) {
                    // Skipping is still followed by the outer finally, which reports the second
                    // unit of work for this page.
                    continue;
                }

                try {
                    crEditor.addPage(page, tabText);
                } catch (Throwable e) {
                    // exception catch to prevent a initialization error. While using
                    // catching a Throwable isn't normally good form, the error is being
                    // logged and the user can still likely use the editor.
                    ErrorService.handleError(new Exception(MessageFormat.format(
                            UIBaseResources.editor_error_creating_reporteditor, tabText), e));
                }
            } finally {
                // The second unit per page is reported whatever happens while the page is being
                // added.
                progress.worked(1);
            }
        }

        // all the pages should exist by now as well as their tab text. Reset the
        // sub task to an empty string
        progress.subTask(StringUtil.EMPTY_STRING);
    }

    /**
     * 
     * @param editorId
     *            the id of the editor extension to find
     * @return <code>null</code> if the editorId is bogus.
     */
    public static final ReportEditorExtension getExtension(String editorId) {
        for (ReportEditorExtension extension : getReportEditors()) {
            // A null editorId never matches. An extension without an id would throw here, because
            // equals is called on its id.
            if (extension.getEditorId().equals(editorId)) {
                return extension;
            }
        }
        return null;
    }

    public static final int size() {
        return getReportEditors().size();
    }

    public static final List<ReportEditorExtension> getReportEditors() {
        // The list is built lazily once and cached for the life of the class; later registry
        // changes are not picked up. The lazy build is not synchronized.
        if (reportEditors == null) {
            reportEditors = new ArrayList<ReportEditorExtension>();
            for (IConfigurationElement configElement : ExtensionHelper
                    .getConfigurationElements(reportEditorPageExtensionPointID)) {
                reportEditors.add(new ReportEditorExtension(configElement));
            }
            // Collections.sort is stable, so pages with equal tab indexes keep their registry
            // order.
            Collections.sort(reportEditors, new ReportEditorExtensionComparator());
        }
        return reportEditors;
    }

    private static final class ReportEditorExtensionComparator implements Comparator<ReportEditorExtension> {
        public int compare(ReportEditorExtension first, ReportEditorExtension second) {
            return Double.compare(first.getTabIndex(), second.getTabIndex());
        }
    }

}
