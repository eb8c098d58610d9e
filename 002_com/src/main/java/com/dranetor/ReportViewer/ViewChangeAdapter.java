package com.dranetor.ReportViewer;

/**
 * Listen for view change events without implementing every ViewChangeListener method.
 */
public class ViewChangeAdapter implements ViewChangeListener
{
   /**
    * The viewer opened a new view.
    */
   public void viewOpened(ViewChangeEvent evt) {}

   /**
    * The viewer made an existing view active.
    */
   public void viewActivated(ViewChangeEvent evt) {}

   /**
    * A view was closed.
    */
   public void viewClosed(ViewChangeEvent evt) {}
}
