/*
 * Couples an export request's state, inherited from RecordContext, with its destination file;
 * PageNode.exportToFile sends one with a range command and waits on it.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;

class ExportFile extends RecordContext {

    private File exportFile;

    public ExportFile(ViewerContext viewerContext,
        ReportOptions reportOptions, ReportSource session, File exportFile) {

        super(viewerContext, reportOptions, session);

        this.exportFile = exportFile;
    }

    public File getExportFile() {
        return exportFile;
    }

    /**
     * Accepts whatever the base class accepts and, in addition, a null notification; every other
     * notification is refused.
     */
    boolean accept(Notification notification) {

        if (super.accept(notification)) {
            return true;
        }

        if (notification == null) {
            return true;
        }

        return false;
    }

    String getLabel() {
        return "ExportFile #" + requestId;
    }
}
