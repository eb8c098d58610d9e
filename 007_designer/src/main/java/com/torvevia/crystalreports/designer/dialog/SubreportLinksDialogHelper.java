package com.torvevia.crystalreports.designer.dialog;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class used by SubreportLinksDialog; its methods are kept apart from the GUI.
 *
 */
public class SubreportLinksDialogHelper
{
    /**
     * Determines how similar two strings are by comparing their common substrings
     *
     * @param str1 - Original string to compare
     * @param str2 - target string to compare the original against
     * @return compare - percentage of similarity between the two strings
     */
    public static double determineStringSimilarity(String str1, String str2)
    {
        // subStr1 starts empty, so a first pass that does not fit str1 searches for "", which
        // every string contains.
        String subStr1 = "";
        int substringStart = 0;
        int substringEnd = 1;
        int maxLength = 0;
        int match = 0;
        double matchedPercentage = 0.0d;

        // If either string is null the similarity is 0.0.
        if (str1 != null && str2 != null)
        {

            // Determine longer field name
            if (str1.length() >= str2.length())
            {
                maxLength = str1.length();
            }
            else
            {
                maxLength = str2.length();
            }

            // The scan slides a window over str1. The window grows while its text occurs in str2
            // and moves its start forward when it does not.
            for (int j = 0; j < str1.length(); j++)
            {
                for (int i = 0; i < str1.length(); i++)
                {
                    // A window past the end of str1 keeps the last substring taken rather than
                    // going out of bounds.
                    if (substringStart <= str1.length() && substringEnd <= str1.length())
                    {
                        subStr1 = str1.substring(substringStart, substringEnd);
                    }

                    if (str2.contains(subStr1))
                    {
                        // Once the window has grown past the end of str1, this pass stops growing
                        // it.
                        if (substringEnd > str1.length())
                        {
                            break;
                        }
                        substringEnd++;
                        // Make sure that "substrings" of 2 characters or more
                        // match, not just
                        // single characters
                        if (subStr1.length() > 2)
                        {
                            // For every longer substring that matches increment
                            // the match
                            // count
                            match++;
                            // The score is the count of matching windows longer than 2 characters
                            // divided by the longer length. For example, 3 such matches with a
                            // longest name of 10 characters gives 0.3.
                            matchedPercentage = (double) match / (double) maxLength;
                        }
                    }
                    else
                    {
                        // When the window catches up with its end, the end is pushed forward so
                        // the window never becomes empty.
                        substringStart++;
                        if (substringStart == substringEnd && substringEnd <= str1.length())
                        {
                            substringEnd++;
                        }
                    }
                }
            }
        }
        return matchedPercentage;
    }

    /**
     * Retrieve the list of fields valid for creating a subreport link
     * @param subreport field reference to the subreport
     * @return List<IElement> of fields to be used as subreport links
     * @throws ReportSDKException
     */
    public static List<IElement> getSubreportFieldsForLinking(ISubreportElement subreport) throws ReportSDKException
    {
        // The candidate order is parameters, then formulas, then data fields. Callers pick by this
        // order when similarity scores are equal.
        ReportDocument subreportDocument = subreport.getSubreportDocument();
        List<IElement> subreportFields = new ArrayList<IElement>();
        subreportFields.addAll(subreportDocument.getParameterContainer().getAllParameters());
        subreportFields.addAll(subreportDocument.getFormulaContainer().getChildren());
        subreportFields.addAll(subreportDocument.getDataElement().getAllFields());

        return subreportFields;
    }

    /**
     * Used to verify whether the subreport has no fields valid for linking.
     * @param subreport - field reference to the subreport
     * @return true if the subreport has no fields valid for linking, false otherwise or on error
     */
    public static boolean isSubreportEmpty(ISubreportElement subreport)
    {
        try
        {
            List<IElement> subreportFields = getSubreportFieldsForLinking(subreport);
            // Any candidate at all, whether parameter, formula or field, means the subreport is
            // not empty.
            if (subreportFields.size() != 0)
            {
                return false;
            }
        }
        catch (ReportSDKException e)
        {
            e.printStackTrace();
            // An SDK error is reported as "not empty", so the caller does not treat an unreadable
            // subreport as having nothing to link.
            return false;
        }
        return true;
    }
}
