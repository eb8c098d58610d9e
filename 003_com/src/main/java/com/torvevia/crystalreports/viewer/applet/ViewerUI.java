package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.ReportContext;

import javax.swing.JRootPane;

/**
 * Contract that extends ReportContext with access to the root pane, ViewerStrings and the zoom
 * factor, plus void callbacks that take the new value of zoom, page numbers, busy state, search
 * text, selection formula, parameters and view open, activate and close events.
 */
public interface ViewerUI extends ReportContext {
   JRootPane getRootPane();

   ViewerStrings getViewerStrings();

   int getZoomFactor();

   void groupWidthChanged( boolean expanded );

   void zoomFactorChanged( int zoomFactor );

   void currentPageNumberChanged( int pageNumber );

   void lastPageNumberChanged( int pageNumber );

   void lastPageNumberKnownChanged( boolean known );

   void busyChanged( boolean busy );

   void searchTextChanged( String text );

   void selectionFormulaChanged( String formula );

   void reportParameterChanged( String parameters );

   void viewOpened( String viewNumbers );

   void viewActivated( String viewPart );

   void viewClosed( String viewName );
}
