package com.torvevia.crystalreports.designer.uibase.exporting;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.regex.Pattern;

/**
 * Exporting option class for PageRange editing when exporting to a file.
 */
public class PageRangeValueType extends TextFieldExportingOption
{
  // Enter a page range, e.g., "1-3,5,7"
  protected static final Pattern VALID_PATTERN = Pattern.compile("\\s*\\d+\\s*(-\\s*\\d+\\s*)?(,\\s*\\d+\\s*(-\\s*\\d+\\s*)?)*");
  
  private boolean multipleRangesAllowed;

  public PageRangeValueType (final IParentToExportingOption dialog, final PropertyBag pb)
  {
    super(dialog, pb);
    this.multipleRangesAllowed = false;

    assert pb.getStringValue ("ValueType").equals ("PAGERANGE");

    this.multipleRangesAllowed = isFlagEnabled ("allowMultiplePageRanges", pb);
  }
  
	/**
	 * Returns a non-null error reason string if the user specified page range errors.  Returns <code>null</code> if the the page range is ok.
	 */
  @Override
  protected String getErrorMessage (final String text)
  {
    if (!VALID_PATTERN.matcher(text).matches())
    {
      return UIBaseResources.editor_action_export_options_invalidPageRangeData;
    }

    // Does it contain a ',' (which means more than one page range)
    final int indexOfComma = text.indexOf (',');
    if (indexOfComma > -1)
    {
      if (!this.multipleRangesAllowed)
      {
        return UIBaseResources.editor_action_export_options_cannotExportMultiplePageRanges;
      }
    }

    return null; // no errors
  }
  
}
