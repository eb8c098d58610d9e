/*
 * Compiles a document's formulas one after another, running each compile on the UI thread. The
 * problems of each formula go to a ProblemUpdater, which rewrites markers by a running index;
 * after the loop, run tells it the pass is finished so leftover markers are deleted. The updater
 * exists only when the document has an annotation model. setCancelled, or a failed compile on a
 * closed document, stops the loop after the current formula, and nextFormula keeps the place.
 */
package com.torvevia.crystalreports.designer.formulapage.compile;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.formula.CrystalFormulaFacade;
import com.torvevia.crystalreports.designer.core.formula.IFormulaProblem;
import com.torvevia.crystalreports.designer.core.util.thread.CancellableRunnable;
import com.torvevia.crystalreports.designer.formulapage.FormulaDocument;
import com.torvevia.crystalreports.designer.formulapage.configuration.ProblemManager;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;
import java.util.concurrent.CancellationException;

import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Display;

/**
 * A runnable that compiles all formulas in a formula document.
 */
class CompileRunnable
    implements CancellableRunnable
{
    private final ProblemUpdater problemUpdater;
    private final List<FormulaEditable> formulas;
    /**
     * Index of the next formula to compile; it only grows, so a later run resumes after the last
     * compiled formula instead of starting over.
     */
    private int nextFormula = 0;
    /**
     * Written inside the UI-thread runnable and read on this thread once syncExec returns; reset
     * to null before each formula so a failed compile passes null to the updater.
     */
    private List<IFormulaProblem> problems = null;
    private boolean cancelled = false;
    private boolean compiledCurrent = false;
    
    /**
     * Initializes a new instance of the <code>CompileRunnable</code> class.
     */
    CompileRunnable(FormulaDocument formulaDoc)
    {
        assert formulaDoc != null;
        problemUpdater = formulaDoc.getAnnotationModel() == null ? null : new ProblemUpdater(new ProblemManager(formulaDoc));
        formulas = formulaDoc.getAllFormulas();
    }
    
    
    public void run()
    {
        compileAllFormulas();
        if (problemUpdater != null)
        {
            problemUpdater.formulaCompilationFinished();
        }
    }
    
    
    public void setCancelled(boolean newCancelled)
    {
        this.cancelled = newCancelled;
    }
    
    
    private void compileAllFormulas()
    {
        if (formulas == null || formulas.size() == nextFormula)
        {
            return;
        }

        // Cancellation is checked only between formulas, so a compile already under way finishes
        // first.
        while (nextFormula < formulas.size() && !cancelled)
        {
            problems = null;
            compileFormula(formulas.get(nextFormula));
            if (problemUpdater != null)
            {
                // Called even when problems is null; ProblemUpdater ignores null and empty lists,
                // so such a formula changes no markers.
                problemUpdater.consumeProblems(problems);
            }
            nextFormula++;
        }
    }
    
    
    private void compileFormula(final FormulaEditable formula)
    {
        compiledCurrent = false;
        // Retry on the UI thread until no modal context is running
        while (!compiledCurrent)
        {
            Display.getDefault().syncExec(new Runnable()
            {
                public void run()
                {
                    // While a modal context is running the compile is put off: the flag stays
                    // false, and the outer loop sleeps 100 ms and tries again.
                    if(ModalContext.getModalLevel() == 0)
                    {
                        compiledCurrent = true;
                        problems = internalCompileFormula(formula);
                    }
                }
            });
            if (!compiledCurrent)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    // Ignore
                }
            }
        }
    }
    
    
    private List<IFormulaProblem> internalCompileFormula(FormulaEditable formula)
    {
        try
        {
            return CrystalFormulaFacade.compile(formula);
        }
        catch (ReportSDKException e)
        {
            // Once the main document is closed the error is not reported; the pass is cancelled
            // and the remaining formulas are skipped.
            if (!formula.getDocument().getMainDocument().isOpen())
            {
                setCancelled(true);
            }
            else
            {
                ErrorService.handleErrorDiscreet(e);
            }
        }
        catch (CancellationException e)
        {
            // A cancelled compile also stops the remaining formulas, and the null result records
            // no problems for this one.
            setCancelled(true);
        }
        return null;
    }
}
