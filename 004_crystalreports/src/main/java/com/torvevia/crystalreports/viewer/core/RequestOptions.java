/*
 * Describes one viewer request and reports its life to a Viewer. An init method sets kind together
 * with the fields that kind uses. submitOnce sends requestStarted at most once. complete, fail and
 * failWithMessage clear any pause and call report, which sends requestEnded at most once. When no
 * URL or description was set through setLocation, toString builds a description from kind and its
 * fields, and that text is what the listener receives.
 */
package com.torvevia.crystalreports.viewer.core;

import java.awt.Point;
import java.net.URL;

public class RequestOptions {
    // Constants.

    public static final int TYPE_NONE = 0;
    /**
     * Values stored in kind and switched on by toString; any other value, TYPE_NONE included, is
     * described as "?".
     */
    public static final int GET_PAGE = 1;
    public static final int GET_TOTALLER = 2;
    public static final int NAVIGATE = 3;
    public static final int GET_LAST_PAGE_N = 4;
    public static final int REFRESH = 5;
    public static final int TEXT_SEARCH = 6;
    public static final int RECORD_SEARCH = 7;
    public static final int CHART_DRILLDOWN = 8;
    public static final int MAP_DRILLDOWN = 9;
    public static final int EXPORT = 10;
    public static final int GET_EXPORT_INFO = 12;

    // Instance variables.

    private Viewer listener;

    /**
     * Stays TYPE_NONE until an init method runs. Each init overwrites kind but sets only the
     * fields it names, so a second init on the same object leaves the first request's other fields
     * in place.
     */
    private int kind = TYPE_NONE;
    private PageIdentifier pageId;
    private int[] path;
    private int pageNumber;
    private boolean interactiveParamsOnly;
    private boolean canHavePlaceholders;
    private boolean canOmitPageCount;
    private boolean canOmitRedundantBitmaps;
    private int[] secondPath;
    private String text;
    private String recordText;
    private Point drilldownPoint;
    /**
     * searchField and exportType stay -1 unless initRecordSearch or initExport sets them.
     */
    private int searchField = -1;
    private int exportType = -1;
    private int exportPage;
    private int exportOptions;
    private String formatName;
    private String exportName;


    /**
     * Static counter shared by all instances; each constructor takes its current value as
     * requestId.
     */
    private static int idCounter;
    private int requestId;
    private URL url;
    private String description;

    /**
     * submitted makes submitOnce one-shot, reported makes report one-shot, and paused holds report
     * back until resume.
     */
    private boolean completed;
    private boolean submitted;
    private boolean paused;
    private boolean reported;

    /**
     * fail stores the exception and failWithMessage stores the text; neither sets completed.
     */
    private Exception error;
    private String errorMessage;

    // Constructor.

    public RequestOptions(Viewer listener) {
        // Post-increment, so the first request gets id 0 and the next gets 1.
        this.requestId = idCounter++;
        this.listener = listener;
    }

    // Accessors.

    public int getKind() { return kind; }
    public boolean hasPageId() { return (pageId != null); }
    public PageIdentifier getPageId() { return pageId; }
    public boolean hasPath() { return (path != null); }
    public int[] getPath() { return path; }
    public int getPageNumber() { return pageNumber; }
    public boolean isInteractiveParamsOnly() { return interactiveParamsOnly; }
    public boolean canHavePlaceholders() { return canHavePlaceholders; }
    public boolean canOmitPageCount() { return canOmitPageCount; }
    public boolean canOmitRedundantBitmaps() { return canOmitRedundantBitmaps; }
    public boolean hasSecondPath() { return (secondPath != null); }
    public int[] getSecondPath() { return secondPath; }
    public String getText() { return text; }
    public String getRecordText() { return recordText; }
    public Point getDrilldownPoint() { return drilldownPoint; }
    public int getSearchField() { return searchField; }
    public int getExportType() { return exportType; }
    public int getExportPage() { return exportPage; }
    public int getExportOptions() { return exportOptions; }
    public String getExportName() { return exportName; }
    public String getFormatName() { return formatName; }

    // Initialize.

    public void initGetPage(
        PageIdentifier pageId,
        int[] path,
        int pageNumber,
        boolean canHavePlaceholders,
        boolean canOmitPageCount,
        boolean canOmitRedundantBitmaps) {
        // Also clears interactiveParamsOnly, which only initRefresh sets to true.
        this.kind = GET_PAGE;
        this.pageId = pageId;
        this.path = path;
        this.pageNumber = pageNumber;
        this.canHavePlaceholders = canHavePlaceholders;
        this.canOmitPageCount = canOmitPageCount;
        this.canOmitRedundantBitmaps = canOmitRedundantBitmaps;
        this.interactiveParamsOnly = false;
    }

    public void initGetTotaller(
        PageIdentifier pageId, int[] path) {
        // pageNumber and the flags keep whatever values they already had.
        this.kind = GET_TOTALLER;
        this.pageId = pageId;
        this.path = path;
    }

    public void initNavigate(
        PageIdentifier pageId,
        int[] path,
        int[] secondPath) {
        this.kind = NAVIGATE;
        this.pageId = pageId;
        this.path = path;
        this.secondPath = secondPath;
    }

    public void initGetLastPageN(
        PageIdentifier pageId,
        int[] path) {
        this.kind = GET_LAST_PAGE_N;
        this.pageId = pageId;
        this.path = path;
    }

    public void initRefresh(
        int pageNumber,
        boolean interactiveParamsOnly,
        boolean placeholderOK,
        boolean omitCountN,
        boolean omitRedundantBitmaps) {

        // Refresh carries no pageId or path; toString describes it from pageNumber and the flags
        // alone.
        this.kind = REFRESH;
        this.pageNumber = pageNumber;
        this.interactiveParamsOnly = interactiveParamsOnly;
        this.canHavePlaceholders = placeholderOK;
        this.canOmitPageCount = omitCountN;
        this.canOmitRedundantBitmaps = omitRedundantBitmaps;
    }

    public void initTextSearch(
        PageIdentifier pageId,
        int[] path,
        int pageNumber,
        String text) {

        this.kind = TEXT_SEARCH;
        this.pageId = pageId;
        this.path = path;
        this.pageNumber = pageNumber;
        this.text = text;
    }

    public void initRecordSearch(
        PageIdentifier pageId,
        int[] path,
        String recordText,
        int pageNumber,
        int fieldID) {

        this.kind = RECORD_SEARCH;
        this.pageId = pageId;
        this.path = path;
        this.pageNumber = pageNumber;
        this.recordText = recordText;
        this.searchField = fieldID;
    }

    public void initChartDrilldown(
        PageIdentifier pageId,
        int[] path,
        int pageNumber,
        int offsetX,
        int offsetY) {

        this.kind = CHART_DRILLDOWN;
        this.pageId = pageId;
        this.path = path;
        this.pageNumber = pageNumber;
        // The offsets are packed into a new Point, whose x and y toString prints.
        this.drilldownPoint = new Point(offsetX, offsetY);
    }

    public void initMapDrilldown(
        PageIdentifier pageId,
        int[] path,
        int pageNumber,
        int offsetX,
        int offsetY) {

        // Same fields as chart drilldown; only kind differs.
        kind = MAP_DRILLDOWN;
        this.pageId = pageId;
        this.path = path;
        this.pageNumber = pageNumber;
        this.drilldownPoint = new Point(offsetX, offsetY);
    }

    public void initExport(
        PageIdentifier pageId,
        int[] path,
        int type,
        int page,
        int options) {
        this.kind = EXPORT;
        this.pageId = pageId;
        this.path = path;
        this.exportType = type;
        this.exportPage = page;
        this.exportOptions = options;
    }

    public void initGetExportInfo(
        PageIdentifier pageId,
        int[] path,
        String formatStr,
        String fileName) {
        // toString prints only formatName and exportName for this kind, even though pageId and
        // path are stored.
        this.kind = GET_EXPORT_INFO;
        this.pageId = pageId;
        this.path = path;
        this.formatName = formatStr;
        this.exportName = fileName;
    }

    // Submit.

    public void submitOnce() {
        // Later calls do nothing, so the listener sees requestStarted at most once per request.
        if (!submitted) {
            // Fill in description if none.  URL may not exist yet.
            if ((url == null) && (description == null)) {
                // The text depends on kind; for example, initGetTotaller(null, null) gives
                // "GetTotaller (null, null)".
                description = this.toString();
            }
            // Submit the object.
            if (listener != null) {
                // With a null listener the callback is skipped, but submitted is still set.
                listener.requestStarted(url, description);
            }
            submitted = true;
        }
    }

    // Set the URL and description reported to the owner.

    public void setLocation(URL value, String description) {
        // A non-null URL stops the automatic fill-in, so a URL given with a null description
        // reaches the listener with a null description.
        this.url = value;
        this.description = description;
    }

    // Pause and resume.

    public void suspend() {
        // While paused, a direct report call returns without notifying. complete and the fail
        // methods resume first, so an earlier suspend does not hold them back.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    // Report normal completion.

    public void complete() {
        // completed is set before reporting; if report already ran, only this flag changes.
        completed = true;
        resume();
        report();
    }

    // Report exceptional completion.

    public void fail(Exception e) {
        error = e;
        resume();
        report();
    }

    public void failWithMessage(String message) {
        errorMessage = message;
        resume();
        report();
    }

    // Report completion to the owner once, unless paused.

    public void report() {
        // A call made while paused leaves reported false, so a later complete or fail still
        // notifies.
        if (!paused && !reported) {
            // Fill in description if none.  URL may not exist yet.
            if ((url == null) && (description == null)) {
                description = this.toString();
            }
            // Report completion.
            if (listener != null) {
                listener.requestEnded(url, description);
            }
            reported = true;
        }
    }

    // Describe self.

    public String toString() {
        // Left as "?" for TYPE_NONE or any undefined kind.
        String description = "?";

        switch (kind) {
            case GET_PAGE:
                description =
                    "GetPage (" + formatPageId(pageId) + ", " +
                    formatPath(path) + ", " + pageNumber +
                    (canHavePlaceholders ? ", canHavePlaceholders" : "") +
                    (canOmitPageCount ? ", canOmitPageCount" : "") +
                    (canOmitRedundantBitmaps ? ", canOmitRedundantBitmaps" : "") +
                    ")";
                break;

            case GET_TOTALLER:
                description =
                    "GetTotaller (" + formatPageId(pageId) + ", " +
                    formatPath(path) + ")";
                break;

            case NAVIGATE:
                description =
                    "Navigate (" + formatPageId(pageId) + ", " +
                    formatPath(path) + ", " + formatPath(secondPath) + ")";
                break;

            case GET_LAST_PAGE_N:
                description =
                    "GetLastPageN (" + formatPageId(pageId) + ", " +
                    formatPath(path) + ")";
                break;

            case REFRESH:
                description =
                    "Refresh (" + pageNumber +
                    (interactiveParamsOnly ? ", interactiveParametersOnly" : "") +
                    (canHavePlaceholders ? ", canHavePlaceholders" : "") +
                    (canOmitPageCount ? ", canOmitPageCount" : "") +
                    (canOmitRedundantBitmaps ? ", canOmitRedundantBitmaps" : "") +
                    ")";
                break;

            case TEXT_SEARCH:
                description =
                    "TextSearch (" + formatPageId(pageId) + ", " +
                    formatPath(path) + ", " + pageNumber +
                    ", \"" + text + "\")";
                break;

            case RECORD_SEARCH:
                description =
                    "RecordSearch (" + formatPageId(pageId) + ", " +
                    formatPath(path) + ", " + pageNumber +
                    ", \"" + recordText + "\", " +
                    searchField + ")";
                break;

            case CHART_DRILLDOWN:
                description =
                    "ChartDrilldown (" + formatPageId(pageId) + ", " +
                    formatPath(path) + ", " + pageNumber +
                    ", " + drilldownPoint.x + ", " + drilldownPoint.y + ")";
                break;

            case MAP_DRILLDOWN:
                description =
                    "MapDrilldown (" + formatPageId(pageId) + ", " +
                    formatPath(path) + ", " + pageNumber +
                    ", " + drilldownPoint.x + ", " + drilldownPoint.y + ")";
                break;

            case EXPORT:
                description =
                    "Export (" + formatPageId(pageId) + ", " +
                    formatPath(path) + ", " + exportType +
                    ", " + exportPage + ", " + exportOptions + ")";
                break;

            case GET_EXPORT_INFO:
                description =
                    "GetExportInfo (" + formatName + ", " + exportName + ")";
                break;

            default:
                break;
        }

        return description;
    }

    // Format a path.

    private static String formatPath(int[] path) {
        String description;

        // A null path prints as null; otherwise the dash-joined elements appear in square
        // brackets.
        if (path == null) {
            description = "null";
        } else {
            description = "[" + IntArrayUtil.toDashString(path) + "]";
        }

        return description;
    }

    // Format a page identifier.

    private static String formatPageId(PageIdentifier pageId) {
        String description;

        if (pageId == null) {
            description = "null";
        } else {
            // The key combines report name, path, revision and page number, shown in angle
            // brackets.
            description = "<" + pageId.getKey() + ">";
        }

        return description;
    }
}
