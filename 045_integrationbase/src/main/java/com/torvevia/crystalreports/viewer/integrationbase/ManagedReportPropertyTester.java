package com.torvevia.crystalreports.viewer.integrationbase;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Property tester which checks if an editor's input adapts to a
 * {@link ManagedReport} and that the {@link ManagedReport} is marked as
 * 'refreshable'.
 * 
 */
public class ManagedReportPropertyTester extends PropertyTester
{

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object,String
     * ,Object[],Object)
     */
    public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue)
    {
        // Written for editor receivers only; with assertions off, any other receiver fails at the
        // cast below.
        assert receiver instanceof ICrystalReportsEditor;

        final ICrystalReportsEditor crEditor = (ICrystalReportsEditor) receiver;

        final ManagedReport managedReport = crEditor.getEditorInput().getAdapter(ManagedReport.class);

        // Inputs that do not adapt to ManagedReport count as not refreshable.
        return managedReport != null ? managedReport.isRefreshable() : false;
    }

}
