/*
 * Shows the pick-list editor for a static parameter: it hosts a
 * ParameterFieldDiscreteValueShuffleTable built from the parameter and gives MultiValueEditDialog
 * the icon, help context, title and minimum size.
 */
package com.torvevia.crystalreports.designer.dialog;

import com.torvevia.crystalreports.designer.core.elements.fields.ParameterElement;
import com.torvevia.crystalreports.designer.core.elements.parameter.ParameterFieldDiscreteValue;
import com.torvevia.crystalreports.designer.core.elements.parameter.StaticParameterElement;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.Images;

import org.eclipse.swt.widgets.Shell;

public class ParameterPickListDialog extends MultiValueEditDialog<ParameterFieldDiscreteValue>
{

	/**
	 * Together with minWidth this sets the smallest dialog size, 350 by 300, returned by
	 * getMinWidth and getMinHeight.
	 */
	private static final int minHeight = 300;

	private static final int minWidth = 350;

	/** The parameter being edited. */
	protected ParameterElement parameter;

	public ParameterPickListDialog(Shell parentShell, StaticParameterElement parameter)
	{
		// The table is built from the parameter before the dialog exists, so it works on that
		// parameter's default values.
		super(parentShell, new ParameterFieldDiscreteValueShuffleTable(parameter));
		this.parameter = parameter;
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setImage(Images.EditorImageID.staticParameter.getImage());
	}

	@Override
	protected String getHelpContextID()
	{
		return "com.torvevia.crystalreports.designer.uibase.parameter_dialog";
	}

	@Override
	protected int getMinHeight()
	{
		return minHeight;
	}

	@Override
	protected int getMinWidth()
	{
		return minWidth;
	}

	@Override
	protected String getTitle()
	{
		return EditorResources.editor_parameter_picklist_edit;
	}

}
