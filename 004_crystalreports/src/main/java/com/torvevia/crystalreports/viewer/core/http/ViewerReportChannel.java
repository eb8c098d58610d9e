package com.torvevia.crystalreports.viewer.core.http;

import com.torvevia.crystalreports.viewer.core.IntArrayUtil;
import com.torvevia.crystalreports.viewer.core.Context;
import com.torvevia.crystalreports.viewer.core.ReportPosition;
import com.torvevia.crystalreports.viewer.core.Owner;
import com.torvevia.crystalreports.viewer.core.ViewerOptions;
import com.torvevia.crystalreports.viewer.core.LocaleStrings;
import com.torvevia.crystalreports.viewer.core.AbstractReportChannel;
import com.torvevia.crystalreports.viewer.core.ReportChannel;
import com.torvevia.crystalreports.viewer.core.SortSpec;
import com.torvevia.crystalreports.viewer.core.ReportStream;
import com.dranetor.Utilities.EncoderDecoder;
import com.dranetor.Utilities.Environment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/** 
 * This class is responsible for telling the report server what to display
 * on the report pane, by building HTTP requests.
 */
public class ViewerReportChannel extends AbstractReportChannel {
	
    /** Mode value 1. */
    public static final int MODE_ONE = 1;

    /** Mode value 2. */
    public static final int MODE_TWO = 2;

    /** Mode value 3. */
    public static final int MODE_THREE = 3;

    /** Keeps track of turning promptOnRefresh off */
    private boolean suppressPromptOnRefresh = false;

    /**
     * Creates a ViewerReportChannel.
     * 
     * @param owner
     * @param initConfig
     * @param alwaysCreate 
     */
    public ViewerReportChannel(Owner owner, ReportChannel.ChannelConfig initConfig, boolean alwaysCreate) {
        super(owner, initConfig, alwaysCreate);
    }

    /**
     * Sets the report and creates the appropriate file path.
     * 
     * @param value the path
     */
    public void setPath(String value) {
        super.setPath(value);

        // Derive the file path from the report URL when none is set
        if (this.filePath == null) {
            // Without an owner the report URL must be absolute, since it is resolved against a
            // null base.
            URL baseUrl = (this.owner == null) ? null : this.owner.getBaseUrl();
            try {
                // Parsing errors leave filePath null, so a later setPath call may try again.
                this.filePath = new URL(baseUrl, this.reportUrl).getFile();
            } catch (MalformedURLException ignore) {
            }
        }
    }

    /**
     * Indicates whether this class capable of giving pages to other than the first one.
     */
    public boolean supportsPaging() {
        return (this.serverVersion >= 4);
    }

    /**
     * Indicates whether this class is capable of running searches in the report.
     */
    public boolean supportsSearch() {
        return (serverVersion >= 7);
    }

    /**
     * Indicates whether this class is capable of exporting reports.
     */
    public boolean supportsExport() {
        return (serverVersion >= 7);
    }

    /**
     * Indicates whether this class is capable of dispatching navigation commands.
     */
    public boolean supportsNavigation() {
        return (serverVersion >= 7);
    }

    /**
     * Indicates whether this class is capable of supporting a certain functionality.
     * 
     * @param what the constant identifying the functionality
     * @param forMajorVersion flag passed by the caller
     * @return <code>true</code> if this handler can dispatch the command or return the information.
     */
    public boolean supports(final int what, boolean forMajorVersion) {
        if (!super.supports(what, forMajorVersion)) {
            return false;
        }

        // Checks run only after the superclass allows the feature, and depend on the owner's
        // locale being available.
        final boolean japanese = owner.getLocaleStrings().getLanguage().equalsIgnoreCase("ja");

        switch (what) {
        case 0:
            return !forMajorVersion;
        case 1:
            // This feature is held back for Japanese only on builds older than 2144.
            return (buildNumber >= 2144) || !japanese;
        case 2:
            return true;
        case 3:
            return true;
        case 4:
            return (buildNumber >= 2048);
        case 5:
            return (buildNumber >= 2336);
        case 6:
            return (buildNumber >= 2816);
        case 7:
            return false;
        case 8:
            return (buildNumber >= 3072);
        }
        return false;
    }

    /**
     * Attaches the context to this instance of the report handler and starts the request.
     * 
     * @param target the reading context
     * @param options the viewer properties, or <code>null</code> if not running in applet mode
     */
    public void configure(Context target, ViewerOptions options) {
        super.configure(target, options);
        // A null channel from an invalid report location makes this a silent no-op.
        notifyListener(createChannel(target, options));
    }

    /**
     * Prepares a new report request and starts it.
     *  
     * @param target reading target
     * @param options properties
     */
    protected void prepare(Context target, ViewerOptions options) {
        super.prepare(target, options);
        notifyListener(createChannel(target, options));
    }

    /**
     * Builds the HTTP request for the given context.
     * @param target reading context
     * @param options ViewerApplet properties
     * @return the channel, or <code>null</code> if the report location is not valid.
     */
    private HttpReportChannel createChannel(Context target, ViewerOptions options) {

        LocaleStrings strings = owner.getLocaleStrings();
        StringBuffer reportArgs = new StringBuffer();
        StringBuffer queryParams = new StringBuffer();
        StringBuffer formParams = new StringBuffer();

        // An override URL, when set, replaces the report URL as the request target.
        final String baseUrlStr = (overrideUrl == null) ? reportUrl : overrideUrl;

        int indexQuestionMark = baseUrlStr.indexOf('?');
        if (indexQuestionMark >= 0) {
            // Any query already on the report URL is dropped; the viewer builds its own query from
            // here on.
            reportArgs.append(baseUrlStr.substring(0, indexQuestionMark));
        } else {
            reportArgs.append(baseUrlStr);
        }

        //
        // Append constant information: client type, protocol version, locale
        //
        reportArgs.append("?viewer=java").append("&vfmt=encp").append("&vgen=").append(generation);

        reportArgs.append("&pversion=").append(3);

        // Locale ids are sent in tag style, for example "en_US" becomes "en-US".
        String locale = strings.getLocale().toString().replace('_', '-');
        reportArgs.append("&language=").append(locale);

        // Add in the promptOnRefresh state.
        reportArgs.append("&promptOnRefresh=");
        // Suppression wins over the promptOnRefresh flag, so "1" is sent only when prompting is on
        // and not suppressed.
        reportArgs.append(this.suppressPromptOnRefresh ? "0" : this.promptOnRefresh ? "1" : "0");

        //
        // Command
        //
        queryParams.append("cmd=").append(commandName(target.getCommand()));
        if (target.isSubreport())
            queryParams.append("&subrpt=").append(
                    EncoderDecoder.encode(formatPosition(target.getSubreportPosition())));

        if (target.hasBranch()) {
            String branchText = IntArrayUtil.toDashString(target.getBranchIds());
            queryParams.append("&brch=").append(branchText);
            // Command 2 also sends the branch as ttl_info, using the same dash-joined ids as brch.
            if (target.getCommand() == 2) {
                queryParams.append("&ttl_info=").append(branchText);
            }
        }

        // page options
        if (target.isPromptOnly()) {
            queryParams.append("&prompt_only=1");
        }
        // Page numbers of zero or less are left out, letting the server pick the page.
        if (target.getPage() > 0) {
            queryParams.append("&page=").append(target.getPage());
        }
        if (target.isIncompletePage()) {
            queryParams.append("&incomplete_page=1");
        }
        if (target.isIncompletePageCount()) {
            queryParams.append("&incomplete_page_count=1");
        }
        if (target.isSmartImages()) {
            queryParams.append("&smart_images=1");
        }

        // group options
        if (target.hasGroup()) {
            queryParams.append("&grp=").append(IntArrayUtil.toDashString(target.getGroupIds()));
        }

        //
        // Export info
        //
        if (target.getExportFormatId() > -1) {
            queryParams.append("&export_fmt=").append(exportFormatName(target.getExportFormatId()));
            int exportStart = target.getExportStart();
            int exportEnd = target.getExportEnd();
            // The range uses "[" or "]" for a given bound and "(" or ")" for an open end; start 3
            // and end 0 give "[3-)", start 0 and end 5 give "(-5]".
            if (exportStart > 0 || exportEnd > 0) {
                queryParams.append("&export_opt=");
                StringBuffer buf = new StringBuffer();
                if (exportStart > 0) {
                    buf.append("[").append(exportStart);
                } else {
                    buf.append("(");
                }
                buf.append("-");
                if (exportEnd > 0) {
                    buf.append(exportEnd).append("]");
                } else {
                    buf.append(")");
                }
                queryParams.append(EncoderDecoder.encode(buf.toString()));
            }
        }

        //
        // Selection and group formulas
        //
        if (selectionFormula != null) {
            queryParams.append("&sf=").append(EncoderDecoder.encode(selectionFormula));
        }
        if (groupFormula != null) {
            queryParams.append("&gf=").append(EncoderDecoder.encode(groupFormula));
        }

        //
        // Text search
        //
        if (target.getText() != null) {
            queryParams.append("&text=").append(EncoderDecoder.encode(target.getText()));
            queryParams.append("&dir=for&case=0");
        }

        //
        // Coordinate param
        //
        if (target.getCoordinates() != null) {
            queryParams.append("&coord=");
            queryParams.append(target.getCoordinates().x).append("-");
            queryParams.append(target.getCoordinates().y);
        }

        //
        // Section to be searched
        //
        if (target.getSection() != -1) {
            queryParams.append("&section=").append(target.getSection());
        }

        //
        // Formula search
        //
        if (target.getSearchFormula() != null) {
            queryParams.append("&srchf=");
            queryParams.append(EncoderDecoder.encode(target.getSearchFormula()));
        }

        //
        // Export info request
        //
        if (target.getExportFormat() != null && target.getExportInfoType() != null) {
            // This export_fmt is independent of the numeric export format above; setting both
            // would send the key twice.
            queryParams.append("&export_fmt=").append(EncoderDecoder.encode(target.getExportFormat()));
            queryParams.append("&exportinfo_type=").append(EncoderDecoder.encode(target.getExportInfoType()));
        }

        //
        // Add filter and group parameters
        //
        String formulas = this.filterBuilder.buildFilter(this.reportId);
        // Filters, group updates and sort commands go into the form part, which is posted in the
        // body or appended to the URL later.
        if (formulas != null) {
            if (formParams.length() > 0)
                formParams.append('&');
            formParams.append(formulas);
        }

        String groupUpdates = this.groupBuilder.build(this.reportId);
        if (groupUpdates != null) {
            if (formParams.length() > 0)
                formParams.append('&');
            formParams.append(groupUpdates);
        }

        // Append any other parameters to request
        String extra = this.extraParams.toString();
        // Extra parameters are always added to the query with a leading "&".
        if (extra != null)
            queryParams.append('&').append(extra);

        // Append the sort parameters
        String sortCmdParams = this.sortParams.toString();
        if (sortCmdParams != null) {
            if (formParams.length() > 0)
                formParams.append('&');
            formParams.append(sortCmdParams);
        }

        // Add any sort order definitions to the request
        for (SortSpec spec : (List<SortSpec>) this.sortSpecs) {
            queryParams.append("&isort");
            // Add the request index, if given
            if (spec.position >= 0)
                queryParams.append(spec.position);
            queryParams.append("=");
            // Add the sort order definition
            queryParams.append(EncoderDecoder.encode("0:" + (spec.isAscending() ? "A" : "D") + ":" + spec.fieldName));
        }

        //
        // Build the request URL
        //    

        String queryString = queryParams.toString();

        String formString = formParams.toString();

        URL serverUrl = (owner == null) ? null : owner.getBaseUrl();
        try {
            // The URL is resolved against the owner's base so relative report URLs work; without
            // an owner it must be absolute.
            reportArgs = new StringBuffer(new URL(serverUrl, reportArgs.toString()).toString());
        } catch (MalformedURLException me) {
            System.err.println("Invalid URL: <" + serverUrl + "> + <" + reportArgs.toString() + ">");
            return null;
        }

        // The base URL is captured before query and form data are appended, so it stays the same
        // whatever the post mode.
        String baseUrl = reportArgs.toString();

        // Without reliable posting both parts go into the URL; with posting the URL keeps only the
        // base part and the channel writes them to the body.
        if (!Environment.canReliablyPostData() && queryString.length() > 0) {
            reportArgs.append('&').append(queryString);
        }

        if (!Environment.canReliablyPostData() && formString.length() > 0) {
            reportArgs.append('&').append(formString);
        }

        URL url = null;
        try {
            url = new URL(reportArgs.toString());
        } catch (MalformedURLException e) {
            System.err.println("Invalid URL: <" + reportArgs.toString() + ">");
            return null;
        }

        HttpReportChannel channel;
        // Command 10 (export) and 12 (export info) get channels that accept any content type; all
        // other commands use the strict content check.
        if (target.getCommand() == 10) {
            channel = new EmfReportChannel(this.owner, target, url, baseUrl, queryString, formString, options);
        } else if (target.getCommand() == 12) {
            channel = new ExportInfoChannel(this.owner, target, url, baseUrl, queryString, formString, options);

        } else {
            channel = new HttpReportChannel(this.owner, target, url, baseUrl, queryString, formString, options);
        }

        return channel;
    }

    /**
     * Converts a command code to a command name.
     * 
     * @param command a command code
     * @return the command name for this command
     */
    private String commandName(int command) {
        switch (command) {
        case 1:
            return "get_pg";
        case 2:
            return "get_ttl";
        case 3:
            return "nav";
        case 4:
            return "get_lpg";
        case 5:
            return "rfsh";
        case 6:
            return "srch";
        case 7:
            return "bsrch";
        case 8:
            return "chrt_dd";
        case 9:
            return "map_dd";
        case 10:
            return "export";
        case 12:
            return "get_exportinfo";
        default:
            // Unknown commands are sent as an empty "cmd=" value.
            return "";
        }
    }

    /**
     * Serializes a report position.
     * @param position the value to serialize
     * @return a String
     */
    private String formatPosition(ReportPosition position) {
        return position.getKind() + ":" + position.getIndex() + ":"
                + IntArrayUtil.toDashString(position.getPath()) + ":" + position.getFlags() + ":"
                + position.getCoords().x + "-" + position.getCoords().y;
    }

    /**
     * Serializes a format identifier.
     * @param format the format to export to
         * @return a String
         */
        private String exportFormatName(int format) {
            switch (format) {
            case 0:
                return "u2fcr:0";
            case 1:
                // Builds from 2144 on use the crxf_ export names; older builds keep the u2f names
                // with their own option numbers.
                return buildNumber >= 2144 ? "crxf_wordw:0" : "u2fwordw:0";
            case 2:
                return buildNumber >= 2144 ? "crxf_xls:9" : "u2fxls:5";
            case 3:
                return buildNumber >= 2144 ? "crxf_rtf:0" : "u2frtf:0";
            case 4:
                return buildNumber >= 2144 ? "crxf_pdf:0" : "u2fpdf:0";
            case 5:
                return "crxf_xls:10";
            case 6:
                return "crxf_rtf:1";
            case 7:
                // Format 7 and unknown formats both give an empty export_fmt value.
                return "";
            case 8:
                return "crxf_xml:0"; 
            default:
                return "";
            }
        }

    /**
     * Initializes the new report stream, if any.
     * @param nextChannel the next channel
     */
    private void notifyListener(ReportStream nextChannel) {
        if (nextChannel != null) {
            nextChannel.init();
        }
    }

    /**
     * Creates the complete request URL from a Context.
     * 
     * @param target the context holding the information.
     */
    public String buildQueryString(Context target) {
        // Passing null options builds the URL without starting a request; a null channel from an
        // invalid URL throws here.
        return createChannel(target, null).getFullUrl();
    }
} // ViewerReportChannel
