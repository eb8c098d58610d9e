package com.torvevia.crystalreports.designer.formulapage;

import java.util.ResourceBundle;

import org.eclipse.ui.texteditor.DeleteLineAction;

/**
 * This derived class exists to provide validation for certain
 * location when the action gets called.
 * 
 */
public class FormulaPageDeleteLineAction extends DeleteLineAction 
{
	private FormulaPage formulaPage; 
	
	/**
	 * Creates the action for the given formula page.
	 */
	public FormulaPageDeleteLineAction(ResourceBundle bundle, String prefix, FormulaPage editor, int type, boolean copyToClipboard)
	{
		super(bundle, prefix, editor, type, copyToClipboard );
		formulaPage = editor;
	}
	
	@Override
    protected boolean validateEditorInputState()
    {
		// The delete is refused while the current offset is in a region header. Otherwise the
		// usual input-state check decides.
		if( formulaPage.isCurrentOffsetInRegionHeader() )
		{
			return false;
		}
	    return super.validateEditorInputState();
    }

}
