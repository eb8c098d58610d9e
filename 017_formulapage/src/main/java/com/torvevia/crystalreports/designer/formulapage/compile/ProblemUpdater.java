package com.torvevia.crystalreports.designer.formulapage.compile;

import com.torvevia.crystalreports.designer.core.formula.IFormulaProblem;
import com.torvevia.crystalreports.designer.formulapage.configuration.ProblemManager;

import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;

/**
 * Updates formula problem markers.
 */
class ProblemUpdater
{
    /**
     * Counts problems reported across all formulas in one compile run, giving the marker slot to
     * reuse; it is never reset, so each run needs a new updater.
     */
    private int currentProblemIndex = 0;
    private final ProblemManager problemManager;


    /**
     * 
     * Initializes a new instance of the <code>ProblemUpdater</code> class.
     * 
     * @param pm
     *            The problem manager associated with the formula document.
     */
    public ProblemUpdater(ProblemManager pm)
    {
        problemManager = pm;
        assert problemManager != null;
    }


    /**
     * Modifies the problem markers based on the results of the most recent
     * compilation. 
     * 
     * @param problems
     *            List of problems in the current formula.
     */
    public void consumeProblems(List<IFormulaProblem> problems)
    {
        // Null or empty input leaves the index unchanged, so the next formula's problems reuse the
        // same marker slots.
        if (problems == null || problems.isEmpty())
        {
            return;
        }
        
        for (IFormulaProblem prob : problems)
        {
            try
            {
                problemManager.modifyProblemMarker(currentProblemIndex, prob);
                currentProblemIndex++;
            }
            catch (BadLocationException e)
            {
                // Marker failures are wrapped unchecked and abort the compile run on its worker
                // thread.
                throw new RuntimeException(e);
            }
            catch (CoreException e)
            {
                throw new RuntimeException(e);
            }
            
        }
    }


    /**
     * Clears any extraneous problem markers, which may exist if the last
     * compilation found less errors than previous compilations of the formula.
     */
    public void formulaCompilationFinished()
    {
        try
        {
            IMarker[] markers = problemManager.getAllProblemMarkers();
            // Markers at or past the index are stale from an earlier compile with more problems;
            // e.g. 3 reported problems and 5 markers deletes markers 3 and 4.
            while (currentProblemIndex < markers.length)
            {
                markers[currentProblemIndex].delete();
                currentProblemIndex++;
            }
        }
        catch (CoreException e)
        {
            throw new RuntimeException(e);
        }
    }

}
