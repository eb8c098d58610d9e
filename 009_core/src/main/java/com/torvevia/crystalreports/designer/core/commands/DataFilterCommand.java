package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.DataFilterElement;
import com.torvevia.crystalreports.designer.core.filter.TextBasedStatement;
import com.torvevia.crystalreports.designer.core.formula.DataFilterFormulaParser;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;

/**
 * This command alters the underlying SDK filter data structure. The filter data structure is
 * currently represented as a text formula.
 * <p>
 * Do and Undo operations.
 */
public class DataFilterCommand extends ReportCommand<DataFilterElement> {

    private String formulaText;

    public DataFilterCommand(DataFilterElement element, TextBasedStatement statement) {
        super(element, CoreResources.core_element_datafilter_command);
        // Simplify the statement before generating the formula text from it
        statement.simplifyCondition();
        statement.simplifyJoin();
        statement.simplifyNesting();

        DataFilterFormulaParser parser = new DataFilterFormulaParser(element.getDocument());
        // The formula text is produced once, at construction, so later changes to the statement do
        // not affect this command.
        formulaText = parser.generateFormulaText(statement);

        // A null result is stored as empty text, so doCommand never passes null to the filter
        // controller.
        if (formulaText == null) {
            formulaText = StringUtil.EMPTY_STRING;
        }
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
     */
    @Override
    protected void doCommand() throws Throwable {
        getDocument().getDataDefController().getRecordFilterController().setFormulaText(formulaText);
    }
}
