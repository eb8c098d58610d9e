package com.torvevia.crystalreports.designer.filter.editmanager;

import com.torvevia.crystalreports.gefutilities.tools.DirectEditManagerWithErrorHandler;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;

/**
 * A custom direct edit manager for editing rule conditions.
 */
abstract class ConditionEditManager extends DirectEditManagerWithErrorHandler
{
	//the current logical value 
	private Object value;
	
	/**
	 * Creates a new direct edit manager for a rule expression.
	 * 
	 * @param source the edit part of the condition being edited
	 * @param editorType the cell editor type
	 * @param locator the cell editor locator
	 * @param val the default value (of the type supported by the editor)
	 */
	public ConditionEditManager( GraphicalEditPart source, Class editorType, CellEditorLocator locator, Object val )
	{
		super( source, editorType, locator );
		value = val;
	}
	
	/**
	 * Updates the value used for configuration
	 * 
	 * @param value the new value to use
	 */
	public void setValue( Object value )
	{
		this.value = value;
	}
	
	/**
	 * Feedback is drawn as source feedback on the edit part for the current direct edit request.
	 */
	protected void eraseFeedback()
	{
		getEditPart().eraseSourceFeedback( getDirectEditRequest() );
	}
	
	public void showFeedback()
	{
		getEditPart().showSourceFeedback( getDirectEditRequest() );
	}
	
	/**
	 * Pre-loads the stored value and marks the edit dirty, so committing without changes still
	 * applies the value.
	 */
	protected void initCellEditor()
	{
		getCellEditor().setValue( value );
		getCellEditor().setFocus();
		setDirty( true );				
	}
	
	protected void bringDown()
	{
		//store the value to re-use again
		value = getCellEditor().getValue();
		super.bringDown();
	}
}
