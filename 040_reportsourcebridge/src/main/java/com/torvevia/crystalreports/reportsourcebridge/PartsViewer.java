/*
 * Configures a report-parts viewer for an HTML viewer handler. createViewer hands out one viewer
 * instance, and appendViewerOptions forwards the part-related request parameters into the option
 * buffer while setting up that same viewer. It builds a parts definition from the part list and
 * data context, turns off the border and layout preservation, and applies a numeric zoom when one
 * is given.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.report.web.viewer.CrystalReportPartsViewer;
import com.dranetor.report.web.viewer.CrystalReportViewerBase;
import com.dranetor.sdk.occa.report.partsdefinition.ReportPartNode;
import com.dranetor.sdk.occa.report.partsdefinition.ReportPartNodes;
import com.dranetor.sdk.occa.report.partsdefinition.ReportPartsDefinition;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PartsViewer extends HtmlViewerHandler
{
    /**
     * Created with the handler and shared by createViewer and appendViewerOptions, so the options
     * set later apply to the viewer that was returned.
     */
    private CrystalReportPartsViewer partsViewer = new CrystalReportPartsViewer();

    public PartsViewer(HttpServletRequest request, HttpServletResponse response, ServletContext context)
    {
        super(request, response, context);
    }

    protected CrystalReportViewerBase createViewer()
    {
        return this.partsViewer;
    }

    protected void appendViewerOptions(StringBuffer buf)
    {
        appendParam(buf, "init", "part", true);
        String reportParts = RequestUtil.getParameter(this.request, "sReportPart");
        if (reportParts != null) {
            appendParam(buf, "sReportPart", reportParts, true);
        }
        String partContext = RequestUtil.getParameter(this.request, "sPartContext");
        if (partContext != null) {
            appendParam(buf, "sPartContext", partContext, true);
        }
        String showIntial = RequestUtil.getParameter(this.request, "bShowInitialReportPart");
        if (showIntial != null) {
            appendParam(buf, "bShowInitialReportPart", showIntial, true);
        }

        ReportPartsDefinition newParts = new ReportPartsDefinition();
        // Part nodes are added only when both parameters are present and neither equals "default"
        // in any case. Otherwise an empty definition is still set on the viewer.
        if ((partContext != null) && (reportParts != null))
        {
            if ((partContext.compareToIgnoreCase("default") != 0) && (reportParts.compareToIgnoreCase("default") != 0)) {
                ReportPartNodes partNodes = new ReportPartNodes();
                List parts = splitParts(reportParts);
                for (int i = 0; i < parts.size(); i++) {
                    ReportPartNode node = new ReportPartNode();
                    node.setName((String)parts.get(i));
                    partNodes.add(node);
                }
                newParts.setDataContext(partContext);
                newParts.setReportPartNodes(partNodes);
            }
        }
        this.partsViewer.setReportParts(newParts);

        this.partsViewer.setHasBorder(false);
        this.partsViewer.setPreserveLayout(false);
        String zoom = RequestUtil.getParameter(this.request, "sZoom");
        // A zoom that Integer.valueOf cannot parse is ignored, and because appendParam comes after
        // the setter, it is not forwarded either.
        if ((zoom != null) && (zoom.length() > 0))
            try {
                this.partsViewer.setZoomFactor(Integer.valueOf(zoom));
                appendParam(buf, "sZoom", zoom, true);
            }
            catch (Exception e)
            {
            }
    }

    // Splits a ';'-separated list of report part names
    private List splitParts(String sReportParts)
    {
        List list = new ArrayList();
        String sCopy = sReportParts;
        int slen = -1;
        // Each pass takes the text up to the next ';', or all that remains. When indexOf gives -1,
        // substring(0) leaves sCopy whole, but the loop ends. For example, "a;;b" yields "a", ""
        // and "b", and a trailing ';' adds an empty name.
        do {
            slen = sCopy.indexOf(";");
            String sTemp = sCopy;
            if (slen != -1)
                sTemp = sCopy.substring(0, slen);
            list.add(sTemp.substring(0, sTemp.length()));
            sCopy = sCopy.substring(slen + 1);
        }while (slen != -1);
        return list;
    }
}
