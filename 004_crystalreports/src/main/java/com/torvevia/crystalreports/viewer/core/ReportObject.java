/*
 * Base record type for the report stream, and the factory that maps the numeric record ids 500 to
 * 522 to record objects. A record is created empty by newInstance from its id, then filled by
 * readFrom, which parses the payload and passes the result to the context through writeTo. The
 * defaults here read nothing, accept everything and report that the record needs no prompt and is
 * no end marker. getClassName gives a display name for the same ids.
 */
package com.torvevia.crystalreports.viewer.core;

public class ReportObject extends E_Object implements RecordSource {
    /**
     * Bounds of the id block; lookups subtract firstTypeId to index recordNames.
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
    
    /**
     * Position i names id 500+i, so this order must match the constants above, and a new id needs
     * its name placed in the matching slot.
     */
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
    
    /**
     * E.g. 504 gives index 4, "EMLogonInfo"; 523 gives index 23, one past the 23 names, and 499
     * fails the lower bound, so both return null.
     */
    public static String getClassName(int typeId) {
        return firstTypeId <= typeId && typeId - firstTypeId < recordNames.length ? recordNames[typeId-firstTypeId] : null;
    }
    
    /**
     * Returns an empty record for the id, or null for unknown ids and for 505, 506, 515 and 522,
     * which have no record class here, so callers must check for null before reading.
     */
    public static ReportObject newInstance(int typeId) {
        switch (typeId) {
        case serverError:
            return new ErrorInfo();
        case pageNumber:
            return new IntRecord();
        case groupPath:
            return new IntArrayObject();
        case logonInfoHeader:
            return new ShortRecord();
        case logonInfo:
            return new LogOnInfo();
        case webLogInfoHeader:
            return null; // no part holds this record class (WebLogInfoHeaderRecord)
        case webLogInfo:
            return null; // no part holds this record class (WebLogInfoRecord)
        case promptInfoHeader:
            return new ShortValueRecord();
        case promptInfo:
            return new ParameterSpec();
        case selectionFormula:
            return new LabelParam();
        case cookieInfoHeader:
            return new ReadableRecord();
        case cookieInfo:
            return new DisplayOptions();
        case serverVersion:
            return new ShortSerializable();
        case printerInfo:
            return new FieldInfoRecord();
        case exportFormatHeader:
            return new ShortRecord2();
        case exportFormat:
            return null; // no part holds this record class (ExportFormatRecord)
        case boolSearch:
            return new ShortPairRecord();
        case endOfFile:
            // the end of the server's messages: a record with no payload
            return new ReportObject();
        case parameterValue:
            return new ParameterValue();
        case cmsLogonInfo:
            return new ConnectionParams();
        case authenticationType:
            return new DatabaseItem();
        case promptingMl:
            return new NamedRecord();
        case publicKey:
            return null; // FormatOptions needs the engine's client helper package (left out)
        default:
            return null;
        }
    }

    /**
     * By default no payload is consumed from the reader; only writeTo runs, which suits records
     * with nothing to read, such as the end-of-file record.
     */
    public boolean readFrom(ValueReader reader, TotallerBase context) {
        return writeTo(context);
    }

    public boolean writeTo(TotallerBase context) {
        return true;
    }

    /**
     * Records the user must answer (prompts, logons) return true; the prompt manager keeps only those.
     */
    public boolean needsPrompt() {
        return false;
    }

    /**
     * Defaults to false; only subclasses that override this report an end marker.
     */
    public boolean isEndMarker() {
        return false;
    }
}
