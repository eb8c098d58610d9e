/*
 * Holds the string keys that procCR code passes as the root-cause argument when it builds a
 * PSSException or one of its subclasses, so that each failure point carries a distinct identifier
 * alongside its localized message and debug text. The class has only public static final String
 * fields and no methods or instance state. Callers pick a key at the point where they throw;
 * FileReadingHelper, for example, passes PROCCRJ0075 and PROCCRJ0076 as the root cause of the
 * PSSException it throws.
 */
package com.torvevia.crystalreports.ras21.procCR.common;

/**
 * Keys to root cause identifiers.
 */
public class RootCauseIdentifiers
{
    /**
     * Each value is "RCI" followed by the field's own name, e.g. PROCCRJ0001 holds
     * "RCIPROCCRJ0001", so a root cause seen in a log or exception can be matched to its field by
     * searching for the name; keep that pattern when adding keys. Because these are compile-time
     * constant Strings, Java copies their values into the classes that use them, so those classes
     * must be rebuilt after a value here changes.
     */
    static final public String PROCCRJ0001 = "RCIPROCCRJ0001";
    static final public String PROCCRJ0002 = "RCIPROCCRJ0002";
    static final public String PROCCRJ0003 = "RCIPROCCRJ0003";
    static final public String PROCCRJ0004 = "RCIPROCCRJ0004";
    static final public String PROCCRJ0005 = "RCIPROCCRJ0005";
    static final public String PROCCRJ0006 = "RCIPROCCRJ0006";
    static final public String PROCCRJ0007 = "RCIPROCCRJ0007";
    static final public String PROCCRJ0008 = "RCIPROCCRJ0008";
    static final public String PROCCRJ0009 = "RCIPROCCRJ0009";
    static final public String PROCCRJ0010 = "RCIPROCCRJ0010";
    static final public String PROCCRJ0011 = "RCIPROCCRJ0011";
    static final public String PROCCRJ0012 = "RCIPROCCRJ0012";
    static final public String PROCCRJ0013 = "RCIPROCCRJ0013";
    static final public String PROCCRJ0014 = "RCIPROCCRJ0014";
    static final public String PROCCRJ0015 = "RCIPROCCRJ0015";
    static final public String PROCCRJ0016 = "RCIPROCCRJ0016";
    static final public String PROCCRJ0017 = "RCIPROCCRJ0017";
    static final public String PROCCRJ0018 = "RCIPROCCRJ0018";
    static final public String PROCCRJ0019 = "RCIPROCCRJ0019";
    static final public String PROCCRJ0020 = "RCIPROCCRJ0020";
    static final public String PROCCRJ0021 = "RCIPROCCRJ0021";
    static final public String PROCCRJ0022 = "RCIPROCCRJ0022";
    static final public String PROCCRJ0023 = "RCIPROCCRJ0023"; 
    static final public String PROCCRJ0024 = "RCIPROCCRJ0024";
    static final public String PROCCRJ0025 = "RCIPROCCRJ0025";
    static final public String PROCCRJ0026 = "RCIPROCCRJ0026";
    static final public String PROCCRJ0027 = "RCIPROCCRJ0027";
    static final public String PROCCRJ0028 = "RCIPROCCRJ0028";
    static final public String PROCCRJ0029 = "RCIPROCCRJ0029";
    static final public String PROCCRJ0030 = "RCIPROCCRJ0030";
    static final public String PROCCRJ0031 = "RCIPROCCRJ0031";
    static final public String PROCCRJ0032 = "RCIPROCCRJ0032";
    static final public String PROCCRJ0033 = "RCIPROCCRJ0033";
    static final public String PROCCRJ0034 = "RCIPROCCRJ0034";
    static final public String PROCCRJ0035 = "RCIPROCCRJ0035";
    static final public String PROCCRJ0036 = "RCIPROCCRJ0036";
    static final public String PROCCRJ0037 = "RCIPROCCRJ0037";
    static final public String PROCCRJ0038 = "RCIPROCCRJ0038";
    static final public String PROCCRJ0039 = "RCIPROCCRJ0039";
    static final public String PROCCRJ0040 = "RCIPROCCRJ0040";
    static final public String PROCCRJ0041 = "RCIPROCCRJ0041";
    static final public String PROCCRJ0042 = "RCIPROCCRJ0042";
    static final public String PROCCRJ0043 = "RCIPROCCRJ0043";
    static final public String PROCCRJ0044 = "RCIPROCCRJ0044";
    static final public String PROCCRJ0045 = "RCIPROCCRJ0045";
    static final public String PROCCRJ0046 = "RCIPROCCRJ0046";
    static final public String PROCCRJ0047 = "RCIPROCCRJ0047";
    static final public String PROCCRJ0048 = "RCIPROCCRJ0048";
    static final public String PROCCRJ0049 = "RCIPROCCRJ0049";
    static final public String PROCCRJ0050 = "RCIPROCCRJ0050";
    static final public String PROCCRJ0051 = "RCIPROCCRJ0051";
    static final public String PROCCRJ0052 = "RCIPROCCRJ0052";
    static final public String PROCCRJ0053 = "RCIPROCCRJ0053";
    static final public String PROCCRJ0054 = "RCIPROCCRJ0054";
    static final public String PROCCRJ0055 = "RCIPROCCRJ0055";
    static final public String PROCCRJ0056 = "RCIPROCCRJ0056";
    static final public String PROCCRJ0057 = "RCIPROCCRJ0057";
    static final public String PROCCRJ0058 = "RCIPROCCRJ0058";
    static final public String PROCCRJ0059 = "RCIPROCCRJ0059";
    static final public String PROCCRJ0060 = "RCIPROCCRJ0060";
    static final public String PROCCRJ0061 = "RCIPROCCRJ0061";
    static final public String PROCCRJ0062 = "RCIPROCCRJ0062";
    static final public String PROCCRJ0063 = "RCIPROCCRJ0063";
    static final public String PROCCRJ0064 = "RCIPROCCRJ0064";
    static final public String PROCCRJ0065 = "RCIPROCCRJ0065";
    static final public String PROCCRJ0066 = "RCIPROCCRJ0066";
    static final public String PROCCRJ0067 = "RCIPROCCRJ0067";
    static final public String PROCCRJ0068 = "RCIPROCCRJ0068";
    static final public String PROCCRJ0069 = "RCIPROCCRJ0069"; 
    static final public String PROCCRJ0070 = "RCIPROCCRJ0070";
    static final public String PROCCRJ0071 = "RCIPROCCRJ0071";
    static final public String PROCCRJ0072 = "RCIPROCCRJ0072";
    static final public String PROCCRJ0074 = "RCIPROCCRJ0074";
    /**
     * Passed by FileReadingHelper.readBinaryFile when opening or reading the file throws
     * IOException, together with the INTERNAL_ERROR message and a debug message that names the
     * file.
     */
    static final public String PROCCRJ0075 = "RCIPROCCRJ0075";
    /**
     * Passed by FileReadingHelper.readUTF8TextFile when turning the file's bytes into a String
     * throws UnsupportedEncodingException for "UTF-8".
     */
    static final public String PROCCRJ0076 = "RCIPROCCRJ0076";
    static final public String PROCCRJ0077 = "RCIPROCCRJ0077";
    static final public String PROCCRJ0078 = "RCIPROCCRJ0078";
    static final public String PROCCRJ0079 = "RCIPROCCRJ0079";
    static final public String PROCCRJ0080 = "RCIPROCCRJ0080";
    static final public String PROCCRJ0081 = "RCIPROCCRJ0081";
    static final public String PROCCRJ0082 = "RCIPROCCRJ0082";
    static final public String PROCCRJ0083 = "RCIPROCCRJ0083";
    static final public String PROCCRJ0084 = "RCIPROCCRJ0084";
    static final public String PROCCRJ0085 = "RCIPROCCRJ0085";
    static final public String PROCCRJ0086 = "RCIPROCCRJ0086";
    static final public String PROCCRJ0087 = "RCIPROCCRJ0087";
    static final public String PROCCRJ0088 = "RCIPROCCRJ0088";
    static final public String PROCCRJ0089 = "RCIPROCCRJ0089";
    static final public String PROCCRJ0090 = "RCIPROCCRJ0090";
    static final public String PROCCRJ0091 = "RCIPROCCRJ0091";
    static final public String PROCCRJ0092 = "RCIPROCCRJ0092";
    static final public String PROCCRJ0093 = "RCIPROCCRJ0093";
    static final public String PROCCRJ0094 = "RCIPROCCRJ0094";
    static final public String PROCCRJ0095 = "RCIPROCCRJ0095";
    static final public String PROCCRJ0096 = "RCIPROCCRJ0096";
    static final public String PROCCRJ0097 = "RCIPROCCRJ0097";
    static final public String PROCCRJ0098 = "RCIPROCCRJ0098";
    static final public String PROCCRJ0099 = "RCIPROCCRJ0099";
    static final public String PROCCRJ0100 = "RCIPROCCRJ0100";

    /**
     * The numbering continues from 0101 through 0154 with the same "RCI" plus field-name values.
     */
    static final public String PROCCRJ0101 = "RCIPROCCRJ0101";
    static final public String PROCCRJ0102 = "RCIPROCCRJ0102";
    static final public String PROCCRJ0103 = "RCIPROCCRJ0103";
    static final public String PROCCRJ0104 = "RCIPROCCRJ0104";
    static final public String PROCCRJ0105 = "RCIPROCCRJ0105";
    static final public String PROCCRJ0106 = "RCIPROCCRJ0106";
    static final public String PROCCRJ0107 = "RCIPROCCRJ0107";
    static final public String PROCCRJ0108 = "RCIPROCCRJ0108";
    static final public String PROCCRJ0109 = "RCIPROCCRJ0109";
    static final public String PROCCRJ0110 = "RCIPROCCRJ0110";
    static final public String PROCCRJ0111 = "RCIPROCCRJ0111";
    static final public String PROCCRJ0112 = "RCIPROCCRJ0112";
    static final public String PROCCRJ0113 = "RCIPROCCRJ0113";
    static final public String PROCCRJ0114 = "RCIPROCCRJ0114";
    static final public String PROCCRJ0115 = "RCIPROCCRJ0115";
    static final public String PROCCRJ0116 = "RCIPROCCRJ0116";
    static final public String PROCCRJ0117 = "RCIPROCCRJ0117";
    static final public String PROCCRJ0118 = "RCIPROCCRJ0118";
    static final public String PROCCRJ0119 = "RCIPROCCRJ0119";
    static final public String PROCCRJ0120 = "RCIPROCCRJ0120";
    static final public String PROCCRJ0121 = "RCIPROCCRJ0121";
    static final public String PROCCRJ0122 = "RCIPROCCRJ0122";
    static final public String PROCCRJ0123 = "RCIPROCCRJ0123"; 
    static final public String PROCCRJ0124 = "RCIPROCCRJ0124";
    static final public String PROCCRJ0125 = "RCIPROCCRJ0125";
    static final public String PROCCRJ0126 = "RCIPROCCRJ0126";
    static final public String PROCCRJ0127 = "RCIPROCCRJ0127";
    static final public String PROCCRJ0128 = "RCIPROCCRJ0128";
    static final public String PROCCRJ0129 = "RCIPROCCRJ0129";
    static final public String PROCCRJ0130 = "RCIPROCCRJ0130";
    static final public String PROCCRJ0131 = "RCIPROCCRJ0131";
    static final public String PROCCRJ0132 = "RCIPROCCRJ0132";
    static final public String PROCCRJ0133 = "RCIPROCCRJ0133";
    static final public String PROCCRJ0134 = "RCIPROCCRJ0134";
    static final public String PROCCRJ0135 = "RCIPROCCRJ0135";
    static final public String PROCCRJ0136 = "RCIPROCCRJ0136";
    static final public String PROCCRJ0137 = "RCIPROCCRJ0137";
    static final public String PROCCRJ0138 = "RCIPROCCRJ0138";
    static final public String PROCCRJ0139 = "RCIPROCCRJ0139";
    static final public String PROCCRJ0140 = "RCIPROCCRJ0140";
    static final public String PROCCRJ0141 = "RCIPROCCRJ0141";
    static final public String PROCCRJ0142 = "RCIPROCCRJ0142";
    static final public String PROCCRJ0143 = "RCIPROCCRJ0143";
    static final public String PROCCRJ0144 = "RCIPROCCRJ0144";
    static final public String PROCCRJ0145 = "RCIPROCCRJ0145";
    static final public String PROCCRJ0146 = "RCIPROCCRJ0146";
    static final public String PROCCRJ0147 = "RCIPROCCRJ0147";
    static final public String PROCCRJ0148 = "RCIPROCCRJ0148";
    static final public String PROCCRJ0149 = "RCIPROCCRJ0149"; 
    static final public String PROCCRJ0150 = "RCIPROCCRJ0150";
    static final public String PROCCRJ0151 = "RCIPROCCRJ0151";
    static final public String PROCCRJ0152 = "RCIPROCCRJ0152";
    static final public String PROCCRJ0153 = "RCIPROCCRJ0153";
    static final public String PROCCRJ0154 = "RCIPROCCRJ0154";

    /**
     * A separate range that starts at 7000 and runs through 7010; its values follow the same "RCI"
     * plus field-name pattern as the keys above.
     */
    static final public String PROCCRJ7000 = "RCIPROCCRJ7000";
    static final public String PROCCRJ7001 = "RCIPROCCRJ7001";
    static final public String PROCCRJ7002 = "RCIPROCCRJ7002";
    static final public String PROCCRJ7003 = "RCIPROCCRJ7003";
    static final public String PROCCRJ7004 = "RCIPROCCRJ7004";
    static final public String PROCCRJ7005 = "RCIPROCCRJ7005";
    static final public String PROCCRJ7006 = "RCIPROCCRJ7006";
    static final public String PROCCRJ7007 = "RCIPROCCRJ7007";
    static final public String PROCCRJ7008 = "RCIPROCCRJ7008";
    static final public String PROCCRJ7009 = "RCIPROCCRJ7009";
    static final public String PROCCRJ7010 = "RCIPROCCRJ7010";
}
