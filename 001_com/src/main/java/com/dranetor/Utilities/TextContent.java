package com.dranetor.Utilities;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Basic text NodeContent for nodes with a single line of text to display.
 */
public class TextContent extends NodeContent {
	/** Text contained in the node */
	protected String text_;
	/** Padding for the text*/
	protected int pad_;
	/** Text style */
	protected int style = 0;
	/** Text colour */
	protected Color colour = Color.black;
	/** Height of text with padding*/
	protected int height_;
	/** Height of text*/
	protected int textHeight_;
	/** Baseline calculation*/
	protected int baseline_;
	/**
	 * May be null; clicked and toggled then do nothing.
	 */
	private ClickManager clickManager;
	private static final int defaultPad = 4;

	/**
	 * Constructor for TextContent.
	 * @param clickManager
	 * @param text
	 */
	public TextContent(ClickManager clickManager, String text) {
		setup(clickManager, text, defaultPad);
	}
	/**
	 * Constructor for TextContent.
	 * @param clickManager
	 * @param text
	 * @param pad
	 */
	public TextContent(ClickManager clickManager, String text, int pad){
		setup(clickManager, text, pad);
	}

	/**
	 * Returns the clickManager.
	 * @return ClickManager
	 */
	public ClickManager getClickManager() {return clickManager;}

	/**
	 * Returns the text.
	 * @return String
	 */
	public String getText(){return text_;}

	/**
	 * Sets the text.
	 * @param s - text to set in the node.
	 */
	public void setText(String s){this.text_ = s;}

	private void setup(ClickManager clickManager, String text, int pad){
		this.text_ = text;
		this.pad_ = pad;
		this.clickManager = clickManager;
	}

	/**
	 * Indicates whether the mouse is within the given bounds.
	 * @param ww x location
	 * @param hh y location
	 * @return boolean
	 */
	public boolean inside(int ww, int hh){
		// The y range is centred on hh = 0 with half the padded height either way, e.g. height 20
		// accepts -10 < hh < 10; x only needs to be positive.
		boolean inside = (ww>0  &&  hh>-height_/2  &&  hh<height_/2);
	  return inside;
	}

	/**
	 * Passes on to the listener the request to mouse click.
	 * @param e mouse click event
	 * @param ww x location
	 * @param hh y location
	 */
	public boolean handleEvent(Event e, int ww, int hh){
		if ( (e.id==Event.MOUSE_UP)  &&  inside(ww, hh)  ) {
			clicked();
			return true;
		};
		return false;
	}

	/**
	 * Passes on to listener node has been clicked.
	 */
	public void clicked(){
	if (clickManager != null){
		clickManager.clicked(this);
		}
	}

	/**
	 * Returns the height.
	 * @param gr graphics
	 * @return int height, with padding
	 */
	public int getHeight(Graphics gr){
		initHeight(gr);
		return height_;
	}

	/**
	 * Calculates the text height.
	 * @param gr graphics
	 */
	protected void initHeight(Graphics gr){
		// Height is measured once from the first Graphics given; a later font change won't update
		// it until height_ is reset to 0 or below.
		if(height_ <= 0){
			textHeight_ = gr.getFontMetrics().getHeight();
			height_ = textHeight_+2*pad_;
		}
	}

	/**
	 * Returns the baseline.
	 * @param gr graphics
	 * @return int baseline
	 */
	public int getBaseline(Graphics gr){
		initBaseline(gr);
		return baseline_;
	}

	/**
	 * Initializes baseline.
	 * @param gr graphics
	 */
	protected void initBaseline(Graphics gr){
		// Like the height, the baseline is cached after the first call: pad plus the font ascent,
		// e.g. 4 + 12 = 16.
		if(baseline_ <= 0){
			baseline_ = pad_ + gr.getFontMetrics().getAscent();
		}
	}

	/**
	 * Draws the text at this point. (paint)
	 * @param gr graphics
	 * @param xx x location
	 * @param yy y location
	 * @param vis_t top
	 * @param vis_b bottom
	 */
	public void paint(Graphics gr, int xx, int yy, int vis_t, int vis_b){
		initHeight(gr);
		initBaseline(gr);
		// Skips drawing when the padded text lies wholly above vis_t or below vis_b.
		if(yy>vis_b || yy+height_<vis_t){
		  return;
		}
			// assuming selected_ means selected by mouse or "focus", i.e. edit-line
		Font f = initFont(gr);  // change font if styles, else null
		Color c = gr.getColor();
		gr.setColor(colour);
		FontMetrics fontMetrics = gr.getFontMetrics();

		// When selected, the text colour fills a box behind the text and the text itself is drawn
		// in white on top.
		if (selected_) {
			// highlight behind the text
			int w = fontMetrics.stringWidth(text_);
			gr.fillRect(xx+pad_, yy+pad_, w, fontMetrics.getHeight());
			gr.setColor(Color.white);                // TODO: get highlight colors from java.awt.SystemColor
		}
		gr.drawString(text_, xx+pad_, yy+baseline_);
		// initFont only returns a font when it replaced one, so the Graphics font is restored only
		// in that case.
		if (f != null) {
			// restore
			gr.setFont( f );
		}
		gr.setColor(c);
	}
	
	protected Font initFont(Graphics gr){
	    Font oldF = null;
	    // A style of 0 (plain) leaves the Graphics font alone and returns null.
	    if (style != 0) {
	        oldF = gr.getFont();
	        gr.setFont( new Font(oldF.getName(), style, oldF.getSize()));
	    }
        return oldF;
	}

	/**
	 * Returns text style.
	 * @return int style
	 */
	public int getStyle() {return style;}

	/**
	 * Sets text style.
	 * @param i - new style
	 */
	public void setStyle(int i) {this.style = i;}

	/**
	 * Returns text colour.
	 * @return Color
	 */
	public Color getColour() {return colour;}

	/**
	 * Sets text colour.
	 * @param colour - new text colour
	 */
	public void setColour(Color colour) {this.colour = colour;}

	public void toggled()
	{
		if ( this.clickManager != null )
		{
			this.clickManager.toggled(this);
		}
	}
}
