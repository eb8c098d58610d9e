package com.torvevia.crystalreports.viewer.core;

import java.io.File;

/**
 * A job that exports a report to a file.
 */

class ExportFileJob extends TotallerBase   {

  private File file;

  public ExportFileJob (Viewer viewer, Context context, ReportChannel source, File file)
    {
      super (viewer, context, source);
      this.file = file;
    }

  public File getFile ()
    {
      return file;
    }

  /**
   * An export also accepts a null record, so the end of the stream is taken as valid input;
   * after a prompt's resubmit (warning 54) the job is not done and reads the answer.
   */
  boolean processRecord (RecordSource stream)
    {
      if (super.processRecord (stream))
        return true;
      else if (stream == null)
        return isDone();
      else
        return false;
    }

  String describe ()
    {
      StringBuffer buf = new StringBuffer ("ExportFile #");
      buf.append (threadNumber);
      return buf.toString();
    }
}
