/*
 * Empty package-private class with no members or behavior.
 */
package com.torvevia.crystalreports.ras21.procCR;

class StatefulCrystalReportProcessorClosure {}
