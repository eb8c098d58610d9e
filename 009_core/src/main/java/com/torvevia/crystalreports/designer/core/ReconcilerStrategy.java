/*
 * Contract for a reconciler that handles add, change and remove events from the client document,
 * with a flush step and access to the main report.
 */
package com.torvevia.crystalreports.designer.core;

import com.dranetor.sdk.occa.report.application.AdvancedClientDocumentEvent;

interface ReconcilerStrategy
{
   void processAdd(AdvancedClientDocumentEvent e);

   void processChanged(AdvancedClientDocumentEvent e);

   void processRemoved(AdvancedClientDocumentEvent e);

   void flush();

   MainReportDocument getMainDocument();
}
