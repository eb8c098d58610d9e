/*
 * Groups seven int constants whose values run from zero to six in the order of their names.
 */
package com.torvevia.crystalreports.reportsourcebridge;

final class ReportModes {
    public static final int MODE_0 = 0;

    public static final int MODE_1 = 1;

    public static final int MODE_2 = 2;

    public static final int MODE_3 = 3;

    public static final int MODE_4 = 4;

    public static final int MODE_5 = 5;

    public static final int MODE_6 = 6;
}
