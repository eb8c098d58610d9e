// Stand-in for the report engine SDK (not served by any registry): a top/bottom N group sort.
package com.dranetor.sdk.occa.report.data;

public class TopNSort extends Sort implements ITopNSort
{
	private TopNConditionFormulas conditionFormulas = new TopNConditionFormulas();
	private boolean discardOthers;
	private int NIndividualGroups = 5;
	private String notInTopBottomName;
	private double percentageValue;
	private boolean withTies;

	public TopNConditionFormulas getConditionFormulas()
	{
		return conditionFormulas;
	}

	public void setConditionFormulas(TopNConditionFormulas conditionFormulas)
	{
		this.conditionFormulas = conditionFormulas;
	}

	public boolean getDiscardOthers()
	{
		return discardOthers;
	}

	public void setDiscardOthers(boolean discardOthers)
	{
		this.discardOthers = discardOthers;
	}

	public int getNIndividualGroups()
	{
		return NIndividualGroups;
	}

	public void setNIndividualGroups(int NIndividualGroups)
	{
		this.NIndividualGroups = NIndividualGroups;
	}

	public String getNotInTopBottomName()
	{
		return notInTopBottomName;
	}

	public void setNotInTopBottomName(String notInTopBottomName)
	{
		this.notInTopBottomName = notInTopBottomName;
	}

	public double getPercentageValue()
	{
		return percentageValue;
	}

	public void setPercentageValue(double percentageValue)
	{
		this.percentageValue = percentageValue;
	}

	public boolean getWithTies()
	{
		return withTies;
	}

	public void setWithTies(boolean withTies)
	{
		this.withTies = withTies;
	}
}
