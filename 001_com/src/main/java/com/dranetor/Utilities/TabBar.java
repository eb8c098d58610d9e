package com.dranetor.Utilities;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

/** Base class for tab bar displays,
	e.g. each type (e.g. top, left etc.) has a subtype
	attached to setup and paint the tabs.
	Implement clicked,paint.
*/
public abstract class TabBar {
	/**
	 * The four tab vectors are parallel: index n in each describes the same tab, so every add and
	 * remove must touch all four in the same order.
	 */
	private Vector tabNames;
	private Vector tabIds;
	private Vector tabPages;
	private Vector tabCloseable;
	private JComponent tabbedPanel;
	private CardLayout cardLayout;
	protected int current_;
	protected int x_,y_;
	protected Dimension size_;
	private Vector observers;

	/** Inset from 0 of first tab in bar */
	protected int tabOffset_;
	/** Space to left and right of tab names */
	protected int tabPad_;
	/** Slant at each end of tab */
	protected int slant_;

	/**
	 * Font family, style and size are kept separately so each setter can rebuild font_ from the
	 * other two.
	 */
	private String  fontFamily;
	private int fontStyle;
	private int     fontSize;
	protected int closeWidth_;
	protected int closePad_;
	protected Color closeColour_;

	// Fonts
	protected Font        font_;
	/**
	 * Stays null until the first paint with a size, since metrics need a Graphics; fontHeight_ and
	 * fontDescent_ are zero until then.
	 */
	protected FontMetrics fontMetrics_;
	protected int         fontHeight_, fontDescent_;

	/**
	 * Default padding follows the font size: ceil(12 / 6.0) gives 2 pixels each side of a tab
	 * name.
	 */
	static final int defaultTabOffset= 5,
						defaultSlant = 2,
						defaultFontSize = 12,
						defaultTabPad = (int)Math.ceil(
						((double)(defaultFontSize)/6.0)
						),
						defaultFontStyle = Font.PLAIN,
						defaultCloseWidth = 8,
						defaultClosePad = 4;		// space around close X
	static final String defaultFontFamily = "Dialog";
	static final Color defaultCloseColour = Color.black;

	protected TabBar() {
		observers = new Vector();

		tabNames=new Vector();
		tabIds=new Vector();
		tabPages=new Vector();
		tabCloseable=new Vector();

		tabbedPanel = null;
		cardLayout = null;

		current_ = 0;
		x_=y_=0;
		size_ = null;
		tabOffset_ = defaultTabOffset;
		tabPad_ = defaultTabPad;
		slant_           = defaultSlant;

		fontFamily  = defaultFontFamily;
		fontStyle   = defaultFontStyle;
		fontSize    = defaultFontSize;

		closeWidth_ = defaultCloseWidth;
		closePad_ = defaultClosePad;
		closeColour_ = defaultCloseColour;

		// Font stuff
		font_ = new Font(fontFamily,fontStyle,fontSize);
		fontMetrics_ = null;
		fontHeight_ = fontDescent_ = 0;
	}

	// --------------------------------------------------------------
	// Size & paint
	// --------------------------------------------------------------
	// Note that we can paint to the Graphics of the Panel in which the tabs
	// are used (extern. to this class) (e.g. never seperately)
	protected void paint(Graphics g) {
		TabBar tabbar = this;

		// With no size set by reshape, nothing is drawn at all.
		if (tabbar.size_ == null) {return;}          // no size, 'cause no use locating off-screen
		g.setFont(font_);

		// Initialize metrics
		if (fontMetrics_ == null) {              // one-time init
			// Get the metrics
			fontMetrics_ = g.getFontMetrics();

			fontHeight_ = fontMetrics_.getHeight();
			fontDescent_ = fontMetrics_.getMaxDescent();
		}

		// offsetN advances across the bar as each tab is placed; it starts at the inset so the
		// first tab sits tabOffset_ pixels in.
		int     offsetN= tabbar.tabOffset_;              // current location of tab
		int     selN = offsetN;
		int     n;

		//selected always drawn on top
		for (n=0; n<tabNames.size(); n++) {
			// The selected tab is not drawn yet, but its width (plus close box if any) still
			// advances offsetN so later tabs leave room for it; selN remembers where it goes.
			if (n == this.current_) {            // skip till last
				selN= offsetN;                  // paint last, on top

				offsetN += tabWidth(getTabName(n));
				if (canClose(n))
				{
					offsetN += closePad_ + this.closeWidth_;
				}
			}else {
				offsetN = paintTab(g, getTabName(n), canClose(n), offsetN, false);
			}
		}
		// Drawing the selected tab last makes it overlap its neighbours' slanted edges; skipped
		// when there are no tabs, since current_ would index an empty vector.
		if (tabNames.size() > 0)
		{
			paintTab(g, getTabName(this.current_), canClose(this.current_), selN, true);
		}
	}

	/**
	 * The panel's layout must be a CardLayout or the cast throws; once this is set, the font,
	 * padding, offset and slant setters refuse changes.
	 */
	public void setTabbedPanel(JComponent tp) {
		tabbedPanel = tp;
		cardLayout = (CardLayout) tabbedPanel.getLayout();
	}

/*=========================================================================*/
/* paintTab: locate & paint a tab
@param g incoming Graphics context
@param name incoming
@param closeable Whether the tab has a close X associated with it.
@param selected Whether the tab is the currently selected one so we can highlight it accordingly.

@param offsetN offset to place tab at
@return x location of next tab
*/

	// Things that vary with top/left/bottom/right, so are subclassed
	abstract int tabWidth(String name);
	public abstract boolean clicked(int x, int y);
	public abstract int tabPlacement();
	protected abstract int paintTab(Graphics g, String name, boolean closeable, int offsetN, boolean selected);
	abstract void reshape(int x, int y, int width, int height);

	/**
	 * Needs setTabbedPanel to have been called first, since tabbedPanel starts out null.
	 */
	protected Color pageColor()
	{
		return this.tabbedPanel.getBackground();
	}

	// --------------------------------------------------------------
	// Set & attribute access                   (setXX / XX
	// --------------------------------------------------------------
/*=========================================================================*/
	/* Call before adding 1st tab & setting current tab */
	public void setTabOffset( int off ) {
		// A non-null cardLayout means the bar is already attached to a panel, so layout values are
		// frozen from then on.
		if (cardLayout != null)      {
			System.err.println("TabBar.setTabOffset: tab offset must be set before passing tab bar to Tab.");
			return;
		}
		if (off < 0)                                    {
			System.err.println("TabBar.setTabOffset: tab offset must be set before passing tab bar to Tab.");
			return;
		}
		tabOffset_= off;
	}
	public int tabOffset(){return tabOffset_;}

/*=========================================================================*/
	/* Call before adding 1st tab & setting current tab */
	public void setFontSize( int points ) {
		if (cardLayout != null)      {
			System.err.println("TabBar.setFontSize: font size must be set before passing tab bar to Tab.");
			return;
		}
		if (points < 0)                                 {
			System.err.println("TabBar.setFontSize: font size must be a positive whole number.");
			return;
		}
		fontSize= points;

		// If we're linking the padding and font size...
		setTabPad((int) Math.ceil( ( (double) fontSize / 6.0) ) );

		font_= new Font(fontFamily,fontStyle,fontSize);
	}
	public int fontSize(){return fontSize;}

/*=========================================================================*/
	/* Call before adding 1st tab & setting current tab */
	public void setFontFamily( String name ) {
		if (cardLayout != null)      {
			System.err.println("TabBar.setFontFamily: font family must be set before passing tab bar to Tab.");
			return;
		}
		fontFamily= name;
		font_= new Font(fontFamily,fontStyle,fontSize);
	}
	public String fontFamily(){return fontFamily;}

/*=========================================================================*/
	/* Call before adding 1st tab & setting current tab */
	public void setFontStyle(int style) {
		if (cardLayout != null)      {
			System.err.println("TabBar.setFontStyle: font style must be set before passing tab bar to Tab.");
			return;
		}
		fontStyle= style;
		font_= new Font(fontFamily,fontStyle,fontSize);
	}
	public int fontStyle(){return fontStyle;}

/*=========================================================================*/
	/* Call before adding 1st tab & setting current tab */
	public void setTabPad( int size ) {
		if (cardLayout != null)      {
			System.err.println("TabBar.setTabPad: tab padding must be set before passing tab bar to Tab.");
			return;
		}

		if (size < 0)                                   {
			System.err.println("TabBar.setTabPad: tab padding must be a positive whole number.");
			return;
		}
		tabPad_= size;
	}
	public int tabPad(){return tabPad_;}

/*=========================================================================*/
	/* Call before adding 1st tab & setting current tab */
	public void setSlant( int slant ) {
		if (cardLayout != null)      {
			System.err.println("TabBar.setSlant: slant of tab sides must be set before passing tab bar to Tab.");
			return;
		}
		if (slant < 0)                                  {
			System.err.println("TabBar.setSlant: slant must be a positive whole number.");
			return;
		}
		this.slant_= slant;
	}
	int getSlant(){return slant_;}

	/*=========================================================================*/
	public void setCloseColour(Color colour)
	{
		this.closeColour_ = colour;
	}

	Color getCloseColour()
	{
		return this.closeColour_;
	}

	// --------------------------------------------------------------
	// Tabs
	// --------------------------------------------------------------

/*=========================================================================*/
	public int addTab(String tabName, String tabID, Component page, boolean closeable) {
		// The tab ID is the CardLayout key used by showTab, so it should be unique per tab; the
		// new tab's index is the old count.
		this.tabbedPanel.add(tabID, page);

		tabNames.addElement(tabName);
		tabIds.addElement(tabID);
		tabPages.addElement(page);
		tabCloseable.addElement(closeable ? Boolean.TRUE : Boolean.FALSE);

		return getTabCount()-1;
	}

/*=========================================================================*/
	public void removeTab(int tabNumber) {
		this.tabbedPanel.remove(this.getTabPage(tabNumber));

		tabNames.removeElementAt(tabNumber);
		tabIds.removeElementAt(tabNumber);
		tabPages.removeElementAt(tabNumber);
		tabCloseable.removeElementAt(tabNumber);

		// Keeps current_ pointing at the same or a neighbouring tab once later indices shift down;
		// it never goes below 0, even when the last tab is removed.
		if (this.current_ >= tabNumber && this.current_ > 0) {
			this.current_--;
		}
	}
/*=========================================================================*/
	public void showTab(int n) {
		// The card is shown before current_ changes and observers are told, so observers see the
		// new page already on screen.
		cardLayout.show(tabbedPanel, getTabID(n));
		this.current_ = n;

		tabSelected(n);
	}
/*=========================================================================*/
	public String getTabName(int n)                 {return (String)tabNames.elementAt(n);}

/*=========================================================================*/
	public void setTabName(int n, String tabname)   {tabNames.setElementAt(tabname, n);}

/*=========================================================================*/
	public String getTabID(int n)                   {return (String)tabIds.elementAt(n);}

	protected Component getTabPage(int n) {
		return (Component)this.tabPages.elementAt(n);
		}
/*=========================================================================*/
	public int getTabN(String tabID)                {return tabIds.indexOf(tabID);}
	public int getTabN(Component tabPage)           {return tabPages.indexOf(tabPage);}

/*=========================================================================*/
	public int getTabCount()                        {return tabNames.size();}
	public int getCurrentTabN()                     {return current_;};
	public boolean canClose(int n)                  {return ((Boolean)tabCloseable.elementAt(n)).booleanValue();};

/*=============================================
| O B S E R V E R                               |
=============================================*/
/*=========================================================================*/
	public void addObserver(TabObserver observer) {observers.addElement(observer);}

/*=========================================================================*/
	public void removeObserver(TabObserver observer) {observers.removeElement(observer);}

/*=============================================
| N O T I F I C A T I O N S                     |
=============================================*/
	protected void tabSelected(int tabNumber) {
		// Iterating over a copy lets an observer add or remove observers during notification
		// without disturbing this loop.
		for (Enumeration e = ((Vector)observers.clone()).elements(); e.hasMoreElements() ;) {
			TabObserver observer = (TabObserver)e.nextElement();
			try {
				observer.tabSelected(tabNumber);
			} catch (ThreadDeath tde) {
				throw tde;  // we mustn't disturb thread termination
			} catch (Throwable t) {
				System.err.println("Problem notifying tab observers:");
				t.printStackTrace();
			}
		}
	}

	protected void tabClosing(int tabNumber) {
		for (Enumeration e = ((Vector)observers.clone()).elements(); e.hasMoreElements() ;) {
			TabObserver observer = (TabObserver)e.nextElement();
			try {
				observer.tabClosing(tabNumber);
			} catch (ThreadDeath tde) {
				throw tde;  // we mustn't disturb thread termination
			} catch (Throwable t) {                                    // don't let one corrupt observer mess up everything
				System.err.println("Problem notifying tab observers:");
				t.printStackTrace();
			}
		}
	}
}
