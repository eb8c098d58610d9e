package com.torvevia.crystalreports.designer.core.elements.fields;

import static com.torvevia.crystalreports.designer.core.elements.fields.SummaryOperation.*;

import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartSummaryElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ISummaryField;

public final class SummaryHelper
{
    
    /**
     * Order matters: the first entry is the fallback when an operation becomes invalid, so sum
     * leads the numeric lists.
     */
    private static final SummaryOperation[] ALL = 
        {sum, average, variance, standardDeviation, maximum, minimum, count, distinctCount, correlation, covariance, median, mode, nthLargest, nthSmallest, nthMostFrequent, percentile, popVariance, popStandardDeviation, weightedAvg};
    private static final SummaryOperation[] NONE = new SummaryOperation[0];

    private static final SummaryOperation[] CROSSTAB_RUNNING_TOTAL_NUMERIC = 
        {sum, count, distinctCount};
    // valid summary operations for non-numeric, non-percentage fields.
    private static final SummaryOperation[] NON_NUMERIC_NON_PERCENTAGE = 
    	{SummaryOperation.maximum, SummaryOperation.minimum, count, distinctCount, SummaryOperation.mode, nthLargest, nthSmallest, nthMostFrequent};
    //The percentage of summary operations that do still work on non-numerics- count and distinctCount.
    private static final SummaryOperation[] NON_NUMERIC_PERCENTAGE =
        {count, SummaryOperation.distinctCount};
    
    // valid summary operations for numerical fields with percentage of summaries turned on.
    private static final SummaryOperation[] NUMERIC_PERCENTAGE = 
        {SummaryOperation.sum, average, maximum, minimum, count, distinctCount};
    
    //=================================================================================================
    /**
     * @param runningTotal the running total in question
     * @param summarizedField the field to be summarized by the running total
     * @return the valid operations for the running total
     */
    public static SummaryOperation[] getValidRunningTotalOperations(RunningTotalElement runningTotal, IField summarizedField)
    {
        // A memo field gives an empty list, so no operation is valid for it.
        if (FieldHelper.isMemo(summarizedField))
        {
            return NONE;
        }
        else
        {
            boolean isNumeric = FieldHelper.isNumeric(summarizedField);
            if (isNumeric)
            {
                // A numeric cross-tab running total is limited to sum, count and distinct count.
                if (runningTotal instanceof CrossTabMember)
                {
                    return CROSSTAB_RUNNING_TOTAL_NUMERIC;
                }
                else
                {
                    return ALL;
                }
            }
            else if (runningTotal.getClass().equals(RunningTotalElement.class))
            {
                return NON_NUMERIC_NON_PERCENTAGE;
            }
            else
            {
                return NON_NUMERIC_PERCENTAGE;
            }
        }

    }
    
    //=================================================================================================
    /**
     * @param summary The summary in question.
     * @return returns an array of valid summary operation types that can be applied
     * to the input summary.
     * @param summarizedField the field to be summarized by the passed SummaryElement.
     */
    @SuppressWarnings("unchecked")
    public static SummaryOperation[] getValidSummaryOperations(SummaryElement summary, IField summarizedField)
    {
        if (FieldHelper.isMemo(summarizedField))
        {
            return NONE;
        }
        
        ISummaryField summaryField = (ISummaryField) summary.getField();
        
        boolean isNumeric = FieldHelper.isNumeric(summarizedField);
        boolean isPercentageSummary = summaryField.isPercentageSummary();
        
        // The percentage-of flag narrows numeric operations to ones that can be shown as a
        // percentage.
        if (isNumeric && isPercentageSummary)
        {
            return NUMERIC_PERCENTAGE;
        }
        else if (isNumeric)
        {            
            return ALL;
        }
        else if (isPercentageSummary)
        {
            return NON_NUMERIC_PERCENTAGE;
        }
        else if (summary instanceof ChartSummaryElement)
        {
            return NON_NUMERIC_PERCENTAGE;
        }
        else
        {
            return NON_NUMERIC_NON_PERCENTAGE;
        }
    }


}
