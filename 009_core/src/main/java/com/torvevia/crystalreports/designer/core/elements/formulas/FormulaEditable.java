/*
 * Declares elements whose formula can be edited, and the Formula operations they expose: building
 * a text-change command and a property bag, reading syntax and text, and compiling to
 * FormulaErrors. FormulaDelegate is the implementation that ships alongside it.
 */
package com.torvevia.crystalreports.designer.core.elements.formulas;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
import com.dranetor.sdk.occa.report.formulaservice.FormulaErrors;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * interface for an 'editable Formula' element.
 */
public interface FormulaEditable extends IElement {

    public interface Formula {
        /**
         * SDK syntax values, returned as codes by getSyntax; they are not the 0/1 property
         * indices.
         */
        int BASIC = FormulaSyntax.basic.value();
        int CRYSTAL = FormulaSyntax.crystal.value();
        int SQL = FormulaSyntax.SQL.value();

        ReportCommand createSetTextCommand(String text, String description);

        CorePropertyBag createProperties();

        public int getSyntax();

        public String getText();

        public FormulaErrors compile() throws ReportSDKException;
    }

    public Formula getFormula();
}
