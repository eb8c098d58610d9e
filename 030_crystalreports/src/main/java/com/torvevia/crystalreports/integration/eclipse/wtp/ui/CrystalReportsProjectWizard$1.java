/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.torvevia.crystalreports.integration.eclipse.wtp.ui;

class CrystalReportsProjectWizard$1 {
}
