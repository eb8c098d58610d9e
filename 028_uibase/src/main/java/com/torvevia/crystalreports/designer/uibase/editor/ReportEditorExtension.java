/*
 * Wraps one configuration element contributed to the editor page extension point. The tab text and
 * tab index are read once at construction, while the id and class attributes are read on demand.
 * createPage instantiates the contributed page class through ExtensionHelper.
 */
package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/*
 * Very lightweight wrapper to ICrystalReportsEditorPage extension element
 */
class ReportEditorExtension {
    private final String tabText;
    private final IConfigurationElement extensionElement;

    /**
     * This is the sort key for pages. An element with a missing or unparsable tabIndex gets
     * Integer.MAX_VALUE, so it sorts after any smaller numeric index.
     */
    private final double tabIndex;

    private static final String ATTR_TABTEXT = "tabText"; //$NON-NLS-1$
    private static final String ATTR_TABINDEX = "tabIndex"; //$NON-NLS-1$
    private static final String ATTR_ID = "id"; //$NON-NLS-1$
    private static final String ATTR_CLASS = "class"; //$NON-NLS-1$

    public ReportEditorExtension(IConfigurationElement configElement) {
        this.extensionElement = configElement;
        tabText = extensionElement.getAttribute(ATTR_TABTEXT);
        tabIndex = generateTabIndex(extensionElement);
    }

    private static double generateTabIndex(IConfigurationElement extensionElement) {
        String tabIndexString = extensionElement.getAttribute(ATTR_TABINDEX);
        if (tabIndexString != null) {
            try {
                // Text such as "2.5" parses to 2.5. Text such as "abc" throws
                // NumberFormatException, which is an IllegalArgumentException and so lands in the
                // catch.
                return Double.parseDouble(tabIndexString);
            } catch (IllegalArgumentException ex) {
                // data format issue...
                return Integer.MAX_VALUE;
            }
        }
        return Integer.MAX_VALUE;
    }

    public String getTabText() {
        return tabText;
    }

    public double getTabIndex() {
        return tabIndex;
    }

    public String getEditorId() {
        return extensionElement.getAttribute(ATTR_ID);
    }

    Class getEditorClass() {
        // The class is loaded through the class loader of the contributing bundle, looked up by
        // the contributor's name. A class that cannot be found yields null instead of an
        // exception.
        Bundle bundle = Platform.getBundle(extensionElement.getContributor().getName());
        try {
        	return bundle.loadClass(extensionElement.getAttribute(ATTR_CLASS));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public ICrystalReportsEditorPage createPage() throws CoreException {
        return ExtensionHelper.getClassExtensionInstance(extensionElement,
                ICrystalReportsEditorPage.class);
    }
}
