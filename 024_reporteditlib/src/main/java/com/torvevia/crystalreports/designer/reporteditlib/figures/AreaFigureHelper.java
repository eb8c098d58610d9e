/*
 * Holds the static routines that draw area and group figures. renderArea splits the bounds into a
 * header band at most 300 units high and a body, draws the body only when more than 300 remains,
 * then draws the header panel. renderGroup draws a flat body between a top header panel and a
 * bottom footer panel. Each panel is erased to white, filled with a horizontal gradient, given a
 * white corner mark and outlined. Its shape has a 45-unit diagonal cut at the top-left for headers
 * and at the bottom-left for footers. The private constructor throws, so no instance is ever made.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class AreaFigureHelper
{
	private static final Color BODY_COLOR = ColorConstants.button ;

	/**
	 * This is the upper limit on the diagonal cut of an area body.
	 */
	private static final int BOTTOM_CORNER = 150;

	private static final Color EDGE_COLOR = DesignerColorConstants.GENERIC_AREA_3 ;

	public static final int GHOST_ALPHA = 128;
	
	private static final Color AREA_START_GRADIENT = DesignerColorConstants.GENERIC_AREA_3;
	public static final Color AREA_END_GRADIENT = DesignerColorConstants.GENERIC_AREA_1;

	private static final Color GROUP_START_GRADIENT = DesignerColorConstants.GROUP_AREA_3 ;
	public static final Color GROUP_END_GRADIENT = DesignerColorConstants.GROUP_AREA_4 ;

	private static final Color SELECTED = DesignerColorConstants.GROUP_SELECT_2 ;
	
	public static final int TOP_CORNER = 45;
	
	private static final int WHITE_LINE_HEADER_SIZE = 30;

	private static final int WHITE_EDGING_INDENT = 15;

	/**
	 * The gradient starts 30 units in, the same inset as the white corner mark.
	 */
	private static final int HEADER_GRADIENT_INDENT = WHITE_LINE_HEADER_SIZE ;

	private static final int CORNER_CLIP_1 = 30;

	private static final int CORNER_CLIP_2 = 60;

	// the gradient covers at most this width; the rest is filled flat
	private static final int GRADIENT_WIDTH = 750;
	
	/**
	 * For example, rect height 500 gives a 300 header, a 200 body and a body cut of min(150, 200)
	 * = 150.
	 */
	public final static void renderArea(Graphics graphics, Rectangle rect, boolean isFooter, boolean selected)
	{
		// Works on a copy, so the caller's bounds are never altered by the edits below.
		rect = rect.getCopy();
		rect.width++; // everything is off by 1 horiz pixel
		
		Rectangle headerRect = new Rectangle(rect);
		Rectangle bodyRect = new Rectangle(rect);
		
		headerRect.height = Math.min(rect.height,300);
		bodyRect.height -= headerRect.height;
		
		if (isFooter)
		{
			// A footer puts its header band below the body.
			headerRect.y = bodyRect.bottom();
		}
		else
		{
			// A header's body starts one row above the header bottom, so the two shapes share that
			// row.
			bodyRect.y = headerRect.bottom()-1;
		}
		
		// invariant : the drawAreaBody function expects 'clip' to be within bounds
		int bodyCorner = Math.min( BOTTOM_CORNER, rect.height - 300);
		
		// At 300 or less bodyCorner is zero or negative and the body is empty, so it is skipped.
		// Height 360, for example, gives a 60-unit cut.
		if (rect.height > 300)
		{
			drawAreaBody(graphics, bodyRect, bodyCorner, isFooter);
		}
		
		// Selection passes the same colour twice, which fillPanelGradient turns into a flat fill.
		if (selected)
		{
			drawHeaderPanel(graphics, headerRect, isFooter, SELECTED, SELECTED);
		}
		else
		{
			drawHeaderPanel(graphics, headerRect, isFooter, AREA_START_GRADIENT, AREA_END_GRADIENT );
		}
	}
	
	/**
	 * Each panel height is its twip height capped at 300, and the body gets the rest. For example,
	 * height 1000 with header 200 and footer 400 gives a footer at y+700 of height 300 and a body
	 * from y+200 of height 500.
	 */
	public final static void renderGroup(Graphics graphics, Rectangle rect, boolean selected, int headerTwipHeight,int footerTwipHeight)
	{
		rect = rect.getCopy();
		rect.width++; // everything is off by 1 horiz pixel

		Rectangle header = new Rectangle(rect);
		Rectangle footer = new Rectangle(rect);
		header.height = Math.min(headerTwipHeight,300);
		footer.height = Math.min(footerTwipHeight,300);
		footer.y = rect.bottom() - footer.height;
		Rectangle body = new Rectangle(header.x,header.bottom(), header.width,rect.height - header.height - footer.height);
		// The body is drawn first, so both panels paint over its ends.
		drawGroupBody(graphics, body);

		if (selected)
		{
			drawHeaderPanel(graphics, header, false, SELECTED, SELECTED);
			drawHeaderPanel(graphics, footer, true, SELECTED, SELECTED);
		}
		else
		{
			drawHeaderPanel(graphics, header, false, GROUP_START_GRADIENT, GROUP_END_GRADIENT );
			drawHeaderPanel(graphics, footer, true, GROUP_START_GRADIENT, GROUP_END_GRADIENT );
		}
		
	}

	/**
	 * The open path runs from bottom-right round the left side to top-right, with the bottom-left
	 * corner cut diagonally by corner units. Filling closes it, while drawPolyline leaves the
	 * right edge undrawn.
	 */
	private final static Polyline buildBottomClippedPoly(Rectangle rect, int corner)
	{
		Polyline edges = new Polyline();
		edges.addPoint(rect.getBottomRight());
		edges.addPoint(new Point (rect.x + corner,rect.bottom()) ); // bot corner
		edges.addPoint(new Point (rect.x 		 ,rect.bottom() - corner) );
		edges.addPoint(rect.getTopLeft());
		edges.addPoint(rect.getTopRight());
		
		return edges;
		
	}

	/**
	 * Builds a panel's outline, with the cut at the bottom-left when bottom is true and at the
	 * top-left otherwise.
	 */
	private final static Polyline buildPoints(Rectangle rect, boolean bottom)
	{
		// "-1" because polyline seems to add a pixel to height / width
		rect.height--;
		Polyline edges;
		if (bottom)
		{
			edges = buildBottomClippedPoly(rect, TOP_CORNER);
		}
		else
		{
			edges = buildTopClippedPoly(rect, TOP_CORNER);
		}
		// The height is restored, so drawHeaderPanel passes the full rectangle to fillPanel
		// afterwards.
		rect.height++;
		return edges;
	}
	
	/**
	 * This mirrors buildBottomClippedPoly, cutting the top-left corner instead.
	 */
	private final static Polyline buildTopClippedPoly(Rectangle rect, int corner)
	{
		Polyline edges = new Polyline();
		edges.addPoint(rect.getBottomRight());
		edges.addPoint(rect.getBottomLeft());
		edges.addPoint(new Point (rect.x 		 ,rect.y + corner) );
		edges.addPoint(new Point (rect.x + corner,rect.y) ); // top corner 
		edges.addPoint(rect.getTopRight());
		
		return edges;
		
	}

	/**
	 * A footer body, pointing up, is cut at the top-left and a header body at the bottom-left.
	 * After the fill and edge, the same outline is redrawn in white, shifted inward, as a
	 * highlight.
	 */
	private final static void drawAreaBody( Graphics graphics, Rectangle rect, int bodyCorner, boolean rollupPointingUp )
	{
		graphics.pushState();

		Polyline edges;

		if (rollupPointingUp)
		{
			edges = buildTopClippedPoly(rect, bodyCorner );
		}
		else
		{
			edges = buildBottomClippedPoly(rect, bodyCorner );
		}

		// box-in
		graphics.setBackgroundColor(BODY_COLOR);
		graphics.fillPolygon(edges.getPoints());

		graphics.setForegroundColor(EDGE_COLOR);
		graphics.drawPolyline(edges.getPoints());

		// inner highlights
		if (rollupPointingUp )
		{
			// The shift is 15 right, and either down for a top cut or up for a bottom cut, so the
			// highlight moves toward the interior.
			graphics.translate(WHITE_EDGING_INDENT,WHITE_EDGING_INDENT);	
		}
		else
		{
			graphics.translate(WHITE_EDGING_INDENT,-WHITE_EDGING_INDENT);
		}
		graphics.setForegroundColor( ColorConstants.white );
		graphics.drawPolyline(edges.getPoints());

		graphics.popState();

	}
	
	private final static void drawGroupBody( Graphics graphics, Rectangle bodyRect )
	{

		// box-in
		graphics.setBackgroundColor(BODY_COLOR);
		graphics.fillRectangle(bodyRect);
		graphics.setForegroundColor(EDGE_COLOR);

		graphics.drawLine( bodyRect.getTopLeft(), bodyRect.getBottomLeft());
		
		// inner highlight
		graphics.setForegroundColor(ColorConstants.white);
		graphics.drawLine( bodyRect.x + WHITE_EDGING_INDENT, bodyRect.y, bodyRect.x + WHITE_EDGING_INDENT, bodyRect.bottom());
	}
	
	/**
	 * The order matters: white erase, then gradient and mark, then the outline last so it stays on
	 * top.
	 */
	private final static void drawHeaderPanel( Graphics graphics, Rectangle headerRect, boolean pointUp, Color leftColor, Color rightColor)
	{
		graphics.pushState();
		
		Polyline pts = buildPoints(headerRect,pointUp);

		erasePanel(graphics, pts);

		fillPanel(graphics, headerRect, pointUp, leftColor,rightColor);

		drawPanelOutline(graphics, pts);

		graphics.popState();
	}
	
	private final static void drawPanelOutline(Graphics graphics, Polyline edges)
	{
		// panel box in
		graphics.setForegroundColor(EDGE_COLOR);		
		graphics.drawPolyline(edges.getPoints());

	}
	
	/**
	 * Only the background colour is restored afterwards.
	 */
	private final static void erasePanel( Graphics graphics, Polyline edges)
	{
		//erase region -- panel has transparent regions around the points
		Color origCol = graphics.getBackgroundColor();
		graphics.setBackgroundColor(ColorConstants.white);
		graphics.fillPolygon( edges.getPoints());
		graphics.setBackgroundColor(origCol);
	}
	
	/**
	 * The gradient is inset 30 from the left and from the edge holding the corner mark. For a
	 * header at y=0, height 300, the gradient covers y 30 to 300 and the mark points are
	 * (x+30,60), (x+30,30), (x+60,30).
	 */
	private final static void fillPanel( Graphics graphics, Rectangle headerRect, boolean pointUp, Color leftColor, Color rightColor)
	{
		if (pointUp)
		{
			fillPanelGradient(graphics, new Rectangle(headerRect.x + HEADER_GRADIENT_INDENT, headerRect.y,										
										headerRect.width - HEADER_GRADIENT_INDENT,headerRect.height - HEADER_GRADIENT_INDENT 
										), leftColor, rightColor);
										
			Polyline pts = new Polyline();
			pts.addPoint( new Point(headerRect.x + CORNER_CLIP_2,headerRect.bottom() - WHITE_LINE_HEADER_SIZE) );
			pts.addPoint( new Point(headerRect.x + WHITE_LINE_HEADER_SIZE, headerRect.bottom() - WHITE_LINE_HEADER_SIZE) );
			pts.addPoint( new Point(headerRect.x + WHITE_LINE_HEADER_SIZE, headerRect.bottom() - CORNER_CLIP_2) ); // s/b top corner
	
			// fill panel with white so gradient doesn't continue accross everything
			graphics.setBackgroundColor(ColorConstants.white);		
			// These three points fill a small white triangle, and the white outline follows.
			graphics.fillPolygon( pts.getPoints() );
	
			graphics.setForegroundColor(ColorConstants.white);
			graphics.drawPolygon( pts.getPoints() );
		}
		else
		{

			fillPanelGradient(graphics, new Rectangle(headerRect.x + HEADER_GRADIENT_INDENT, headerRect.y + HEADER_GRADIENT_INDENT,										
										headerRect.width - HEADER_GRADIENT_INDENT,headerRect.height - HEADER_GRADIENT_INDENT 
										), leftColor, rightColor);

			// white mark
			Polyline pts = new Polyline();
			pts.addPoint( new Point(headerRect.x + WHITE_LINE_HEADER_SIZE, headerRect.y + CORNER_CLIP_2) );
			// s/b top corner
			pts.addPoint( new Point(headerRect.x + WHITE_LINE_HEADER_SIZE, headerRect.y + WHITE_LINE_HEADER_SIZE) ); 
			pts.addPoint( new Point(headerRect.x + CORNER_CLIP_2, headerRect.y + WHITE_LINE_HEADER_SIZE) );
	
			graphics.setBackgroundColor(ColorConstants.white);		
			graphics.fillPolygon( pts.getPoints() );
			
		}

	}

	/**
	 * The colours are compared by identity, so only the same Color object gives a flat fill. The
	 * gradient runs left to right.
	 */
	private final static void fillPanelGradient(Graphics graphics, Rectangle rect, Color leftColor, Color rightColor)
	{
		if (leftColor == rightColor)
		{
			graphics.setBackgroundColor(leftColor);
			graphics.fillRectangle(rect);
		}
		else 
		{
			graphics.setForegroundColor(leftColor);
			graphics.setBackgroundColor(rightColor);
			// From 750 wide the gradient stops at 750 and the rest is filled with rightColor. For
			// example, width 1000 gives a 750 gradient and a 250 flat strip.
			if (rect.width < GRADIENT_WIDTH)
			{
				graphics.fillGradient(rect, false);
			}
			else 
			{
				Rectangle leftRect = new Rectangle( rect.x, rect.y, GRADIENT_WIDTH, rect.height);	 
				Rectangle rightRect = new Rectangle( rect.x + GRADIENT_WIDTH, rect.y, 
					rect.width-GRADIENT_WIDTH, rect.height);
				graphics.fillGradient(leftRect, false );
				graphics.fillRectangle(rightRect);
			}
		}
	}

	/**
	 * Throwing here blocks instantiation even by reflection.
	 */
	private AreaFigureHelper()
	{
		throw new IllegalArgumentException();
	}
}
