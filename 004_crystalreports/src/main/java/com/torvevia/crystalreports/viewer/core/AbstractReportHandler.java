/*
 * Holds the owner, context and viewer options passed to the constructor in protected fields, so
 * subclasses that implement the ReportStream methods can use them.
 */
package com.torvevia.crystalreports.viewer.core;

public abstract class AbstractReportHandler implements ReportStream {
    protected Owner document;
    protected Context context;
    protected ViewerOptions listener;
    
    public AbstractReportHandler(Owner document, Context context, ViewerOptions listener) {
        this.document = document;
        this.context = context;
        this.listener = listener;
    }
}
