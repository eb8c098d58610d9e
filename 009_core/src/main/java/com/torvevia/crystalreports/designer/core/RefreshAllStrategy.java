/*
 * Handles every add, change or remove event by running the inherited processing first and then
 * invalidating the whole report document of that event, without tracking what changed.
 */
package com.torvevia.crystalreports.designer.core;

import com.dranetor.sdk.occa.report.application.AdvancedClientDocumentEvent;

/**
 * Strategy which simply refreshes everything. 
 */
class RefreshAllStrategy extends AbstractReconcilerStrategy
{
   public RefreshAllStrategy(MainReportDocument doc)
   {
      super(doc);
   }

   public void processAdd(AdvancedClientDocumentEvent e)
   {
      super.processAdd(e);
      invalidateAll(getDocument(e));
   }

   public void processChanged(AdvancedClientDocumentEvent e)
   {
      super.processChanged(e);
      invalidateAll(getDocument(e));
   }

   public void processRemoved(AdvancedClientDocumentEvent e)
   {
      super.processRemoved(e);
      invalidateAll(getDocument(e));
   }

   protected static final void invalidateAll(ReportDocument doc)
   {
      // Nothing is invalidated when no document was resolved for the event.
      if (doc != null)
      {
         doc.invalidateAll();
      }
   }
}
