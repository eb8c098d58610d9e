/*
 * Report stream that also tells whether it is complete and supplies a status message.
 */
package com.torvevia.crystalreports.viewer.core;

interface ReportState extends ReportStream {
    public boolean isComplete();
    
    public String getMessage();
}
