/*
 * Shows a value as a label on an opaque white background, with its preferred width padded and
 * limited to a fixed range.
 */
package com.torvevia.crystalreports.designer.filter.figures;

import com.torvevia.crystalreports.designer.uibase.problemrendering.AbstractProblemEnabledFigure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;

public class ValueFigure extends AbstractProblemEnabledFigure {
    private Label   label;        
	private final static int    maxLabelWidth           = 200;
	private final static int    minLabelWidth           = 60;
       
	public ValueFigure() {               
        FlowLayout fl = new FlowLayout(true);
        setLayoutManager(fl);    
        add( label = new Label() );                 
        setOpaque( true );
        setBackgroundColor( ColorConstants.white );
    }  
	        
    public Dimension getPreferredSize( int wHint, int hHint ) {        
        Dimension pref = new Dimension(super.getPreferredSize(wHint, hHint));
        // max(w, w+10) gives w+10 unless the sum overflows, adding 10 pixels of padding. The width
        // is then held between 60 and 200: 30 becomes 60, 100 becomes 110, and 250 becomes 200.
        pref.width = Math.max(pref.width,pref.width + 10);
        pref.width = Math.max(pref.width,minLabelWidth);
        pref.width = Math.min(pref.width,maxLabelWidth);
        return pref;
    }
    
    public String getText() {
        return label.getText();
    } 
    
    public void setText(String text) {
        label.setText(text);
    }                

}
