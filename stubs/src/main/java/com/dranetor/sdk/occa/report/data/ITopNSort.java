// Stand-in for the report engine SDK (not served by any registry): a top/bottom N group sort.
package com.dranetor.sdk.occa.report.data;

public interface ITopNSort extends ISort
{
	TopNConditionFormulas getConditionFormulas();

	void setConditionFormulas(TopNConditionFormulas conditionFormulas);

	boolean getDiscardOthers();

	void setDiscardOthers(boolean discardOthers);

	int getNIndividualGroups();

	void setNIndividualGroups(int NIndividualGroups);

	String getNotInTopBottomName();

	void setNotInTopBottomName(String notInTopBottomName);

	double getPercentageValue();

	void setPercentageValue(double percentageValue);

	boolean getWithTies();

	void setWithTies(boolean withTies);
}
