package com.dranetor.Utilities;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Tab provides a mechanism for multiple panel selection.<br>
 * Use Tab to simulate TopRectTab, BottomRectTab, TopTab, BottomTab.
 */
public class Tab extends JPanel
{
  private JPanel cardPanel;

  /** The space between the page and the tabs. */
  private Insets insets;

  /** The height of the tab bar. */
  private int tabHeight;

  private TabBar tabBar;

  /** The placement of our tabs (one of TOP, BOTTOM, RECT_TOP, RECT_BOTTOM,
   *  ROUNDED_TOP, ROUNDED_BOTTOM).
   */
  private int placement;

  private boolean initFailed = false;

  private Dimension contentSize, lastSize;

  // used to distinguish the type of tab that is to be drawn
  public static final int TOP    = 0;
  public static final int BOTTOM = 1;
  public static final int RECT_TOP = 2;
  public static final int RECT_BOTTOM = 3;
  public static final int ROUNDED_TOP = 4;
  public static final int ROUNDED_BOTTOM = 5;

  // constants
  private static final int DEFAULT_TAB_HEIGHT = 15;   // Pixels.
  private static final int DEFAULT_INSET = 10;        // Pixels.

  public Tab(TabBar tab)
  {
    initialize(tab);
  }

  private void initialize(TabBar tab)
  {
    tabBar = tab;
    tabHeight = DEFAULT_TAB_HEIGHT;
    placement = tab.tabPlacement();

    // set up the insets for this jpanel
    setInsetValues(DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET,
      DEFAULT_INSET);

    // Create the card panel which will contain the contents for each tab
    setLayout(null);
    cardPanel = new JPanel();
    cardPanel.setLayout(new CardLayout());
    add(cardPanel);
    // The content sits 2 pixels inside the insets to leave room for the 3D border drawn in
    // paintComponent.
    cardPanel.setLocation(insets.left + 2 ,insets.top + 2);

    // sizes are computed in relayout()
    contentSize = new Dimension(0,0);
    lastSize = new Dimension(0,0);

    // Register the TabBar so it can locate its content panel.
    tabBar.setTabbedPanel(cardPanel);

    // Clicks are taken on release and passed to the tab bar for hit testing.
    addClickListener();
  }

  private void addClickListener()
  {
    addMouseListener(new MouseAdapter()
    {
      public void mouseReleased(MouseEvent e)
      {
        handleClick(e.getX(), e.getY());
      }
    });
  }

  public TabBar getTabBar()
  {
    return tabBar;
  }

  ///////////////////////////////////////////
  //  JComponent overrides
  ///////////////////////////////////////////

  /**
   * Lay out the contents of this Tab.
   */
  public void setBounds(int x, int y, int width, int height)
  {
    super.setBounds(x, y, width, height);
    relayout(width,height);
  }

  /**
   * Sets the size and lays out the contents of this Tab.
   */
  public void setSize(Dimension d)
  {
    super.setSize(d);
    relayout(d.width, d.height);
  }
  public void setSize(int width, int height)
  {
    super.setSize(width,height);
    relayout(width, height);
  }

  public void relayout(int width, int height)
  {
    // Remember the last size.
    if (width != lastSize.width || height != lastSize.height)
    {
      lastSize.width = width;
      lastSize.height = height;
    }      
    // Subtracts the 2-pixel border offset on the left and 1 pixel on the right; e.g. a width of
    // 200 with insets 10 and 10 gives 177.
    contentSize.width = width  - insets.left - 2 - insets.right - 1;
    contentSize.height = height - insets.top - 2 - insets.bottom - 1;
          
    // Set the size and location of the inner content.
    cardPanel.setBounds( insets.left+2,  insets.top+2,
                       contentSize.width, contentSize.height);

    // layout the card panel
    cardPanel.getLayout().layoutContainer(cardPanel);
    
    int y=0;
    switch (placement)
    {
      case TOP :
      case RECT_TOP:
      case ROUNDED_TOP:
        // insets.top already includes tabHeight for top placement, so this puts the bar just above
        // the content box.
        y = insets.top - tabHeight - 1;
        break;
      case BOTTOM:
      case RECT_BOTTOM:
      case ROUNDED_BOTTOM:
        y = insets.top + contentSize.height + 6;
        break;
      default:
        // An unknown placement leaves y at 0 and makes paintComponent draw nothing.
        initFailed = true;
        break;
    }

    // Tabs are as wide as the content box plus its border and shadow, matching the width drawn in
    // paintComponent.
    tabBar.reshape(insets.left-1, y, 
      contentSize.width + 5, tabHeight);

    // revalidate the JPanel   
    revalidate();
  }

  public boolean isOpaque()
  {
    return true;
  }

  public void paintComponent(Graphics g)
  {
    if (initFailed)
    {
      System.err.println("Tab.paint: initialization failed, can't paint.");
      return;
    }

    // Paint background.
    g.setColor(getBackground());
    g.fillRect(0, 0, getSize().width, getSize().height);

    // turn on text anti-aliasing only with Java2D API
    if (g instanceof Graphics2D)
      ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
         RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // Paint box around content.
    g.setColor(Color.lightGray);
    // The box is contentSize plus 5, covering the 2-pixel offset on both sides and the 1-pixel
    // shadow line.
    g.draw3DRect(insets.left - 1,insets.top - 1,
                contentSize.width + 5 +0,
                contentSize.height + 5 +0,true);

    // Paint shadows.
    g.setColor(Color.black);
    g.drawLine(insets.left, insets.top + 2+contentSize.height+3,
                insets.left + 2+contentSize.width  +3 ,
                insets.top + 2+contentSize.height+3);
    g.drawLine(insets.left + 2+contentSize.width  +3, insets.top,
                insets.left + 2+contentSize.width  +3,
                insets.top + 2 + contentSize.height+3);

    // Paint tab bar.
    tabBar.paint(g);
  }

  /**
   * Returns the minimum size required to display all the content.
   *
   * @return the minimum size required to display all the content.
   */
  public Dimension getMinimumSize()
  {    
    Dimension d = cardPanel.getMinimumSize();
    // Insets already include the tab height, so the tab bar is counted in the minimum size.
    int                 width = insets.left + d.width + insets.right;
    int                 height = insets.top + d.height + insets.bottom;

    return new Dimension( width, height);
  }

  /**
   * Returns the preferred size to display all the content.
   *
   * @return the preferred size to display all the content.   
   */
  public Dimension getPreferredSize()
  {        
    Dimension d = cardPanel.getPreferredSize();
    int width = insets.left + d.width + insets.right;
    int height = insets.top + d.height + insets.bottom;

    return new Dimension(width, height);
  }


  //---- Mouse Routines ----------------------------------------------------

  void handleClick(int x, int y)
  {
    if (tabBar.clicked(x,y)) {
      // Repaint everything to clean up leftover parts of the canvas.
      repaint();
    }
  }

  /** Causes the size to be recalculated. */
  private void reapplySize()
  {
    // Setting the same size again still calls relayout, so changed insets or tab height take
    // effect.
    setSize(getSize());
  }

  /**
   * Sets the height of the tab bar.
   *
   * @param height the height of the tab bar in pixels.
   */
  public void setTabHeight(int height)
  {
    // A non-positive height is rejected and the old height kept.
    if (height <= 0)
    {
      System.err.println("Tab.setTabHeight: tab height must be greater " +
        "than 0.");
      return;
    }

    // Insets are rebuilt from the current values, which for this placement already include the old
    // tabHeight, so the old height is taken out before the new one is added.
    int top = insets.top;
    int bottom = insets.bottom;
    if (placement == TOP || placement == RECT_TOP || placement == ROUNDED_TOP)
      top -= tabHeight;
    else
      bottom -= tabHeight;
    tabHeight = height;
    setInsetValues(top,insets.left,bottom,insets.right);
    reapplySize();
  }

  /**
   * Get the height of the tab bar.
   *
   * @return tabHeight the height of the tab bar.
   */
  public int tabHeight()
  {
    return tabHeight;
  }

  private void setInsetValues(int top,int left, int bottom, int right)
  {
    switch (placement)
    {
      case TOP:
      case RECT_TOP:
      case ROUNDED_TOP:
        // The tab strip is taken out of the inset on the side where the tabs sit.
        insets = new Insets(top+tabHeight,left,bottom,right);
        break;
      case BOTTOM:
      case RECT_BOTTOM:
      case ROUNDED_BOTTOM:
        insets = new Insets(top,left,bottom+tabHeight,right);
        break;
      default:
        // Reached when the TabBar returns an unknown placement; painting is then disabled.
        System.err.println("Tab.init: bad value for tabPlacement.");
        initFailed = true;
        break;
    }    
  }

  public void setInsets(int top,int left,int bottom,int right) 
  {
    setInsetValues(top,left,bottom,right);
    reapplySize();
  }

  public Insets getInsets()
  {
    return insets;  
  }

  //---- Tab Routines ------------------------------------------------------

  /**
   * Add a tab to the TabBar.
   *
   * @param name the name of the tab.
   * @param id a unique String identifier for the tab.
   * @param component the component to place on this tab.
   * @param canClose boolean indicating if the close widget is to be drawn.
   *
   * @return an int indicating where the tab was placed.
   */
  public int addTab(String name, String id, Component component,
     boolean canClose) 
  {      
    return tabBar.addTab(name, id, component, canClose);
  }

  /** Removes a tab given its panel label.
    * @return boolean indicating if tab was removed.
    */
  public boolean removeTab(String tabName)
  {
    return removeTab(tabBar.getTabN(tabName));
  }

  /** Removes a tab given its content component.
    * @return boolean indicating if tab was removed.
    */
  public boolean removeTab(Component child)
  {
    return removeTab(tabBar.getTabN(child));
  }

  /** Removes a tab at the given index.
    * @return boolean indicating if tab was removed.
    */
  public boolean removeTab(int N)
  {
    if (N < 0 || N >= tabBar.getTabCount())
      return false;

    // Remove the content component.
    tabBar.removeTab(N);
    
    revalidate();
    // show some tab if possible
    showTab(getCurrentTabN());
    
    return true;
  }

  /**
   * Get the name of the given tab.
   *
   * @param n the index of the tab.
   *
   * @return the name of the tab.
   */
  public String getTabName(int n)
  {
    return tabBar.getTabName(n);
  }

  /**
   * Sets the name of a content tab.
   *
   * @param n the index of the tab.
   * @param newName the new name of the tab.
   */
  public void setTabName(int n, String newName)
  {
    tabBar.setTabName(n, newName);
    repaint();
  }

  /**
   * Get the unique String identifier of the given tab.
   *
   * @param n the index of the tab.
   *
   * @return the String identifier of the tab.
   */
  public String getTabID(int n)
  {
    return tabBar.getTabID(n);
  }

  /**
   * Make a tab by name the current tab.
   *
   * @param tabName the name of a tab.
   *
   * @return a boolean indicating if the tab was shown.
   */
  public boolean showTab(String tabName)
  {
    return showTab(tabBar.getTabN(tabName));
  }

  /**
   * Make a tab by component the current tab.
   *
   * @param child a component of a tab.
   *
   * @return a boolean indicating if the tab was shown.
   */
  public boolean showTab(Component child)
  {
    return showTab(tabBar.getTabN(child));
  }

  /**
   * Make the nth content the current tab.
   *
   * @param n the index of the tab.
   *
   * @return a boolean indicating if the tab was shown.
   */
  public boolean showTab(int n)
  {
    // An index of -1, as returned for an unknown name or component, is rejected here.
    if (n < 0 || n >= tabBar.getTabCount())
      return false;
    tabBar.showTab(n);
    repaint();
    return true;
  }

  /**
   * Get the current tab index. 
   *
   * @return  an int indicating the current tab
   */
  public int getCurrentTabN()
  {
    return tabBar.getCurrentTabN();
  }

  /**
   * Add a TabObserver to this Tab.
   *
   * @param obs the observer to register.
   * 
   */
  public void addObserver(TabObserver obs)
  {
    tabBar.addObserver(obs);    
  }

  /**
   * Remove a TabObserver from this Tabs list of observers.
   *
   * @param obs the observer to remove.
   * 
   */
  public void removeObserver(TabObserver obs)
  {
    tabBar.removeObserver(obs);
  }

}
