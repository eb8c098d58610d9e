package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;

import java.util.Map;

/**
 * Class that provides functionality for creating conditional formatting formulas
 * for the <code>ConditionallyFormattable</code> element.
 * The command does not ensure that it's running in a transaction.
 */
public class GenerateFormulasForElementCommand extends ReportCommand<ReportDocument>{
    /**
     * Maps each condition formula element to the text that will be added to it.
     */
    private Map<ConditionFormulaElement,String> formattingFormulas;
    
    public GenerateFormulasForElementCommand( ReportDocument doc , String description , Map<ConditionFormulaElement,String> formulas ){
        super(doc , description  );
        formattingFormulas = formulas;
    }
    
    @Override
    protected void doCommand() throws Throwable {
        // Each key is handled once, in the map's iteration order. An empty map leaves the report
        // unchanged. The caller has to supply the transaction.
        for (ConditionFormulaElement formula :formattingFormulas.keySet()){
            formula.add( formattingFormulas.get( formula ) );
        }
    }
}//GenerateFormulasForElementCommand
