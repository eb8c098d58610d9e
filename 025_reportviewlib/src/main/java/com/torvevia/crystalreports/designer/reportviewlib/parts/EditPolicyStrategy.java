package com.torvevia.crystalreports.designer.reportviewlib.parts;

import org.eclipse.gef.EditPart;

/**
 * When using the mouse pointer, the role used for the selected element may depend on the current
 * user. Therefore, this strategy is used to know which edit policy to use for the specific roles.
 */
public interface EditPolicyStrategy 
{
	/** Roles installed onto the edit parts by this strategy. */
	public Object 	HYPERLINK_ROLE 	= createHyperlinkRole();
	/**
	 * The role keys are plain strings. Requests built with these keys must use the same objects so
	 * they match the installed policies.
	 */
	public Object   CHARTDRILL_ROLE = createChartDrillRole();
	public String   TOOLTIP_ROLE	= "TooltipInstallation"; //$NON-NLS-1$
	
	/** @return the key of the hyperlink role. */
	static Object createHyperlinkRole ()
	{
		return "Hyperlink"; //$NON-NLS-1$
	}
	
	/** @return the key of the chart drilldown role. */
	static Object createChartDrillRole ()
	{
	    return "Chart Drilldown"; //$NON-NLS-1$
	}
	
	/**
	 * Installs the edit policies needed by this strategy onto
	 * the given edit part and its children
	 * @param part	an editpart whose policies are to be replaced
	 */
	void installEditPolicies ( EditPart part );
}
