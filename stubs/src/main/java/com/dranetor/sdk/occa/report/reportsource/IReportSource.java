// Stand-in for the report engine SDK (not served by any registry): the source of a report's pages and data for viewers.
package com.dranetor.sdk.occa.report.reportsource;

public interface IReportSource
{
}
