/*
 * Two package-visible int mode values, 0 and 1.
 */
package com.torvevia.crystalreports.reportsourcebridge;

class ViewerModes {

    public static final int MODE_ZERO = 0;

    public static final int MODE_ONE = 1;
}
