package com.torvevia.crystalreports.designer.uibase.problemrendering;

import com.torvevia.crystalreports.designer.core.problems.IProblem;
import com.torvevia.crystalreports.designer.core.problems.IProblemProvider;

import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * An edit part whose model may report problems: on each refresh the figure gets the part's
 * problem painter while the model has problems (none otherwise), and the problems go to the
 * problem part manager of the editor, when the root edit part offers one.
 */
public abstract class AbstractProblemEnabledPart extends AbstractGraphicalEditPart
{
    private IProblemFigurePainter problemPainter;

    /**
     * @return the painter used on this part's figure while its model has problems
     */
    protected IProblemFigurePainter createProblemPainter()
    {
        return DefaultProblemFigurePainter.getInstance(false);
    }

    public void refresh()
    {
        // Problems are refreshed after the part's own refresh, so the figure is already up to date
        // when the painter is set.
        super.refresh();
        refreshProblems();
    }

    public void removeNotify()
    {
        IProblemPartManager manager = getProblemPartManager();
        if (manager != null)
        {
            // Null tells the manager to forget this part. This happens before super.removeNotify,
            // while the part still reaches its root.
            manager.updateProblems(null, this);
        }
        super.removeNotify();
    }

    /**
     * @return the problems of the model, or null when it has none
     */
    protected List<IProblem> getProblems()
    {
        if (getModel() instanceof IProblemProvider)
        {
            List<IProblem> problems = ((IProblemProvider) getModel()).getProblems();
            // An empty list counts as no problems, so the figure and the manager both see null.
            if (problems != null && !problems.isEmpty())
            {
                return problems;
            }
        }
        return null;
    }

    protected void refreshProblems()
    {
        List<IProblem> problems = getProblems();
        IFigure figure = getFigure();
        if (figure instanceof IProblemEnabledFigure)
        {
            // The painter is created on the first problems and then kept for later ones.
            if (problems != null && problemPainter == null)
            {
                problemPainter = createProblemPainter();
            }
            ((IProblemEnabledFigure) figure).setProblemPainter(problems != null ? problemPainter : null);
        }
        // The manager is told on every refresh, with null once the problems are gone.
        IProblemPartManager manager = getProblemPartManager();
        if (manager != null)
        {
            manager.updateProblems(problems, this);
        }
    }

    private IProblemPartManager getProblemPartManager()
    {
        RootEditPart root = getRoot();
        if (!(root instanceof IProblemEnabledRootEditPart))
        {
            return null;
        }
        // The adapter may be null, and then no problems are reported.
        return Platform.getAdapterManager().getAdapter(root, IProblemPartManager.class);
    }
}
