/*
 * Wraps each summary operation of the external report SDK in a designer-side constant that pairs
 * the SDK value with a localized label from CoreResources. getInternalValue converts a designer
 * constant to its SDK value. valueOf converts an SDK value back to a designer constant by
 * switching on its integer value(). toString returns the label instead of the constant's name.
 */
package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;

public enum SummaryOperation
{
  /**
   * The SDK value passed here is what getInternalValue returns. valueOf must map that value's
   * integer back to this same constant for a round trip to hold, so a new constant also needs a
   * matching case below.
   */
  average(com.dranetor.sdk.occa.report.data.SummaryOperation.average, CoreResources.core_property_summary_operation_average),
  correlation(com.dranetor.sdk.occa.report.data.SummaryOperation.correlation, CoreResources.core_property_summary_operation_correlation),
  count(com.dranetor.sdk.occa.report.data.SummaryOperation.count, CoreResources.core_property_summary_operation_count),
  covariance(com.dranetor.sdk.occa.report.data.SummaryOperation.covariance, CoreResources.core_property_summary_operation_covariance),
  distinctCount(com.dranetor.sdk.occa.report.data.SummaryOperation.distinctCount, CoreResources.core_property_summary_operation_distinct_count),
  maximum(com.dranetor.sdk.occa.report.data.SummaryOperation.maximum, CoreResources.core_property_summary_operation_maximum),
  median(com.dranetor.sdk.occa.report.data.SummaryOperation.median, CoreResources.core_property_summary_operation_median),
  minimum(com.dranetor.sdk.occa.report.data.SummaryOperation.minimum, CoreResources.core_property_summary_operation_minimum),
  mode(com.dranetor.sdk.occa.report.data.SummaryOperation.mode, CoreResources.core_property_summary_operation_mode),
  nthLargest(com.dranetor.sdk.occa.report.data.SummaryOperation.nthLargest, CoreResources.core_property_summary_operation_nth_largest),
  nthMostFrequent(com.dranetor.sdk.occa.report.data.SummaryOperation.nthMostFrequent, CoreResources.core_property_summary_operation_nth_most_frequent),
  nthSmallest(com.dranetor.sdk.occa.report.data.SummaryOperation.nthSmallest, CoreResources.core_property_summary_operation_nth_smallest),
  percentile(com.dranetor.sdk.occa.report.data.SummaryOperation.percentile, CoreResources.core_property_summary_operation_percentile),
  popStandardDeviation(com.dranetor.sdk.occa.report.data.SummaryOperation.popStandardDeviation, CoreResources.core_property_summary_operation_pop_standard_deviation),
  popVariance(com.dranetor.sdk.occa.report.data.SummaryOperation.popVariance, CoreResources.core_property_summary_operation_pop_variance),
  standardDeviation(com.dranetor.sdk.occa.report.data.SummaryOperation.standardDeviation, CoreResources.core_property_summary_operation_standard_deviation),
  sum(com.dranetor.sdk.occa.report.data.SummaryOperation.sum, CoreResources.core_property_summary_operation_sum),
  variance(com.dranetor.sdk.occa.report.data.SummaryOperation.variance, CoreResources.core_property_summary_operation_variance),
  weightedAvg(com.dranetor.sdk.occa.report.data.SummaryOperation.weightedAvg, CoreResources.core_property_summary_operation_weighted_avg),
  noOperation(com.dranetor.sdk.occa.report.data.SummaryOperation.noOperation, ""); //$NON-NLS-1$
	
  /**
   * SDK counterpart of this constant, returned unchanged by getInternalValue.
   */
  private final com.dranetor.sdk.occa.report.data.SummaryOperation internalValue;

  /**
   * Label returned by toString; name() still gives the constant's identifier.
   */
  private final String description;
  
  /**
   * Matches on the integer from value(), not on the SDK object, so any SDK instance carrying the
   * same integer gives the same constant. For example, a value() of 0 returns sum and 20 returns
   * noOperation. A null argument throws NullPointerException at the value() call.
   */
  public static SummaryOperation valueOf(com.dranetor.sdk.occa.report.data.SummaryOperation eromValue)
  {
    switch (eromValue.value())
    {
      case 1:
        return average;
      case 10:
        return correlation;
      case 6:
        return count;
      case 11:
        return covariance;
      case 9:
        return distinctCount;
      case 4:
        return maximum;
      case 13:
        return median;
      case 5:
        return minimum;
      case 17:
        return mode;
      case 15:
        return nthLargest;
      case 18:
        return nthMostFrequent;
      case 16:
        return nthSmallest;
      case 20:
        return noOperation;
      case 14:
        return percentile;
      case 8:
        return popStandardDeviation;
      case 7:
        return popVariance;
      case 3:
        return standardDeviation;
      case 0:
        return sum;
      case 2:
        return variance;
      case 12:
        return weightedAvg;
      // An integer with no case fails this assertion only when assertions are enabled. With them
      // disabled the method returns null, so callers can receive null for an unmapped SDK value.
      default:
        assert false;
        return null;
    }
  }

  private SummaryOperation(com.dranetor.sdk.occa.report.data.SummaryOperation internalValue, String description)
  {
    // Both checks run only with assertions enabled; otherwise a null would be stored and later
    // come back from getInternalValue or toString.
    assert internalValue != null;
    assert description != null;
    this.internalValue = internalValue;
    this.description = description;
  }

  public com.dranetor.sdk.occa.report.data.SummaryOperation getInternalValue()
  {
    return internalValue;
  }

  /**
   * Because this overrides Enum.toString, string concatenation shows the label. Where the
   * identifier is needed, use name(), which is what the built-in valueOf(String) expects.
   */
  @Override
  public String toString()
  {
    return description;
  }
}
