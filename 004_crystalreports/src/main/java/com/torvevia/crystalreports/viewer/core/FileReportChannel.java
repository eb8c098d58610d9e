/*
 * Serves reports from files on local disk. The constructor reduces the given path to a base name.
 * execute then builds a file name from that base, the context's group path and its page number,
 * and hands the file to a FileInputSource. The capability queries shown return false, and the
 * getters and setters return null or false, so refresh, export, print, search, drill-down, group
 * tree, logon and prompting are all off.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.io.FileNotFoundException;

class FileReportChannel extends ReportChannel
{
  public FileReportChannel(Owner listener, String mainName, String subName)
    throws FileNotFoundException
  {
    super(listener, mainName, subName);

    // The extension check ignores case, so "Sales.EPF" also loses its last four characters.
    if ((this.basePath.toLowerCase().endsWith(".epf")) || (this.basePath.toLowerCase().endsWith(".etf")))
    {
      this.basePath = this.basePath.substring(0, this.basePath.length() - 4);
    }

    // Drop the trailing page number and group path digits
    String trimmed = "";
    // Scans from the end for the last character that is neither a digit nor a dash, e.g.
    // "sales12-3" becomes "sales". A name made only of digits and dashes leaves trimmed empty, so
    // the base becomes the empty string.
    for (int i = this.basePath.length() - 1; i >= 0; i--) {
      char c = this.basePath.charAt(i);
      if ((!Character.isDigit(c)) && (c != '-')) {
        trimmed = this.basePath.substring(0, i + 1);
        break;
      }
    }
    this.basePath = trimmed;

    // The first page file at the top level must be readable, e.g. base "sales" needs "sales1.epf";
    // otherwise construction fails.
    String fileName = this.basePath + "1.epf";
    if (!new File(fileName).canRead())
      throw new FileNotFoundException("The file \"" + fileName + "\" does not exist.");
    setDisplayName(subName);
  }

  public void setDisplayName(String name)
  {
    super.setDisplayName(name);

    // Falls back to the base name without its directories, e.g. "sales" for the base
    // "/data/sales".
    if (this.displayName == null)
      this.displayName = new File(this.basePath).getName();
  }

  public String getReportSource() {
    return null;
  }

  public boolean setPassword(String password) { return false; } 
  public String getPassword() {
    return null;
  }
  public boolean canRefresh() {
    return false;
  }
  public String getLocalUrl() {
    return null;
  }
  public boolean setLocalUrl(String localURL) {
    return false;
  }
  public boolean canExport() {
    return false;
  }
  public String getUserName() {
    return null;
  }
  public boolean setUserName(String name) {
    return false;
  }
  public boolean canPrint() {
    return false;
  }
  public boolean canSearch() {
    return false;
  }
  public boolean canDrillDown() {
    return false;
  }
  public boolean canGroupTree() {
    return false;
  }
  public boolean canLogon() {
    return false;
  }
  public boolean canPrompt() {
    return false;
  }
  public boolean setParameterFixed(int parameterIndex, boolean fixed) {
    return false;
  }
  public boolean isServerSide() {
    return false;
  }
  public void execute(Context context, ViewerOptions options) {
    ReportStream task = createTask(context, options);
    if (task != null)
      task.init();
  }

  private ReportStream createTask(Context context, ViewerOptions options)
  {
    // Kind 1 selects a page (.epf) file and kind 2 an .etf file; any other kind yields null, and
    // execute then does nothing.
    switch (context.getKind())
    {
    case 1:
      return createEpfTask(context, options);
    case 2:
      return createEtfTask(context, options);
    }
    return null;
  }

  private ReportStream createEpfTask(Context context, ViewerOptions options)
  {
    int[] path = context.getPath();
    int pageNumber = context.getPageNumber();

    StringBuffer fileName = new StringBuffer(this.basePath);
    if (path != null)
      fileName.append(IntArrayUtil.toDashString(path)).append("-");
    // Page numbers below 1 are read as page 1, so base "sales" with no path and page 0 opens
    // "sales1.epf"; with a path, a dash separates the path text from the page number.
    if (pageNumber < 1)
      pageNumber = 1;
    fileName.append(pageNumber).append(".epf");

    return new FileInputSource(this.owner, context, new File(fileName.toString()), options);
  }

  private ReportStream createEtfTask(Context context, ViewerOptions options)
  {
    int[] path = context.getPath();
    StringBuffer fileName = new StringBuffer(this.basePath);
    if (path != null)
      fileName.append(IntArrayUtil.toDashString(path));
    // Unlike page files, no dash or page number follows the path; with no path, base "sales" gives
    // "sales.etf".
    fileName.append(".etf");

    return new FileInputSource(this.owner, context, new File(fileName.toString()), options);
  }
}
