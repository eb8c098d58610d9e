// Stand-in for the report engine SDK (not served by any registry): the SummaryOperation enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum SummaryOperation
{
	sum(0),
	average(1),
	variance(2),
	standardDeviation(3),
	maximum(4),
	minimum(5),
	count(6),
	popVariance(7),
	popStandardDeviation(8),
	distinctCount(9),
	correlation(10),
	covariance(11),
	weightedAvg(12),
	median(13),
	percentile(14),
	nthLargest(15),
	nthSmallest(16),
	mode(17),
	nthMostFrequent(18),
	noOperation(20);

	private final int value;

	private SummaryOperation(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static SummaryOperation from_int(int value)
	{
		for (SummaryOperation v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("SummaryOperation: " + value);
	}
}
