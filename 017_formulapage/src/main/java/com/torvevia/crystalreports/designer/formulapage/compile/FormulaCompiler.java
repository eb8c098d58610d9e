package com.torvevia.crystalreports.designer.formulapage.compile;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.formula.CrystalFormulaFacade;
import com.torvevia.crystalreports.designer.core.util.thread.OnDemandThreadPoolExecutor;
import com.torvevia.crystalreports.designer.core.util.thread.PriorityCompoundCancellableRunnable;
import com.torvevia.crystalreports.designer.formulapage.FormulaDocument;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Formula Compiler allowing deferred formula compilation.
 */
public class FormulaCompiler
{

    /**
     * A single named worker thread, so deferred compilations run one at a time, in order, off the
     * UI thread.
     */
    private static final OnDemandThreadPoolExecutor formulaExecutor = new OnDemandThreadPoolExecutor("FormulaCompiler", 
                                                                                                       1, 5000);
    /*
     * Queue through which all deferred formula compilation runs; a new task for the same main document
     * replaces the pending one.
     */
    private static final PriorityCompoundCancellableRunnable formulaCompileQueue = new PriorityCompoundCancellableRunnable();


    /**
     * Compile a formula.
     * 
     * @param formula
     *            the formula to compile
     */
    public static void compile(FormulaEditable formula)
    {
        try
        {
            // Compiles synchronously on the calling thread; the returned problems are discarded
            // and errors are only reported.
            CrystalFormulaFacade.compile(formula);
        }
        catch (ReportSDKException ex)
        {
            ErrorService.handleErrorDiscreet(ex);
        }
    }


    /**
     * Compile all formulas inside the formula document.
     * 
     * @param formulaDoc
     */
    public static void compileAllFormulas(FormulaDocument formulaDoc)
    {
        // Replacing keyed by the main document means a rapid series of requests for one report
        // collapses into the latest pending compile.
        formulaCompileQueue.replaceTask(new CompileRunnable(formulaDoc), formulaDoc.getReportDocument()
                                                                             .getMainDocument());
        // The shared queue itself is submitted each time and runs whatever tasks are pending when
        // it executes.
        formulaExecutor.execute(formulaCompileQueue);
    }
}
