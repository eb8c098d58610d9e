package com.torvevia.crystalreports.designer.preview;

import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.reportviewlib.ReportViewerTransferAdapter;

/**
 * The editable preview page transfer adapter.
 * This class extends report viewer transfer adapter since basic support is the same.
 *
 */
public class EditablePreviewTransferAdapter extends ReportViewerTransferAdapter
{
    /**
     * @param editableEditor the editable preview page (currently not used)
     */
    public EditablePreviewTransferAdapter(AbstractReportEditor editableEditor)
    {
        // The editor argument is ignored. All behaviour comes from ReportViewerTransferAdapter.
        super();
    }
}
