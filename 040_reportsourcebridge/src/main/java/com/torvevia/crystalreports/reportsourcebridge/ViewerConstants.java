/*
 * Holds only literal constants and no methods: short lowercase keys, command and viewer names,
 * MIME types, dotted property keys, session and cookie names, header names, file extensions and a
 * few small ints and chars. Java copies each such constant into every class that reads it, so a
 * changed value reaches other classes only after they are rebuilt. The public fields can be read
 * from anywhere; those without a modifier are visible only inside this package. Several fields
 * hold the same value under different names.
 */
package com.torvevia.crystalreports.reportsourcebridge;

/**
 * Every field is a literal, so reading one has no side effects and depends on no initialization
 * order.
 */
public class ViewerConstants {

    /**
     * LEVEL_NINE down to LEVEL_THREE hold 9 to 3. Fields further down (LEVEL_NINE_ALT and the _B
     * and _C variants) repeat some of these numbers.
     */
    public static final int LEVEL_NINE = 9;

    public static final int LEVEL_EIGHT = 8;

    public static final int LEVEL_SEVEN = 7;

    public static final int LEVEL_SIX = 6;

    public static final int LEVEL_FIVE = 5;
    public static final int LEVEL_FOUR = 4;

    public static final int LEVEL_THREE = 3;

    /**
     * Holds the same 9 as LEVEL_NINE, so a comparison against either name gives the same result.
     * They are separate fields, and editing one does not change the other.
     */
    public static final int LEVEL_NINE_ALT = 9;

    /// <summary>
    /// For params passed to Bridge.
    /// </summary>
    public static final String PARAM_INIT = "init";

    public static final String PARAM_CMD = "cmd";

    public static final String PARAM_VIEWER = "viewer";

    public static final String PARAM_CONNECT = "connect";

    public static final String PARAM_USE_CACHE = "useCache";

    public static final String PARAM_RPTSRC = "rptsrc";

    public static final String PARAM_WID = "wid";

    public static final String PARAM_ID = "id";

    public static final String PARAM_APSTOKEN = "apstoken";

    public static final String PARAM_PAGE = "page";

    public static final String PARAM_BRCH = "brch";

    public static final String PARAM_GRP = "grp";

    public static final String PARAM_COORD = "coord";

    public static final String PARAM_TEXT = "text";

    public static final String PARAM_DIR = "dir";

    public static final String PARAM_SF = "sf";

    public static final String PARAM_GF = "gf";

    public static final String PARAM_USER = "user";
    /**
     * Package-private, with the same value 4 as the public LEVEL_FOUR.
     */
    static final int LEVEL_FOUR_B = 4;

    public static final String PARAM_PASSWORD = "password";

    static final int LEVEL_EIGHT_B = 8;

    /**
     * '@' here and '.' in SEPARATOR_DOT are both characters that
     * ScriptStringEscaper.escapeForScript prefixes with a backslash, so a joined value passed
     * through it carries "\@" and "\.".
     */
    public static final String SEPARATOR_AT = "@";

    public static final String PARAM_PROMPTEX = "promptex";

    public static final int LEVEL_EIGHT_C = 8;

    public static final String SEPARATOR_DASH = "-";

    public static final String PARAM_PROMPTONREFRESH = "promptonrefresh";

    public static final String PARAM_PVERSION = "pversion";

    public static final String PARAM_EXPORT_FMT = "export_fmt";

    public static final String PARAM_EXPORT_OPT = "export_opt";

    public static final String PARAM_SMART_IMAGES = "smart_images";

    public static final String PARAM_SUBRPT = "subrpt";

    /**
     * Same "-" as SEPARATOR_DASH. Equal string literals refer to one interned String, so even ==
     * between the two is true.
     */
    public static final String SEPARATOR_DASH_2 = "-";

    public static final String SEPARATOR_DOT = ".";

    public static final String PARAM_TTL_INFO = "ttl_info";

    public static final String PARAM_INCOMPLETE_PAGE = "incomplete_page";

    public static final String PARAM_INCOMPLETE_PAGE_COUNT = "incomplete_page_count";

    public static final String PARAM_LANGUAGE = "language";

    public static final String PARAM_APSAUTHTYPE = "apsauthtype";

    public static final String PARAM_APSUSER = "apsuser";

    public static final String PARAM_APSPASSWORD = "apspassword";

    public static final String PARAM_CMSNAME = "cmsname";

    public static final String PARAM_SERROR = "serror";
    public static final String PARAM_ISORT = "isort";

    public static final String PARAM_LANGUAGE_CODE = "language_code";

    /**
     * Same "export_fmt" as PARAM_EXPORT_FMT; both names refer to the same interned string.
     */
    public static final String PARAM_EXPORT_FMT_2 = "export_fmt";

    public static final String PARAM_EXPORTINFO_TYPE = "exportinfo_type";

    public static final String PARAM_PROMPT = "prompt";
    static final int LEVEL_SIX_B = 6;

    /**
     * The cookie names are uppercase, unlike the lowercase parameter keys above.
     */
    public static final String COOKIE_VIEWING = "VIEWINGCOOKIE";

    public static final String COOKIE_RCOOKIE = "RCOOKIE";

    /**
     * The CMD_ values are lowercase, with underscores in place of spaces.
     */
    public static final String CMD_GET_RES = "get_res";

    public static final String CMD_GET_PG = "get_pg";

    public static final String CMD_GET_TTL = "get_ttl";

    public static final String CMD_NAV = "nav";

    public static final String CMD_CHRT_DD = "chrt_dd";

    public static final String CMD_MAP_DD = "map_dd";

    public static final String CMD_GET_LPG = "get_lpg";

    public static final String CMD_RFSH = "rfsh";

    public static final String CMD_SRCH = "srch";

    public static final String CMD_EXPORT = "export";

    public static final String CMD_GET_FORMATS = "get_formats";

    public static final String CMD_BSRCH = "bsrch";

    public static final String CMD_GET_EXPORTINFO = "get_exportinfo";

    public static final String VIEWER_ACTX = "actx";

    public static final String VIEWER_JAVA = "java";

    public static final String VIEWER_HTML_PAGE = "html_page";

    public static final String VIEWER_HTML_FRAME = "html_frame";

    public static final String VIEWER_JAVA_PLUGIN = "java_plugin";

    public static final String VIEWER_DHTML = "dhtml";

    public static final String VIEWER_ADVHTML = "advhtml";

    public static final String PART_NAME = "part";

    /**
     * A bare relative page name with no leading slash, so the page it reaches depends on the path
     * it is resolved against.
     */
    public static final String VIEWRPT_LOGON_PAGE = "viewrptlogon.jsp";

    public static final String CMS_NAME_PARAM = "cms_name";

    /**
     * The MIME strings that follow use the standard type/subtype form.
     */
    public static final String MIME_TEXT_HTML = "text/html";

    /**
     * The "x-" subtypes here and below mark unregistered types.
     */
    public static final String MIME_EPF = "application/x-epf";

    public static final String MIME_ETF = "application/x-etf";

    public static final String MIME_EMF = "application/x-emf";

    public static final String MIME_RPT = "application/x-rpt";

    public static final String MIME_XLS = "application/vnd.ms-excel";

    public static final String MIME_DOC = "application/msword";

    public static final String MIME_RTF = "application/rtf";

    public static final String MIME_PDF = "application/pdf";

    public static final String MIME_TEXT_PLAIN = "text/plain";

    public static final String MIME_XML = "application/xml";

    public static final String MIME_CAB = "application/cab";

    /**
     * Neither registered nor marked with "x-".
     */
    public static final String MIME_EXPORT_INFO = "text/export-info";

    /**
     * With SEPARATOR_EQUALS these are the form-encoding separators, so PARAM_CMD + "=" +
     * CMD_GET_PG + "&" + PARAM_PAGE + "=2" gives "cmd=get_pg&page=2".
     */
    public static final String SEPARATOR_AMP = "&";

    public static final String SEPARATOR_EQUALS = "=";

    /**
     * All PREFIX_ values start with "rsb_". Most end with "_", but PREFIX_ES does not, so
     * PREFIX_ES + "x" gives "rsb_esx".
     */
    public static final String PREFIX_PROMPTS = "rsb_prompts_";

    public static final String PREFIX_CONNINFOS = "rsb_connInfos_";

    public static final String PREFIX_SF = "rsb_sf_";

    /**
     * Unlike the keys around it, this value has no "rsb_" prefix.
     */
    public static final String APP_ES = "application_es";

    public static final String PREFIX_ES = "rsb_es";

    public static final String PREFIX_RPTSRC = "rsb_rptsrc_";

    public static final String PREFIX_STATEINFO = "rsb_stateinfo_";

    public static final String SESSION_OBJECT_KEY = "rsbridge_sessionobject";

    static final String PREFIX_PREVIOUS_PROMPTS = "rsb_previous_prompts_";

    static final String KEYPAIR_NAME = "rsb_keypair";

    /**
     * All FORMAT_TOKEN_ values share their first three characters, so only the rest of the string
     * tells them apart. FORMAT_TOKEN_XLS_A and FORMAT_TOKEN_XLS hold different strings.
     */
    public static final String FORMAT_TOKEN_XLS_A = "U2FCR";

    public static final String FORMAT_TOKEN_PDF = "U2FPDF";

    public static final String FORMAT_TOKEN_XLS = "U2FXLS";

    public static final String FORMAT_TOKEN_RTF = "U2FRTF";

    public static final String FORMAT_TOKEN_WORDW = "U2FWORDW";

    public static final String FORMAT_TOKEN_XML = "U2FXML";

    public static final String FORMAT_TOKEN_HTML = "U2FHTML";

    public static final String FORMAT_TOKEN_TEXT = "U2FTEXT";

    public static final String FORMAT_TOKEN_SEPV = "U2FSEPV";

    /**
     * Each CRXF_ value is the same text as its field name.
     */
    public static final String CRXF_XLS = "CRXF_XLS";

    public static final String CRXF_WORDW = "CRXF_WORDW";

    public static final String CRXF_RTF = "CRXF_RTF";

    public static final String CRXF_PDF = "CRXF_PDF";

    public static final String CRXF_XML = "CRXF_XML";

    public static final String PROMPTING = "prompting";

    public static final String PROMPT_BY = "prompt_by";

    /**
     * The FORMAT_ values are uppercase, so a case-sensitive match will not accept "html".
     */
    public static final String FORMAT_EMF = "EMF";

    public static final String FORMAT_HTML = "HTML";

    public static final String FORMAT_XML = "XML";

    public static final String PROMPT_HTML = "prompt-html";

    public static final String ADVPRINT = "advprint";

    public static final String ACRO = "acro";

    public static final String DPI = "dpi";

    public static final String TOOLBAR = "toolbar";

    public static final String DRILLDOWN_TABS = "drilldowntabs";

    public static final int LEVEL_ZERO = 0;

    public static final int LEVEL_ONE = 1;

    /**
     * Every PROP_ key starts with "viewrpt." followed by camelCase. Lookups in
     * java.util.Properties are case-sensitive, so the exact spelling matters.
     */
    public static final String PROP_DEFAULT_VIEWER_TYPE = "viewrpt.defaultViewerType";

    public static final String PROP_JAVA_PLUGIN_MIME = "viewrpt.javaPluginMimeType";

    public static final String PROP_JAVA_PLUGIN_VERSION = "viewrpt.javaPluginVersion";

    public static final String PROP_JAVA_PLUGIN_PATH = "viewrpt.javaPluginPath";

    public static final String PROP_ACTX_VIEWER_VERSION = "viewrpt.actxViewerVersion";

    public static final String PROP_PARAM_DIALOG_VERSION = "viewrpt.parameterDialogVersion";

    public static final String PROP_DRILL_DOWN = "viewrpt.drillDown";

    public static final String PROP_GROUP_TREE_GENERATE = "viewrpt.groupTreeGenerate";

    public static final String PROP_GROUP_TREE_HIDE = "viewrpt.groupTreeHide";

    public static final String PROP_REFRESH = "viewrpt.refresh";

    public static final String PROP_SEARCH = "viewrpt.search";

    public static final String PROP_EXPORT = "viewrpt.export";

    public static final String PROP_ZOOM = "viewrpt.zoom";

    public static final String PROP_PRINT = "viewrpt.print";

    public static final String PROP_LOGO = "viewrpt.logo";

    public static final String PROP_TOOLBAR = "viewrpt.toolbar";

    public static final String PROP_SEARCH_EXPERT = "viewrpt.searchExpert";

    public static final String PROP_SELECT_EXPERT = "viewrpt.selectExpert";

    /**
     * Has no "viewrpt." prefix, unlike the PROP_ keys around it.
     */
    public static final String PROCESSING_INDICATOR_TEXT = "crystal_processing_indicator_text";

    /**
     * The mixed case in "emptyIsNULL" is part of the key.
     */
    public static final String PROP_EMPTY_IS_NULL = "viewrpt.emptyIsNULL";

    public static final String LOG4J_INIT_FILE_KEY = "viewrpt-log4j-init-file";

    /**
     * A bare file name with no directory part.
     */
    public static final String LOG4J_PROPERTIES_FILE = "log4j_viewrpt.properties";

    /**
     * The VIEWER_ keys start with "viewer." and are all lowercase, except "groupTreeHide", which
     * has the same suffix as PROP_GROUP_TREE_HIDE under a different prefix.
     */
    public static final String VIEWER_HAS_TOGGLE_GROUP_TREE = "viewer.hastogglegrouptree";

    public static final String VIEWER_GROUP_TREE_HIDE = "viewer.groupTreeHide";

    public static final String VIEWER_HAS_REFRESH = "viewer.hasrefresh";

    public static final String VIEWER_HAS_SEARCH = "viewer.hassearch";

    public static final String VIEWER_HAS_EXPORT = "viewer.hasexport";

    public static final String VIEWER_HAS_PRINT = "viewer.hasprint";

    public static final String VIEWER_HAS_LOGO = "viewer.haslogo";

    public static final String VIEWER_USE_JSP_WRITER = "viewer.usejspwriter";

    public static final String SESSION_REPORT_MODE = "sReportMode";

    public static final String SESSION_REPORT_PART = "sReportPart";

    public static final String SESSION_PART_CONTEXT = "sPartContext";

    public static final String SESSION_SHOW_INITIAL_PART = "bShowInitialReportPart";

    public static final String SESSION_ZOOM = "sZoom";

    public static final String NAII_VALUE = "NAII";

    public static final String SESSION_IGROUP = "iGroup";

    public static final String SESSION_REFRESH = "sRefresh";

    static final String EMPTY = "";

    static final String COMMA = ",";

    /**
     * The four-character string "null", not a null reference; it equals what String.valueOf gives
     * for a null object.
     */
    static final String NULL_VALUE = "null";

    static final String NO_VALUE = "no_value";

    /**
     * Ends at '#' with no trailing space.
     */
    static final String GROUP_LABEL = "Group #";

    /**
     * Character code 92 is the backslash, the same value as ScriptStringEscaper.BACKSLASH.
     */
    static final char BACKSLASH_CHAR = 92;

    static final String SLASH = "/";

    /**
     * These values are lowercase literals, so a case-sensitive comparison will not match "TRUE" or
     * "Yes".
     */
    static final String TRUE_STR = "true";

    static final String T_STR = "t";

    static final String FALSE_STR = "false";

    static final String YES_STR = "yes";

    static final String Y_STR = "y";

    static final String NO_STR = "no";

    static final String ONE_STR = "1";

    static final String ZERO_STR = "0";

    /**
     * Character code 58 is ':'.
     */
    static final char COLON_CHAR = 58;

    static final String CODE_A = "A";

    static final String CODE_D = "D";

    static final String PATH_DHTML_VIEWER = "path.dhtmlViewer";

    static final String CONNECTION_CMS = "connection.cms";

    static final String CRYSTAL_IMAGE_URI = "crystal_image_uri";

    /**
     * Starts with '/' and has no trailing slash.
     */
    static final String VIEWER_CONTEXT_PATH = "/crystalreportviewers115";

    /**
     * Both resource prefixes end with '_', ready for a suffix.
     */
    static final String ACTIVEX_RES_PREFIX = "ActiveXViewer_res_";

    static final String ACTIVEX_RESVER_PREFIX = "ActiveXViewer_resver_";

    /**
     * Starts and ends with '/', so a file name appended directly completes the path. Servlet
     * containers do not serve content under /WEB-INF/ directly to clients.
     */
    static final String RESOURCE_CAB_PATH = "/WEB-INF/resourcecabs/";

    static final String CRYSTAL_EXCEPTION_INFO = "crystal_exception_info";

    static final String SHORT_STR = "short";

    static final String LONG_STR = "long";

    static final String DISABLED_STR = "disabled";

    /**
     * HTTP header names are case-insensitive, so this matches "Content-Disposition".
     */
    static final String HDR_CONTENT_DISPOSITION = "content-disposition";

    /**
     * Ends with '=' and no quote, so a file name appended to it stays unquoted.
     */
    static final String HDR_ATTACHMENT_PREFIX = "attachment; filename=";

    /**
     * The extensions include the leading dot and are lowercase.
     */
    static final String EXT_RTF = ".rtf";

    static final String EXT_XLS = ".xls";

    static final String EXT_PDF = ".pdf";

    static final String EXT_RPT = ".rpt";

    static final String HDR_USER_AGENT = "user-agent";

    /**
     * The user-agent tokens are lowercase, and "windows nt" contains a space.
     */
    static final String UA_MSIE = "msie";

    static final String UA_NETSCAPE = "netscape";

    static final String UA_SAFARI = "safari";

    static final String UA_WINDOWS_NT = "windows nt";

    static final String SESSION_CURRENT_APSUSER = "rsb_current_apsuser";

    static final String SESSION_CURRENT_APSTOKEN = "rsb_current_apstoken";

    /**
     * Dotted keys without the "viewrpt." prefix.
     */
    static final String CMS_DEFAULT = "cms.default";

    static final String SMSESSION_COOKIE = "SMSESSION";

    static final String AUTH_DEFAULT = "authentication.default";

    static final String SITEMINDER_AUTH = "siteminder.authentication";

    static final String PROXY_PATH = "proxypath";

    static final String VIEWRPT_CWR_PATH = "/viewrpt.cwr";

    static final String XSS_PATTERNS = "xss-patterns";

    /**
     * Per HTTP, "public" lets shared caches store the response.
     */
    static final String HDR_CACHE_CONTROL = "Cache-Control";

    static final String CACHE_PUBLIC = "public";

    /**
     * The bridge_last keys use lowercase and an underscore.
     */
    public static final String BRIDGE_LAST_USER = "bridge_lastusr";

    public static final String BRIDGE_LAST_CMS = "bridge_lastcms";

    public static final String BRIDGE_LAST_AUT = "bridge_lastaut";

    public static final String LOGON_ENCRYPTED = "logonencrypted";

}
