// Stand-in for the report engine SDK (not served by any registry): a condition formula of a group, sort or other data object.
package com.dranetor.sdk.occa.report.data;

public class DataConditionFormula extends Formula implements IDataConditionFormula
{
}
