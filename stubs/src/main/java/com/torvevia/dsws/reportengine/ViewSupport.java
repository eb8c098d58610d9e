// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): how the view is to be given.
package com.torvevia.dsws.reportengine;

public class ViewSupport
{
    private OutputFormatType outputFormat;
    private ViewType viewType;
    private ViewModeType viewMode;

    public OutputFormatType getOutputFormat() { return outputFormat; }
    public void setOutputFormat(OutputFormatType outputFormat) { this.outputFormat = outputFormat; }
    public ViewType getViewType() { return viewType; }
    public void setViewType(ViewType viewType) { this.viewType = viewType; }
    public ViewModeType getViewMode() { return viewMode; }
    public void setViewMode(ViewModeType viewMode) { this.viewMode = viewMode; }
}
