/*
 * Prompt control that shows fixed text only: createControl wraps a label, indented 8 pixels, in a
 * fill-layout composite and returns that outer composite.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LabelPromptControl extends PromptControl
{
	private String text;

	public LabelPromptControl( String text)
	{
		this.text = text;
	}
	
	private Composite createComp( Composite parent )
	{
		Composite comp = new Composite( parent, SWT.NONE );
		// Lets the label take the parent's background instead of its own default.
		comp.setBackgroundMode( SWT.INHERIT_DEFAULT );
		RowLayout layout = new RowLayout();
		layout.marginLeft = 8;
		comp.setLayout( layout );

		Label l = new Label( comp, SWT.NONE );
		l.setText( text );
		
		return comp;
	}
	
	public Composite createControl( Composite parent )
	{
		Composite parentComp =  new Composite(parent, SWT.NONE );
		FillLayout layout = new FillLayout();
		parentComp.setLayout( layout );

		createComp( parentComp );
		
		return parentComp;
	}

}
