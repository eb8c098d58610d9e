/*
 * Serves a report stored as numbered page files on disk. The constructor derives a base name from
 * the given file name, checks that page 1 can be read, and only then sets the label. Each request
 * passed to setRequestOptions becomes a FileSource for one .epf page file or one .etf file, built
 * from that base name and the request's group IDs, and is started at once. The features a report
 * server would offer all answer null or false.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Report source that reads its pages from .epf files on disk.
 * The constructor throws FileNotFoundException if the first page file
 * cannot be read.
 */
class LocalReportChannel extends ReportChannel
{
  public LocalReportChannel(Viewer viewer, String urlWithoutQuery, String tempFilename)
    throws FileNotFoundException
  {
    super(viewer, urlWithoutQuery, tempFilename);
    // Strips "1.epf", e.g. "rep1.epf" becomes "rep". Page files are then named by appending the
    // page number.
    if (super.reportName.endsWith("1.epf") || super.reportName.endsWith("1.EPF"))
      super.reportName = super.reportName.substring(0, super.reportName.length() - 5);

    // For "rep1.epf" the strip gives "rep", so this tests "rep1.epf" again.
    String firstPage = super.reportName + "1.epf";
    if (!new File(firstPage).canRead())
    {
      String message = "The file \"" + firstPage + "\" does not exist.";
      throw new FileNotFoundException(message);
    }

    // Set after the check, so a missing first page throws before any label is chosen.
    setReportLabel(tempFilename);
  }

  // Falls back to the file name when no report name has been set.
  public void setReportLabel(String tempFilename)
  {
    super.setReportLabel(tempFilename);
    // The base class's label wins; only when it leaves null does the base file name fill in, e.g.
    // "rep" for "dir/rep".
    if (reportLabel == null)
      reportLabel = new File(super.reportName).getName();
  }

  ///////////////////// UNSUPPORTED METHODS //////////////////
  // Not supported for EPF files; these return null or false.
  public String getQuery() { return null; }
  public boolean setQuery(String u) { return false; }
  public String getName() { return null; }
  public boolean supportsCopy() { return false; }
  public String getSelectionFormula() { return null; }
  public boolean setSelectionFormula(String v) { return false; }
  public boolean supportsSort() { return false; }
  public String getGroupFormula() { return null; }
  public boolean setGroupFormula(String v) { return false; }
  public boolean canExport() { return false; }
  public boolean canPrint() { return false; }
  public boolean supportsSelect() { return false; }
  public boolean supportsOutline() { return false; }
  public boolean supportsGroups() { return false; }
  public boolean supportsSearch() { return false; }
  public boolean isFormatEnabled(int v, boolean flag) {return false;}
  public boolean supportsPaging() { return false; }

  public void setRequestOptions(RequestOptions options, Listener listener)
  {
    // A kind other than 1 or 2 yields no loader, so nothing is started and the listener is never
    // handed on.
    ReportStream loader = createLoader(options, listener);
    if (loader != null)
      loader.init();
  }

  private ReportStream createLoader(RequestOptions options, Listener listener)
  {
    switch(options.getKind())
    {
      case 1:
        return buildEpfLoader(options.getPath(), options.getPageNumber(), listener);
      case 2:
        return buildEtfLoader(options.getPath(), listener);
    }

    return null;
  }

  /**
   * The name is the base, then the dash string of the group IDs plus a dash when groups are given,
   * then the page number and ".epf". With base "rep", no groups and page 0, the page is raised to
   * 1 and the file is "rep1.epf".
   */
  private ReportStream buildEpfLoader(int[] groupIDs, int page, Listener listener)
  {
    StringBuffer filename = new StringBuffer(super.reportName);
    if (groupIDs != null)
      filename.append(IntArrayUtil.toDashString(groupIDs)).append("-");

    if (page < 1)
      page = 1;

    filename.append(page).append(".epf");

    return new FileSource(super.host, new File(filename.toString()), listener);
  }

  /**
   * Named like an .epf page but with no page number and no trailing dash: base "rep" with no
   * groups gives "rep.etf".
   */
  private ReportStream buildEtfLoader(int[] groupIDs, Listener listener)
  {
    StringBuffer filename = new StringBuffer(super.reportName);
    if (groupIDs != null)
      filename.append(IntArrayUtil.toDashString(groupIDs));

    filename.append(".etf");

    return new FileSource(super.host, new File(filename.toString()), listener);
  }
}
