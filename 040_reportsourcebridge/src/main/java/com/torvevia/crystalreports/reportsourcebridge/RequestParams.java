/*
 * Turns one servlet request into the settings a report request needs. The constructor's
 * parseRequest merges query-string and other request parameters, decodes selected keys and values,
 * lowercases the keys, and lays the result over the caller's defaults in params. It then copies
 * individual settings into fields; some come only from the request, while others may also come
 * from the defaults. Static helpers classify parameter names and parse sort keys and locales.
 * getNamedValues and getLogonEntries turn prompt and user/password parameters into objects,
 * decrypting credentials with the session key pair from KeyUtil.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.sdk.occa.report.data.SortDirection;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

class RequestParams {
    private String cmd = null;

    private boolean proxySet = false;

    private String proxyPath = "";

    private String reportId = null;

    private String reportSource = null;

    private String reportKey = null;

    private boolean smartImages = true;

    /**
     * Defaults overlaid by request values; keys from the request are lowercase, while keys from
     * the defaults keep whatever case they had.
     */
    private HashMap params;

    private String sfValue = null;

    private String gfValue = null;

    private boolean promptOnRefresh;

    private String apsUser;

    private String apsPassword;

    private String apsAuthType;

    private String cmsName;

    private String apsToken;

    private String extra = null;

    private boolean legacyFlag = false;

    private Locale locale = Locale.getDefault();

    private String promptBy = "EMF";

    private boolean promptHtml = false;

    /**
     * Taken from the session before any credential is decrypted; readValue and getLogonEntries
     * depend on it.
     */
    private KeyPair keyPair;

    /**
     * True only when logonencrypted equals true ignoring case; it makes readValue also unescape
     * and decode the APS password.
     */
    private boolean logonEncrypted = false;

    public RequestParams(HttpServletRequest request, HashMap defaultParams)
            throws ErrorResponseException {
        parseRequest(request, defaultParams);
    }

    public String getReportId() {
        return this.reportId;
    }

    public String getReportKey() {
        return this.reportKey;
    }

    public String getReportSource() {
        return this.reportSource;
    }

    public String getProxyPath() {
        return this.proxyPath;
    }

    public HashMap getParams() {
        return this.params;
    }

    public String getSfValue() {
        return this.sfValue;
    }

    public String getGfValue() {
        return this.gfValue;
    }

    public boolean isPromptOnRefresh() {
        return this.promptOnRefresh;
    }

    public void configure(String uploadDir, String resourcePath,
            String tempImageDir) {
    }

    public String getApsToken() {
        return this.apsToken;
    }

    public void setApsToken(String apsToken) {
        this.apsToken = apsToken;
    }

    /**
     * Converts the raw parameter object with CookieUtil.asString, then decodes special characters;
     * if the conversion gives null, the result is null.
     */
    public static String decodeValue(Object str) {
        String decoded = CookieUtil.asString(str);
        if (decoded == null) return null;
        return ParameterValueConverter.decodeSpecialCharacters(decoded);
    }

    private void parseRequest(HttpServletRequest request, HashMap defaultParams)
            throws ErrorResponseException {
        // Both maps are parsed from the same query string and differ only in the flag passed; keys
        // present in rawParams are skipped below, so query-string entries keep the values params
        // already holds.
        String queryString = request.getQueryString();
        HashMap rawParams = ReportSourceBridge
                .parseQueryString(queryString, false);
        HashMap params = ReportSourceBridge.parseQueryString(queryString, true);
        Map parameters = request.getParameterMap();
        // prompt-html counts as set whenever the key is present, whatever its value, and it never
        // enters params.
        this.promptHtml = parameters.containsKey("prompt-html");
        for (Object o : parameters.keySet()) {
            if (o == null)
                continue;
            String key = (String) o;
            if (key.equalsIgnoreCase("prompt-html"))
                continue;
            Object value = parameters.get(key);
            // Keys the raw query-string parse already produced are skipped, so this loop only adds
            // keys the servlet found elsewhere, such as form fields.
            if (rawParams.containsKey(key))
                continue;
            // sf and gf get only their values decoded, while user, password, prompt and isort
            // parameters get both key and value decoded. Any other parameter keeps the raw value
            // object from the parameter map, which the servlet API gives as a String array.
            if ((key.compareToIgnoreCase("sf") == 0)
                    || (key.compareToIgnoreCase("gf") == 0)) {
                value = decodeValue(value);
            } else {
                if (isSpecialParam(key)) {
                    key = decodeValue(key);
                    value = decodeValue(value);
                } else if (isSortParam(key)) {
                    key = decodeValue(key);
                    value = decodeValue(value);
                }
            }
            params.put(key, value);
        }
        // If two keys differ only in case, whichever the HashMap iteration stores last wins.
        HashMap lowercaseParams = lowercaseKeys(params);

        if (ReportSourceBridge.getLogger().isDebugEnabled()) {
            // credentials are left out of the logged query
            HashMap loggedParams = new HashMap(lowercaseParams);
            for (Object key : lowercaseParams.keySet()) {
                if (key != null && (isPasswordParam((String) key)
                        || "apspassword".equals(key) || "apstoken".equals(key))) {
                    loggedParams.remove(key);
                }
            }
            ReportSourceBridge.getLogger().debug(new StringBuffer().append("decoded query: ").append(CookieUtil.mapToString(loggedParams, true)).toString());
        }
        
        // The key pair is fetched first because readValue, called below for the APS user and
        // password, decrypts with it.
        this.keyPair = KeyUtil.getOrCreateKeyPair(request);
        // id wins over rptsrc, and reportKey is whichever of the two was found. Without either, an
        // error with code 10 and a localized missing-ID message is raised.
        if (lowercaseParams.containsKey("id")) {
            this.reportId = CookieUtil.getString(lowercaseParams, "id");
            this.reportKey = this.reportId;
        } else if (lowercaseParams.containsKey("rptsrc")) {
            this.reportSource = CookieUtil.getString(lowercaseParams, "rptsrc");
            this.reportKey = this.reportSource;
        } else {
            String msg = RSBridgeResourceManager.getString(
                    "Error_MissingReportID", request.getLocale());
            ReportSourceBridge.getLogger().debug(msg);
            ErrorResponseException.raise(10, msg);
        }
        // Defaults go in first. mergeParams then removes any default whose key matches a request
        // key ignoring case, so a request value replaces a default spelled Language or LANGUAGE.
        this.params = new HashMap();
        this.params.putAll(defaultParams);
        mergeParams(this.params, lowercaseParams);
        // cmd, cmsname, the APS user, password and auth type, and prompt_by come from the request
        // alone. sf, gf, promptonrefresh, logonencrypted, apstoken, smart_images and language may
        // also come from the defaults.
        this.cmd = CookieUtil.getString(lowercaseParams, "cmd");
        if (lowercaseParams.containsKey("proxypath")) {
            String proxypath = CookieUtil.getString(lowercaseParams, "proxypath");
            String contextPath = request.getContextPath();
            // Everything from /viewrpt.cwr onward is cut off, so /app/viewrpt.cwr?x=1 becomes
            // /app.
            int suffixIndex = proxypath.indexOf("/viewrpt.cwr");
            if (suffixIndex >= 0) {
                proxypath = proxypath.substring(0, suffixIndex);
            }
            this.proxyPath = CookieUtil.asString(proxypath);
        }
        this.sfValue = CookieUtil.getString(this.params, "sf");
        this.gfValue = CookieUtil.getString(this.params, "gf");
        this.promptOnRefresh = CookieUtil.getBoolean(this.params, "promptonrefresh");
        this.cmsName = CookieUtil.getString(lowercaseParams, "cmsname");
        String sLTemp = CookieUtil.getString(this.params, "logonencrypted");
        if (sLTemp != null) this.logonEncrypted = sLTemp.equalsIgnoreCase("true");
        this.apsUser = readValue(CookieUtil.getString(lowercaseParams, "apsuser"),
                false);
        // The password is decrypted when long enough to be ciphertext and, when logonEncrypted is
        // true, also unescaped and decoded; the user is only decrypted.
        this.apsPassword = readValue(CookieUtil
                .getString(lowercaseParams, "apspassword"), this.logonEncrypted);
        this.apsAuthType = CookieUtil.getString(lowercaseParams, "apsauthtype");
        this.apsToken = CookieUtil.getString(this.params, "apstoken");
        // An absent smart_images turns the feature off, overriding the field's initial true.
        if (this.params.containsKey("smart_images")) {
            this.smartImages = CookieUtil.getBoolean(this.params, "smart_images");
        } else {
            this.smartImages = false;
        }
        this.promptBy = CookieUtil.getString(lowercaseParams, "prompt_by");
        if (this.promptBy == null) {
            this.promptBy = "EMF";
        }
        String language = CookieUtil.getString(this.params, "language");
        if (language != null) {
            this.locale = parseLocale(language);
        } else {
            this.locale = request.getLocale();
        }
    }

    /**
     * True for cmd export in any case, unless a raw pversion parameter is also present.
     */
    public static boolean isExport(HttpServletRequest request) {
        boolean export = false;
        String cmd = CookieUtil.getParameter(request, "cmd");
        if ((cmd != null) && (cmd.compareToIgnoreCase("export") == 0)) {
            export = true;
        }
        if ((export) && (CookieUtil.getRawParameter(request, "pversion") != null)) {
            export = false;
        }
        return export;
    }

    /**
     * True only when cmd is rfsh ignoring case and the promptonrefresh parameter reads as true; a
     * missing or empty cmd gives false.
     */
    public static boolean isRefresh(HttpServletRequest request) {
        String cmd = CookieUtil.getParameter(request, "cmd");
        boolean refresh = false;
        if ((cmd != null) && (cmd.length() != 0)) {
            refresh = CookieUtil.getBooleanParameter(request, "promptonrefresh")
                    && (cmd.equalsIgnoreCase("rfsh"));
        }
        return refresh;
    }

    /**
     * A request counts as init if it carries an init parameter or has no cmd at all; any exception
     * while reading parameters gives false.
     */
    public static boolean isInit(HttpServletRequest request) {
        boolean init = false;
        try {
            String cmd = null;
            if (CookieUtil.getRawParameter(request, "init") != null) {
                init = true;
            } else {
                cmd = CookieUtil.getRawParameter(request, "cmd");
                if (cmd == null) {
                    init = true;
                }
            }
        } catch (Exception e) {
            init = false;
        }
        return init;
    }

    boolean isLegacyFlag() {
        return this.legacyFlag;
    }

    /**
     * The prefix tests ignore case. getLogonEntries relies on the prefix lengths, four for user
     * and eight for password, to cut off the trailing suffix.
     */
    static boolean isUserParam(String key) {
        if (key == null) return false;
        return key.toLowerCase().startsWith("user");
    }

    static boolean isPasswordParam(String key) {
        if (key == null) return false;
        return key.toLowerCase().startsWith("password");
    }

    /**
     * Any promptex key counts, and other keys starting with prompt count unless they equal one of
     * five viewer settings. So prompt0 and promptex1 are prompt values and prompt_by is not, while
     * promptonrefresh2 would be.
     */
    static boolean isPromptParam(String key) {
        if (key == null) return false;
        key = key.toLowerCase();
        if (key.startsWith("promptex")) return true;
        if (key.startsWith("prompt")
                && (!key.equalsIgnoreCase("promptonrefresh"))
                && (!key.equalsIgnoreCase("prompting"))
                && (!key.equalsIgnoreCase("prompt_by"))
                && (!key.equalsIgnoreCase("prompt-html"))
                && (!key.equalsIgnoreCase("prompt_only"))) return true;
        return false;
    }

    /**
     * Viewer settings the viewing cookie carries from request to request.
     */
    static boolean isSystemParam(String key) {
        if (key == null) return false;
        key = key.toLowerCase();
        return key.equals("language") || key.equals("cmsname") || key.equals("apsuser")
                || key.equals("apsauthtype") || key.equals("prompt_by");
    }

    /**
     * Page caching settings of the viewer.
     */
    static boolean isCachingParam(String key) {
        if (key == null) return false;
        key = key.toLowerCase();
        return key.equals("smart_images") || key.startsWith("incomplete_page");
    }

    /**
     * Keys matching this test, like isort keys, have both key and value decoded in parseRequest.
     */
    static boolean isSpecialParam(String key) {
        return (isUserParam(key)) || (isPasswordParam(key))
                || (isPromptParam(key));
    }

    static boolean isSortParam(String key) {
        if (key == null) return false;
        key = key.toLowerCase();
        if (key.startsWith("isort")) return true;
        return false;
    }

    /**
     * Writes the number after isort into index[0], or -1 for a bare isort, so isort3 gives 3; a
     * non-numeric suffix throws NumberFormatException.
     */
    static boolean parseSortIndex(String key, int[] index) {
        if (key == null) return false;
        key = key.toLowerCase();
        if (key.startsWith("isort")) {
            if (key.length() == "isort".length()) {
                index[0] = -1;
            } else {
                index[0] = Integer.parseInt(key.substring("isort".length(), key
                        .length()));
            }
            return true;
        }
        return false;
    }

    /**
     * Parses index:direction:field, so 2:D:Amount gives index 2, descending order and Amount
     * appended to field. Anything but three parts returns false, as does an empty part, a
     * direction other than A or D, or a negative index. 2:A: splits into only two parts because
     * split drops trailing empty strings. A non-numeric index throws NumberFormatException.
     */
    static boolean parseSortSpec(String key, int[] index,
            SortDirection[] direction, StringBuffer field) {
        if (key == null) return false;
        String[] parts = key.split(String.valueOf(':'));
        if (parts.length != 3) return false;
        if ((parts[0].length() == 0)
                || ((!parts[1].equalsIgnoreCase("A")) && (!parts[1]
                        .equalsIgnoreCase("D")))
                || (parts[2].length() == 0)) {
            return false;
        }
        index[0] = Integer.parseInt(parts[0]);
        if (index[0] < 0) return false;
        if (parts[1].equalsIgnoreCase("A")) {
            direction[0] = SortDirection.ascendingOrder;
        } else {
            direction[0] = SortDirection.descendingOrder;
        }
        field.append(parts[2]);
        return true;
    }

    /**
     * Builds one PlainParameter for each prompt key in params, defaults included; a
     * NumberFormatException from its constructor becomes an invalid-argument error naming the key.
     */
    ArrayList getNamedValues() throws ErrorResponseException {
        ArrayList pvList = new ArrayList();
        for (Object key : this.params.keySet()) {
            if (key == null)
                continue;
            String keyString = (String) key;
            if (isPromptParam(keyString)) {
                try {
                    PlainParameter pv = new PlainParameter(keyString,
                            CookieUtil.getString(this.params, keyString));
                    if (pv != null)
                        pvList.add(pv);
                } catch (NumberFormatException e) {
                    Object[] args = new Object[] { keyString };
                    String msg = RSBridgeResourceManager.getStringWithParams(
                            "Error_invalidArgument", this.locale, args);

                    ErrorResponseException.raise(10, msg);
                }
            }
        }
        return pvList;
    }

    /**
     * Users and passwords are paired by the text after their prefix, so user1 and password1 form
     * entry 1. A password with no matching user is dropped, and a user with no password gets a
     * null password. Both values are decrypted with the session key pair, and a
     * NumberFormatException from LogonSpec becomes an invalid-argument error.
     */
    ArrayList getLogonEntries() throws ErrorResponseException {
        HashMap userParams = new HashMap();
        HashMap passwordParams = new HashMap();
        ArrayList logonValues = new ArrayList();
        for (Object key : this.params.keySet()) {
            if (key == null)
                continue;
            String keyString = (String) key;
            if (isUserParam(keyString)) {
                userParams.put(keyString.substring(4), CookieUtil.getString(
                        this.params, keyString));
                continue;
            }
            if (isPasswordParam(keyString))
                passwordParams.put(keyString.substring(8), CookieUtil.getString(
                        this.params, keyString));
        }
        String user;
        String password;
        for (Object n : userParams.keySet()) {
            if (n == null)
                continue;
            String number = (String) n;
            user = KeyUtil.decrypt(CookieUtil.getString(userParams, number),
                    this.keyPair);
            password = KeyUtil.decrypt(CookieUtil.getString(passwordParams, number),
                    this.keyPair);
            try {
                LogonSpec logonSpec = new LogonSpec(number, user, password);
                logonValues.add(logonSpec);
            } catch (NumberFormatException e) {
                Object[] args = new Object[] { number };
                String msg = RSBridgeResourceManager.getStringWithParams(
                        "Error_invalidArgument", this.locale, args);

                ErrorResponseException.raise(10, msg);
            }
        }
        return logonValues;
    }

    /**
     * Takes the first two characters as the language and, when a hyphen or underscore follows
     * them, the rest as the country, so en-US gives en_US and eng gives en. Null or fewer than two
     * characters returns null.
     */
    static Locale parseLocale(String name) {
        if ((name == null) || (name.length() < 2)) return null;
        name = name.replace('-', '_');
        int brk = name.indexOf('_');
        String lang = name.substring(0, 2);
        String country = "";
        if (brk == 2) country = name.substring(3);
        return new Locale(lang, country);
    }

    /**
     * Null locales and locales under two characters give en, two characters pass through, and
     * three or four give their first two. Longer ones are cut to five characters. zh with TW, HK,
     * MO or MY becomes zh_tw, any other zh becomes zh_cn, and the rest become language_country, so
     * en_US_POSIX gives en_US.
     */
    static String formatLocale(Locale locale) {
        String LOCALE_EN = "en";
        String LOCALE_ZH_CN = "zh_cn";
        String LOCALE_ZH_TW = "zh_tw";

        if (locale == null) return LOCALE_EN;
        String localeStr = locale.toString();
        int localeStrLen = localeStr.length();
        if (localeStrLen < 2) return LOCALE_EN;
        if (localeStrLen == 2) return localeStr;
        if (localeStrLen < 5) return localeStr.substring(0, 2);
        String tmpStr = localeStr.substring(0, 5);

        tmpStr = tmpStr.replace('-', '_');
        if (tmpStr.indexOf('_') != 2) return localeStr.substring(0, 2);
        String lang = tmpStr.substring(0, 2);
        String country = tmpStr.substring(3);
        String locStr = "";
        if (lang.compareToIgnoreCase("zh") == 0) {
            if ((country.compareToIgnoreCase("tw") == 0)
                    || (country.compareToIgnoreCase("hk") == 0)
                    || (country.compareToIgnoreCase("mo") == 0)
                    || (country.compareToIgnoreCase("my") == 0)) {
                locStr = LOCALE_ZH_TW;
            } else {
                locStr = LOCALE_ZH_CN;
            }
        } else {
            locStr = lang + "_" + country;
        }
        return locStr;
    }

    protected Locale getLocale() {
        return this.locale;
    }

    /**
     * Returns the text between the first and second colon of subrpt, so a:Sales:b gives Sales. A
     * missing subrpt, fewer than two colons or an empty middle gives an empty string.
     */
    String getSubreportName() {
        String name = "";
        String subrpt = CookieUtil.getString(this.params, "subrpt");
        if (subrpt == null) return name;
        int firstColon = subrpt.indexOf(':');
        if (firstColon < 0) return name;
        String comp1 = subrpt.substring(firstColon + 1);
        int lastColon = comp1.indexOf(':');
        if (lastColon > 0) name = comp1.substring(0, lastColon);
        return name;
    }

    public String getPromptBy() {
        return this.promptBy;
    }

    /**
     * Matching keys are gathered first and removed afterwards, because removing while iterating
     * the key set would throw ConcurrentModificationException.
     */
    private void removeIgnoreCase(Map map, String key) {
        HashSet toKill = new HashSet();
        for (Object k : map.keySet()) {
            if (k == null)
                continue;
            String name = (String) k;
            if (name.equalsIgnoreCase(key)) {
                toKill.add(k);
            }
        }
        for (Object k : toKill)
            map.remove(k);
    }

    private void mergeParams(Map merged, Map from)
            throws ErrorResponseException {
        for (Object keyObj : from.keySet()) {
            if (keyObj == null)
                continue;
            String key = (String) keyObj;
            if (key.equalsIgnoreCase("prompt-html"))
                continue;
            removeIgnoreCase(merged, key);
            merged.put(key, from.get(keyObj));
        }
    }

    /**
     * Null keys are dropped, and each value object is stored as it is under the lowercased key.
     */
    private HashMap lowercaseKeys(HashMap map) {
        HashMap lowercaseMap = new HashMap();
        for (Object key : map.keySet()) {
            if (key == null)
                continue;
            lowercaseMap.put(((String) key).toLowerCase(), map.get(key));
        }
        return lowercaseMap;
    }

    public boolean isSmartImages() {
        return this.smartImages;
    }

    public String getCmd() {
        return this.cmd;
    }

    public boolean isProxySet() {
        return this.proxySet;
    }

    String getApsUser() {
        return this.apsUser;
    }

    String getApsPassword() {
        return this.apsPassword;
    }

    String getApsAuthType() {
        return this.apsAuthType;
    }

    String getCmsName() {
        return this.cmsName;
    }

    boolean isPromptHtml() {
        return this.promptHtml;
    }

    String getExtra() {
        return this.extra;
    }

    KeyPair getKeyPair() {
        return this.keyPair;
    }

    /**
     * Decryption runs before unescaping and decoding; a value too short to be ciphertext skips
     * decryption but is still unescaped and decoded when requested.
     */
    private String readValue(String str, boolean decodeSpecialCharacters) {
        str = KeyUtil.decrypt(str, this.keyPair);
        if ((str != null) && (decodeSpecialCharacters)) {
            str = ParameterValueConverter.unescape(str);
            str = ParameterValueConverter.decodeSpecialCharacters(str);
        }
        return str;
    }
}
