/*
 * Event carrying the name of the view that was opened, activated or closed, with the raising
 * object as its source.
 */
package com.dranetor.ReportViewer;

import java.util.EventObject;

public class ViewChangeEvent extends EventObject
{
   private String viewName;

   public ViewChangeEvent(Object source, String viewName)
   {
      super(source);
      this.viewName = viewName;
   }
   
   /**
    * Get the view name.
    */
   public String getViewName()
   {
      return viewName;
   }
}
