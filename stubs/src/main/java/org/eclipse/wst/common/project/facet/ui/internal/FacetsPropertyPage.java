// Stands in for WTP's Project Facets property page (org.eclipse.wst.common.project.facet.ui, not served): lists the
// facets with their versions, the installed ones checked, and applies the changes through the facet core (Debian's),
// as install, uninstall and version-change actions, so that the facets' own delegates run.
package org.eclipse.wst.common.project.facet.ui.internal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.wst.common.project.facet.core.IActionDefinition;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProject.Action;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public class FacetsPropertyPage extends PropertyPage
{
	private IFacetedProject project;
	private final Map<IProjectFacet, Button> checks = new LinkedHashMap<IProjectFacet, Button>();
	private final Map<IProjectFacet, Combo> versions = new LinkedHashMap<IProjectFacet, Combo>();

	protected Control createContents(Composite parent)
	{
		noDefaultAndApplyButton();
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		try
		{
			project = ProjectFacetsManager.create(getElement().getAdapter(IProject.class));
		}
		catch (CoreException e)
		{
			setErrorMessage(e.getMessage());
		}
		if (project == null)
			return composite;
		List<IProjectFacet> facets = new ArrayList<IProjectFacet>(ProjectFacetsManager.getProjectFacets());
		facets.sort(Comparator.comparing(IProjectFacet::getLabel));
		for (IProjectFacet facet : facets)
		{
			IProjectFacetVersion installed = project.getInstalledVersion(facet);
			Button check = new Button(composite, SWT.CHECK);
			check.setText(facet.getLabel());
			check.setSelection(installed != null);
			Combo combo = new Combo(composite, SWT.READ_ONLY);
			for (IProjectFacetVersion version : facet.getVersions())
				combo.add(version.getVersionString());
			combo.setText((installed != null ? installed : facet.getDefaultVersion()).getVersionString());
			checks.put(facet, check);
			versions.put(facet, combo);
		}
		return composite;
	}

	public boolean performOk()
	{
		if (project == null)
			return true;
		Set<Action> actions = new HashSet<Action>();
		try
		{
			for (IProjectFacet facet : checks.keySet())
			{
				IProjectFacetVersion installed = project.getInstalledVersion(facet);
				IProjectFacetVersion chosen = facet.getVersion(versions.get(facet).getText());
				if (!checks.get(facet).getSelection())
				{
					if (installed != null)
						actions.add(action(Action.Type.UNINSTALL, installed));
				}
				else if (installed == null)
					actions.add(action(Action.Type.INSTALL, chosen));
				else if (installed != chosen)
					actions.add(action(Action.Type.VERSION_CHANGE, chosen));
			}
			project.modify(actions, null);
			return true;
		}
		catch (CoreException e)
		{
			setErrorMessage(e.getMessage());
			return false;
		}
	}

	/** An action with the config object that the facet's action definition makes, when it has one. */
	private static Action action(Action.Type type, IProjectFacetVersion version) throws CoreException
	{
		Object config = null;
		// Config objects keep whatever defaults their definitions give. This stub shows no facet
		// wizard pages, while WTP's page lets the user edit such configuration before applying.
		if (version.supports(type))
			for (IActionDefinition definition : version.getActionDefinitions(type))
				config = definition.createConfigObject();
		return new Action(type, version, config);
	}
}
