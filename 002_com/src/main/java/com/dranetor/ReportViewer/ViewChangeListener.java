package com.dranetor.ReportViewer;

import java.util.EventListener;

/**
 * Receives view change events; extend ViewChangeAdapter to override only some of the methods.
 */
public interface ViewChangeListener extends EventListener
{
   /**
    * The viewer opened a new view.
    */
   void viewOpened(ViewChangeEvent evt);

   /**
    * The viewer made an existing view active.
    */
   void viewActivated(ViewChangeEvent evt);

   /**
    * A view was closed.
    */
   void viewClosed(ViewChangeEvent evt);
}
