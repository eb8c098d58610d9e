package com.torvevia.crystalreports.viewer.core;

/**
 * Base record type: the default read consumes nothing and process accepts everything, so unknown
 * content is skipped without failing.
 */
public class EMRecord extends E_Object implements RecordSource {
    /**
     * Type ids run from 500 upward and index into recordNames, so the constants and the array
     * order must stay in step.
     */
    private static final int firstTypeId = 500;
    private static final int lastTypeId = 549;
    
    public static final int serverError = 500;
    public static final int pageNumber = 501;
    public static final int groupPath = 502;
    public static final int logonInfoHeader = 503;
    public static final int logonInfo = 504;
    public static final int webLogInfoHeader = 505;
    public static final int webLogInfo = 506;
    public static final int promptInfoHeader = 507;
    public static final int promptInfo = 508;
    public static final int selectionFormula = 509;
    public static final int cookieInfoHeader = 510;
    public static final int cookieInfo = 511;
    public static final int serverVersion = 512;
    public static final int printerInfo = 513;
    public static final int exportFormatHeader = 514;
    public static final int exportFormat = 515;
    public static final int boolSearch = 516;
    public static final int endOfFile = 517;
    public static final int parameterValue = 518;
    public static final int cmsLogonInfo = 519;
    public static final int authenticationType = 520;
    public static final int promptingMl = 521;
    public static final int publicKey = 522;
    
    private static final String[] recordNames = {
        "EMServerError",
        "EMPageNumber",
        "EMGroupPath",
        "EMLogonInfoHeader",
        "EMLogonInfo",
        "EMWebLogInfoHeader",
        "EMWebLogInfo",
        "EMPromptInfoHeader",
        "EMPromptInfo",
        "EMSelectionFormula",
        "EMCookieInfoHeader",
        "EMCookieInfo",
        "EMServerVersion",
        "EMPrinterInfo",
        "EMExportFormatHeader",
        "EMExportFormat",
        "EMBoolSearch",
        "EMEndOfEMFile",
        "EMParameterValue",
        "EMCMSLogonInfo",
        "EMAuthenticationType",
        "EMPromptingML",
        "EMPublicKey"
    };
    
    public static String getClassName(int typeId) {
        // Returns null outside the named range; for example 512 maps to index 12, and 523 gives
        // null because only 23 names exist.
        return firstTypeId <= typeId && typeId - firstTypeId < recordNames.length ? recordNames[typeId-firstTypeId] : null;
    }
    
    /**
     * Maps a type id to a fresh record instance, or null for an id with no record class. Several
     * ids share generic record shapes.
     */
    public static EMRecord create(int typeId) {
        switch (typeId) {
        case serverError:
            return new IntStringRecord();
        case pageNumber:
            return new IntResult();
        case groupPath:
            return new DrillTarget();
        case logonInfoHeader:
            return new ShortRecord();
        case logonInfo:
            return new DatabaseLogOnSpec();
        case webLogInfoHeader:
            return new WebLogInfoHeaderRecord();
        case webLogInfo:
            return new WebLogInfoRecord();
        case promptInfoHeader:
            return new ShortValueRecord();
        case promptInfo:
            return new ParameterFieldInfo();
        case selectionFormula:
            return new SfNameRecord();
        case cookieInfoHeader:
            return new ReadableRecord();
        case cookieInfo:
            return new NameValueRecord();
        case serverVersion:
            return new ShortSetRecord();
        case printerInfo:
            return new FieldInfoRecord();
        case exportFormatHeader:
            return new ShortRecord2();
        case exportFormat:
            return new ExportFormatRecord();
        case boolSearch:
            return new BoolSearchRecord();
        case endOfFile:
            return new EndOfFileRecord();
        case parameterValue:
            return new ParameterValue();
        case cmsLogonInfo:
            return new CmsLogonInfoRecord();
        case authenticationType:
            return new StringPairRecord();
        case promptingMl:
            return new VersionedRecord();
        case publicKey:
            return new FormatOptions();
        default:
            return null;
        }
    }

    public boolean read(ValueReader reader, RecordContext context) {
        return process(context);
    }

    public boolean process(RecordContext context) {
        return true;
    }

    /**
     * Only end-marker records return true; readers use this to stop.
     */
    public boolean isEndMarker() {
        return false;
    }
}
