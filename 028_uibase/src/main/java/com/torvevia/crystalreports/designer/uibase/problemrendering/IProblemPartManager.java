package com.torvevia.crystalreports.designer.uibase.problemrendering;

import com.torvevia.crystalreports.designer.core.problems.IProblem;

import java.util.List;

import org.eclipse.gef.EditPart;

/**
 * Keeps the problems reported for each edit part of an editor (for example as markers); a null
 * list clears the part's problems.
 */
public interface IProblemPartManager
{
    /**
     * Passing null clears the part's problems rather than being an error.
     */
    void updateProblems(List<IProblem> problems, EditPart part);
}
