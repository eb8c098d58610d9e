// Stand-in for the report engine (not served by any registry): saves a copy of an open report, reached through
// ReportClientDocument.getInternal(reportName, ReportAutoSaver.class).
package com.torvevia.reports.loader;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.File;
import java.io.IOException;

public class ReportAutoSaver
{
    private final ReportClientDocument document;

    public ReportAutoSaver(ReportClientDocument document, String reportName)
    {
        this.document = document;
    }

    /** Writes the report to <code>path</code>; the document keeps its own file and modified state. */
    public void saveTo(String path) throws ReportSDKException, IOException
    {
        document.saveCopy(new File(path));
    }
}
