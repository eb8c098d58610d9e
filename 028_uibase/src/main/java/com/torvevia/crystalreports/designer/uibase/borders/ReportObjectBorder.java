package com.torvevia.crystalreports.designer.uibase.borders;

import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.core.elements.BorderModel;
import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;
import com.torvevia.crystalreports.swtutilities.draw2d.DropShadowBorder;
import com.torvevia.crystalreports.swtutilities.draw2d.MutableCompoundBorder;
import com.torvevia.crystalreports.swtutilities.draw2d.MutableMarginBorder;

import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.Color;

/**
 * Base class for report object borders. A border can consist of an inner margin, an inner border, 
 * and a drop-shadow on the outer border. The actual border and drop shadow are drawn by a SideBorder,
 * and a DropShadowBorder, which compose the border and drop shadow of this class. 
 * 
 */
public class ReportObjectBorder extends CompoundBorder
{
	/**
	 * Constructor
	 */
	public ReportObjectBorder()
	{
	}

	/**
	 * Updates the border model of this ReportObjectBorder.
	 * 
	 * @param borderModel
	 * @param showTicks
	 */
	public void update( BorderModel borderModel, boolean showTicks )
	{
		// The cached color is cleared first so a changed model color is picked up once by getColor
		// and then shared.
		clearColorCache();

		Insets borderMargins = new Insets( borderModel.getTopMargin(), borderModel.getLeftMargin(),
			borderModel.getBottomMargin(), borderModel.getRightMargin() );

		// The outer border must be updated first: updateSides and updateDrop subtract line
		// breadths and shadow thickness from borderMargins before the margins are applied.
		internalUpdateOuterBorder( borderModel, showTicks, borderMargins );
		// inner holds only a MutableMarginBorder or null, so this cast relies on nothing else ever
		// being set as inner.
		inner = updateMargins( (MutableMarginBorder) inner, borderMargins );
	}

	/**
	 * Helper method to update the inner margin.
	 * 
	 * @param marginBorder
	 * @param insets
	 * @return
	 */
	protected MutableMarginBorder updateMargins( MutableMarginBorder marginBorder, Insets insets )
	{
		// Empty insets remove the margin border entirely; otherwise the existing instance is
		// reused and its insets replaced.
		if ( insets.isEmpty() )
		{
			return null;
		}
		else if ( marginBorder == null )
		{
			return new MutableMarginBorder( insets );
		}
		else
		{
			marginBorder.setInsets( insets );
			return marginBorder;
		}
	}

	/**
	 * Helper method to update the outer border.
	 * 
	 * @param borderModel
	 * @param showTicks
	 * @param borderMargins
	 */
	private void internalUpdateOuterBorder( BorderModel borderModel, boolean showTicks, Insets borderMargins )
	{
		// outer may be a SideBorder, a DropShadowBorder, a MutableCompoundBorder holding both, or
		// null; each case is unpacked into its parts so they can be reused.
		SideBorder sideBorder = null;
		DropShadowBorder dropShadowBorder = null;
		MutableCompoundBorder compoundBorder = null;

		// Identify the three types of borders and set the corresponding component.
		if ( outer instanceof SideBorder )
		{
			sideBorder = (SideBorder) outer;
		}
		else if ( outer instanceof DropShadowBorder )
		{
			dropShadowBorder = (DropShadowBorder) outer;
		}
		else if ( outer instanceof MutableCompoundBorder )
		{
			compoundBorder = (MutableCompoundBorder) outer;
			// A compound outer border always holds the side border inside and the drop shadow
			// outside, as set up by setupOuterBorder.
			sideBorder = (SideBorder) compoundBorder.getInnerBorder();
			dropShadowBorder = (DropShadowBorder) compoundBorder.getOuterBorder();
		}

		// Update the components as needed.
		sideBorder = updateSides( sideBorder, borderModel, showTicks, borderMargins );
		dropShadowBorder = updateDrop( dropShadowBorder, borderModel, borderMargins );
		setupOuterBorder( sideBorder, dropShadowBorder, compoundBorder );
	}

	/**
	 * Helper method to update the sides of this border.
	 * @param sideBorder
	 * 
	 * @param borderModel
	 * @param showTicks
	 * @param borderMargins
	 */
	private SideBorder updateSides( SideBorder sideBorder, BorderModel borderModel, boolean showTicks,
		Insets borderMargins )
	{
		// The model supplies left, right, top and bottom line styles; SideBorder stores them in
		// clockwise order starting at the top.
		BorderLineStyle left = borderModel.getLeftLineStyle();
		BorderLineStyle right = borderModel.getRightLineStyle();
		BorderLineStyle top = borderModel.getTopLineStyle();
		BorderLineStyle bottom = borderModel.getBottomLineStyle();

		// if all lines = noline then return null if showticks false
		if ( !showTicks && left == BorderLineStyle.noLine && right == BorderLineStyle.noLine
			&& top == BorderLineStyle.noLine && bottom == BorderLineStyle.noLine )
		{
			// With no lines and no tick marks there is nothing to paint, so the side border is
			// dropped.
			return null;
		}
		else
		{
			if ( sideBorder == null )
			{
				sideBorder = createSideBorder( showTicks );
			}
			sideBorder.updateSides( left, right, top, bottom );
			sideBorder.setColor( getColor( borderModel ) );

			// The line breadth is taken out of the margin so the line and the margin together keep
			// the requested offset. For example, a top margin of 100 with a 20-wide line leaves 80
			// for the margin.
			borderMargins.left -= left.getBreadth();
			borderMargins.right -= right.getBreadth();
			borderMargins.top -= top.getBreadth();
			borderMargins.bottom -= bottom.getBreadth();

			return sideBorder;

		}
	}

	/**
	 * Helper method to update the drop shadow.
	 * @param dropShadowBorder
	 * 
	 * @param borderModel
	 * @param borderMargins
	 */
	private DropShadowBorder updateDrop( DropShadowBorder dropShadowBorder, BorderModel borderModel,
		Insets borderMargins )
	{
		if ( !borderModel.hasDropShadow() )
		{
			return null;
		}

		// TODO: where should we define constants?
		final int dropShadowThickness = 60;

		if ( dropShadowBorder == null )
		{
			dropShadowBorder = createDropShadowBorder( dropShadowThickness );
		}
		dropShadowBorder.setColor( getColor( borderModel ) );

		// The shadow sits only on the right and bottom, so only those margins lose its thickness.
		borderMargins.right -= dropShadowThickness;
		borderMargins.bottom -= dropShadowThickness;
		return dropShadowBorder;
	}

	/**
	 * Helper function to add the components to the outer border.
	 * 
	 * @param sideBorder
	 * @param dropShadowBorder
	 * @param compoundBorder
	 */
	private void setupOuterBorder( SideBorder sideBorder, DropShadowBorder dropShadowBorder,
		MutableCompoundBorder compoundBorder )
	{
		// When both parts exist they are combined in one compound border, reusing the previous
		// instance if there was one.
		if ( sideBorder != null && dropShadowBorder != null )
		{
			if ( compoundBorder == null )
			{
				compoundBorder = new MutableCompoundBorder();
			}
			compoundBorder.setInnerBorder( sideBorder );
			compoundBorder.setOuterBorder( dropShadowBorder );
			outer = compoundBorder;
		}
		else if ( sideBorder != null )
		{
			outer = sideBorder;
		}
		else
		// drop shadowBorder
		{
			// Also reached when both parts are null, which leaves outer null.
			outer = dropShadowBorder;
		}
	}

	/**
	 * @param thickness
	 * @return
	 */
	protected DropShadowBorder createDropShadowBorder( int thickness )
	{
		return new DropShadowBorder( thickness );
	}

	/**
	 * @param showTicks
	 * @return
	 */
	protected SideBorder createSideBorder( boolean showTicks )
	{
		return new SideBorder( showTicks );
	}

	/**
	 * This class caches colors from the color registry. Since colors can change,
	 * clearColorCache() should be called to maintain a consistent state everytime
	 * the ReportObjectBorder is updated.
	 * 
	 * borderModel.getColor() is expensive to call, so it should be called sparingly;
	 * only if color was null before the call.
	 *  
	 * @param borderModel
	 * @return
	 */
	private Color getColor( BorderModel borderModel )
	{
		if ( color == null )
		{
			color = SWTColorRegistry.getColor( borderModel.getColor() );
		}
		return color;
	}

	private void clearColorCache()
	{
		color = null;
	}

	/**
	 * @return The SideBorder corresponding to this ReportObjectBorder. Could be null if
	 *         there are no sides.
	 */
	public SideBorder getSideBorder()
	{
		// The branches match the shapes outer can take after setupOuterBorder.
		if ( outer == null || outer instanceof DropShadowBorder )
		{
			return null;
		}

		if ( outer instanceof SideBorder )
		{
			return (SideBorder) outer;
		}

		assert outer instanceof MutableCompoundBorder;

		return (SideBorder) ((MutableCompoundBorder) outer).getInnerBorder();
	}

	/**
	 * Returns the preferred size of this CompoundBorder.  This method calculates
	 * the preferred size as <em>largest(innerBorder size, outerBorder size)</em>.
	 * <P>
	 * This returned dimension represents the preferred size of <EM>this border</EM>, 
	 * <B>not</B> the size of an associated figure.
	 * <P>
	 * Many borders do not have an inner and outer border.  If this is the case, 
	 * this method will either return the preferred size of the existing inner or outer
	 * border.  If neither exist, <code>EMPTY</code> is returned.
	 * 
	 * @param fig The figure associated with this border
	 * @return The preferred size
	 */
	public Dimension getPreferredSize( IFigure fig )
	{
		if ( inner == null )
		{
			if ( outer == null )
			{
				return EMPTY;
			}

			return new Dimension( outer.getPreferredSize( fig ) );
		}

		// With a margin present, the outer insets are added around it and the result is grown to
		// at least the outer border's own preferred size.
		Dimension prefSize = new Dimension( inner.getPreferredSize( fig ) );
		if ( outer != null )
		{
			Insets insets = outer.getInsets( fig );
			prefSize.expand( insets.getWidth(), insets.getHeight() );
			prefSize.union( outer.getPreferredSize( fig ) );
		}

		return prefSize;
	}

	/**
	 * This is used to report back an <code>EMPTY</code> dimension in 
	 * {@link #getPreferredSize(IFigure)}, in the case that there is no <em>inner</em>
	 * or <em>outer</em> border.
	 */
	private static final Dimension EMPTY = new Dimension();
	/**
	 * The color of this border
	 */
	private Color color;

}
