package com.torvevia.crystalreports.eclipseideintegration;

import com.torvevia.crystalreports.designer.core.problems.IProblem;
import com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemEnabledEditorPart;
import com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemPartManager;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.EditPart;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * A ProblemPartManager for a given resource and editor part.
 */
class ProblemPartManager implements IProblemPartManager
{
	private final IResource resource;
	/**
	 * Holds the problem list last set for each EditPart, so an unchanged update can be skipped and
	 * the old list's markers found again.
	 */
	private final HashMap<EditPart, List<IProblem>> problemMap = new HashMap<EditPart, List<IProblem>>();
	private final String markerType;
	/**
	 * Marker attribute holding the problem id; clearProblems matches on it to delete only the
	 * markers of one EditPart's problems.
	 */
	private static final String MARKER_PROBLEM = "problem";

	/**
	 * @param part
	 * @return a ProblemPartManager for the part
	 */
	public static ProblemPartManager create(IProblemEnabledEditorPart part)
	{
		//only file editor inputs get markers
		IEditorInput editorInput = part.getEditorInput();
		if (!(editorInput instanceof IFileEditorInput)) return null;
		IFileEditorInput fileInput = (IFileEditorInput)editorInput;
		IResource resource = fileInput.getFile();
		String markerType = part.getMarkerType();
		if (resource == null || markerType == null) return null;
		
		// Records which editor page class owns this marker type, so ProblemPartMarkerHandler can
		// bring that page forward when a marker is opened.
		ProblemPartMarkerHandler.associate(markerType, (Class) part.getClass());
		return new ProblemPartManager(resource, markerType);
	}
	
	private ProblemPartManager(IResource resource, String markerType)
	{
		this.resource = resource;
		this.markerType = markerType;
	}
	
				
	/**
	 * Sets the list of problems for the given EditPart.  Updates all the markers accordingly.
	 * @param problems
	 * @param part
	 */
	public void updateProblems(List<IProblem> problems, EditPart part)
	{
		try{
			if (resource == null) return;
			List<IProblem> oldProblems = problemMap.get(part);
			if (oldProblems != null)
			{
				// An equal list means the markers already match, so nothing is deleted and
				// rebuilt.
				if (oldProblems.equals(problems))
					return;
				// Old markers are deleted before new ones are made, so a problem kept in both
				// lists ends up with exactly one marker.
				clearProblems(oldProblems);
			}
			if (problems == null)
				problemMap.remove(part);
			else
			{
				problemMap.put(part, problems);
				for(IProblem problem : problems)
					createProblemMarker(problem);
			}
		}catch(CoreException e)
		{
			ErrorService.handleError(e);
		}
	}

	
	
	
	
	/**
	 * Clear all problems in the given list, or all problem-typed markers
	 * if list is null
	 * @param problems
	 */
	private void clearProblems(List<IProblem> problems)
	{
		try{
			if (resource == null) return;
			// Looks up every marker of this type on the resource, not just this part's; the id
			// check below narrows the set before deleting.
			IMarker[] markers = resource.findMarkers(markerType, true, IResource.DEPTH_INFINITE);
			for (IMarker marker : markers)
			{
				String problemId = (String) marker.getAttribute(MARKER_PROBLEM);
				if (problems == null || isProblemInCollection(problems,problemId))
					marker.delete();
			}
		}
		catch(CoreException ex)
		{
			ErrorService.handleError(ex);
		}
	}

	
	
	
	/**
	 * @param problems
	 * @param problemId
	 * @return true if problemId is in problems
	 */
	private boolean isProblemInCollection(List<IProblem> problems, String problemId)
	{
		for(IProblem problem: problems)
		{
			// A problem with a null id throws here; a marker with no id attribute never matches a
			// non-null id.
			if (problem.getId().equals(problemId)) return true;
		}
		return false;
	}


	private void createProblemMarker(IProblem problem) 
	throws CoreException
	{
		Map<String,Object> map = new HashMap<String,Object>();
		map.put(IMarker.MESSAGE,problem.getDescription());
		// Problem markers are always warnings, whatever the problem is.
		map.put(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
		map.put(MARKER_PROBLEM,problem.getId());
		MarkerUtilities.createMarker(resource, map, markerType);
	}
	
}
