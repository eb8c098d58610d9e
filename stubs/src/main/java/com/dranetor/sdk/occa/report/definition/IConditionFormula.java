// Stand-in for the report engine SDK (not served by any registry): the IConditionFormula interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.IFormula;

public interface IConditionFormula extends IFormula
{
}
