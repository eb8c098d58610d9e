package com.dranetor.Utilities;

import java.awt.Event;
import java.awt.Graphics;

/**
 * describes the contents of a component.<p>
 * Do not neglect that anything implementing this interface is responsible
 * for layout and selection issues.<br>
 * So internally this class needs to keep the state associated with
 * selected and size.<br>
 * Things like position and top level visible are
 * expected to be taken care of by the parent.
 * <p>
 * NOTE:  Need to use synchronized methods if we ever want to broadcast
 * events via an AWT Thread.
 */

public abstract class NodeContent
{
  /**
   * Kept here because, per the class rule, each content tracks its own selection state; subclasses
   * read it when painting.
   */
  protected  boolean selected_ = false;
  /**
   * returns true if the specified position is within the current referent area
   */
  public abstract boolean inside(int x, int y);

  /**
   * Provides a format which describes NODE implementation behaviour.<p>
   * <b>return</b><br>
   * a boolean value indicating  if the type of parent event was recognized and
   *		 processed.
   * @param evt the Event
   * @param offsetX the position on the parent component associated with
   *		the x == 0 position on this NODE.
   * @param offsetY the position on the parent component associated with
   *		the y == 0 position on this NODE.
   */
  public abstract boolean handleEvent(Event evt, int offsetX, int offsetY);

  /**
   * Provides a final verion of the resolved height of this content, given
   * the font metrics described by graph.
   * @param graph a graphics context to determine resolved size and font.
   */
  public abstract int getHeight(Graphics graph);

  /**
   * Overide and return the number of pixels from the top of you contained 
   * to the base of the text (if any).
   * The default is -1.
   * @param graph a graphics context
   */
  public int getBaseline(Graphics graph)
  {
    // -1 means the content has no text baseline; callers must check for it before aligning.
    return -1;
  }

  /**
   * Provides an implementation which describes custom NODE painting.<p>
   * @param graph a graphics context to draw relative to.
   * @param x an x offset position to use in relation to the graphics context
   * @param y a y offset position to use in relation to the rgaphics context
   * @param width the width of this content
   * @param height the height of this content.
   */
  public abstract void paint(Graphics graph, int x, int y, int width,int height);

  /**
   * 
   * @param selected boolean represents the selected state
   */
  public void setSelected(boolean selected)
  {
    // Only stores the flag; any repaint is left to the caller.
    selected_ = selected;
  }


}
