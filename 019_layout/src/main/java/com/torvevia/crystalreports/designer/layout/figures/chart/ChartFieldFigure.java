package com.torvevia.crystalreports.designer.layout.figures.chart;

import com.torvevia.crystalreports.designer.reporteditlib.figures.DragDropFigureHelper;
import com.torvevia.crystalreports.designer.reporteditlib.figures.PixelFigureWrapper;
import com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemEnabledFigure;
import com.torvevia.crystalreports.designer.uibase.problemrendering.IProblemFigurePainter;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.swt.SWTFontRegistry;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.torvevia.crystalreports.swtutilities.draw2d.IFeedbackFigureProvider;
import com.torvevia.crystalreports.swtutilities.draw2d.selectable.ISelectableFigure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Font;

/**
 * Figure for a chart field.  Handles custom selection
 * painting.
 */
public final class ChartFieldFigure extends Label 
                                    implements ISelectableFigure, 
                                               IFeedbackFigureProvider,
                                               IProblemEnabledFigure
{
	/**
	 * Label font.  It is static so that all instances share it.
	 */
	static final  Font font;
	/**
	 * Created once, when the class is first loaded, and shared by every instance; the figures
	 * never dispose it.
	 */
	static
	{
        font = SWTFontRegistry.getFont("Arial", 9, SWT.NORMAL);
	}

	/**
	 * Null means no problem decoration; paintBorder checks for null before using it.
	 */
	private IProblemFigurePainter problemPainter = null;
	private boolean selected = false;	
	  
	/**
	 * Default Constructor.
	 */
	public ChartFieldFigure()
	{
		super();
		setFont(font);
		setLabelAlignment(PositionConstants.LEFT);
	}
	
	/**
	 * Copy constructor.
	 * 
	 * @param fig
	 */
    ChartFieldFigure(ChartFieldFigure fig)
    {
        // Chains to the default constructor so the copy gets the shared font and left alignment
        // before the text and icon are copied.
        this();
        setText(fig.getText());
        setIcon(fig.getIcon());
    }		
	
    /**
     * Paints the selection background
     */
    private void paintBackground(Graphics graphics, Rectangle rect)
    {
        // When not selected nothing is filled, so the label's normal background shows through.
        if (selected)
        {
            graphics.setBackgroundColor(DesignerColorConstants.GROUP_SELECT_2);
            graphics.fillRectangle(rect);
        }
    }

	/**
	 * Allow problem painter to paint border.
	 */
	final protected void paintBorder(Graphics graphics)
	{
		// The problem painter runs after the normal border so its marks are drawn on top of it.
		super.paintBorder(graphics);
		if (problemPainter != null)
		{
			problemPainter.paint(this, graphics);
		}
	}
	
	/**
	 * Paint background before foreground.
	 */
	protected void paintFigure(Graphics graphics)
    {
	    // The selection fill has to come first, or it would cover the text and icon drawn by the
	    // label.
	    paintBackground(graphics, getBounds());
        super.paintFigure(graphics);
    }

	/**
	 * @see IFeedbackFigureProvider
	 */
	public IFigure getDragSourceFeedback()
	{
		// Anonymous label so the drag image can draw its own outline and transparency.
		Label feedback = new Label()
		{
		    /**
		     * Paints the label semi-transparent, with the selection background and an outline.
		     */
    		protected void paintFigure(Graphics graphics)
    		{
    		  // alpha painting is not available everywhere
    			if(Utilities.canUseAlphaToPaint())
    			{
    				try {
    					graphics.setAlpha(128 /* 50% opaque */);
    				}
    				catch(SWTException swtEx) {
    					// If setting alpha fails, the graphics state is restored and painting goes
    					// on fully opaque.
    					graphics.restoreState();
    				}
    			}
    			
    			// Works on a copy, because the resize below would otherwise shrink this figure's
    			// own bounds.
    			Rectangle rect = getBounds().getCopy();
    			// This calls the outer figure's paintBackground, so the fill depends on whether
    			// the source field is selected.
    			paintBackground(graphics, rect);

    			// draw a one pixel black outline just inside the bounds
    			graphics.setForegroundColor(ColorConstants.black); 
    			// drawRectangle includes its right and bottom edges, so shrinking by one pixel
    			// keeps the outline inside the bounds.
    			rect.resize(-1, -1);
    			graphics.setLineWidth(1);
    			graphics.drawRectangle(rect);
    			super.paintFigure(graphics);
    		}
		};
		
		feedback.setText(getText());
		feedback.setFont(getFont());
		feedback.setIcon(getIcon());
        feedback.setLabelAlignment(PositionConstants.LEFT);
		
		// The feedback label is wrapped in a PixelFigureWrapper before it is returned.
		return new PixelFigureWrapper(feedback);
	}

	/**
	 * @see IFeedbackFigureProvider
	 */
	public IFigure getDragTargetFeedback()
	{
		// The copy takes only text and icon; selection and the problem painter are not carried
		// over.
		IFigure feedback = new ChartFieldFigure(this);

		feedback.setOpaque(true);
        // Mixes the selection colour with this figure's background at 128, which gives the look of
        // half transparency while the figure stays opaque.
        feedback.setBackgroundColor(
            DragDropFigureHelper.simulateTransparency(
                DesignerColorConstants.GROUP_SELECT_2, 
                getBackgroundColor(),
                128));
                
		IFigure feedbackContainer = new Figure();
		// A vertical ToolbarLayout stacks the feedback figure inside the container.
		ToolbarLayout layout = new ToolbarLayout();
		layout.setVertical(true);
		feedbackContainer.setLayoutManager(layout);
		
		// Set feedback figure bounds to the source's absolute bounds since that is
		// what the drop location is relative to. The drop will translate into the 
		// correct relative positions when finalized.
		Rectangle rect = getBounds().getCopy();
		// Feedback is placed in absolute coordinates, so the bounds are turned from local into
		// absolute ones.
		translateToAbsolute(rect);

		feedbackContainer.setBounds(rect);
		feedbackContainer.add(feedback);
		
		// Registers the container with DragDropFigureHelper as a swap figure.
		DragDropFigureHelper.addSwapFigure(feedbackContainer);
					
		return feedbackContainer;
	}

	/**
	 * @see IProblemEnabledFigure
	 */
	final public void setProblemPainter(IProblemFigurePainter painter)
	{
		// Setting the same painter again returns early, so no repaint happens.
		if (problemPainter == painter)
		{
			return;
		}
		problemPainter = painter;
		repaint();
	}

	/**
	 * @see ISelectableFigure
	 */
	public void setSelected(boolean b)
	{
		// No equality check is made here, so every call repaints, even if the state is unchanged.
		selected = b;
		repaint();
	}
}
