/*
 * Checks that after dispose a SelectionReconciler no longer reacts to its report document: a
 * validation run after dispose must complete without an exception. The site is a proxy that
 * returns a real MultiPageSelectionProvider for getSelectionProvider and null for everything else,
 * and the document is a newly created report named Report1.
 */
package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.MultiPageSelectionProvider;
import org.junit.Test;

public class SelectionReconcilerTest
{
    /** The editor disposes its reconciler on close; the report's later validations must not reach it (it has no site then). */
    @Test
    public void aDisposedReconcilerHearsNoMoreOfItsDocument() throws Exception
    {
        // Wraps an empty multi-page editor only so the provider has an owner; none of its page or
        // save methods are used.
        MultiPageSelectionProvider provider = new MultiPageSelectionProvider(new MultiPageEditorPart()
        {
            protected void createPages()
            {
            }

            public void doSave(IProgressMonitor monitor)
            {
            }

            public void doSaveAs()
            {
            }

            public boolean isSaveAsAllowed()
            {
                return false;
            }
        });
        IWorkbenchPartSite site = (IWorkbenchPartSite) Proxy.newProxyInstance(IWorkbenchPartSite.class.getClassLoader(),
                new Class<?>[] { IWorkbenchPartSite.class },
                (proxy, method, args) -> method.getName().equals("getSelectionProvider") ? provider : null);
        MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), () -> "Report1");
        // The document is closed in finally so it is released even when validation throws.
        try
        {
            SelectionReconciler reconciler = new SelectionReconciler(site);
            reconciler.setDocument(document);
            reconciler.dispose();
            // The test passes only if this validation, run after the reconciler was disposed,
            // finishes without an exception.
            document.validate();
        }
        finally
        {
            document.close();
        }
    }
}
