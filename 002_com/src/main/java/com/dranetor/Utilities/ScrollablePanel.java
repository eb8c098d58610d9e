package com.dranetor.Utilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/** The scrollable panel shows a report document control with
 *  optional horizontal and vertical scroll bars.
 */
public class ScrollablePanel extends Panel implements LayoutManager
{
  /** Creates the scrollable panel. It includes the specified document
   *  control as well as horizontal and vertical scroll bars.
   *  @param content - the report document control
   *  @param horizontal - true to include horizontal scrollbar
   *  @param vertical - true to include vertical scrollbar
   */
  public ScrollablePanel(ReportDocument content, boolean horizontal, boolean vertical) {
    // Save the content
    this.content = content;

    // Use a custom layout manager
    setLayout(this);

    // Add the report document
    add("Center", this.content);

    // Create the scroll bars
    horizontalBar = null;
    // The horizontal bar stays null unless requested; every later use checks for null before
    // touching it.
    if (horizontal) {
      horizontalBar = new JScrollBar(JScrollBar.HORIZONTAL);
      add("South", horizontalBar);
    }
    verticalBar = null;
    if (vertical) {
      verticalBar = new JScrollBar(JScrollBar.VERTICAL);
      add("East", verticalBar);
    }

    // Init model now that scroll bars are created
    this.content.setScrollPanel(this);
    // The content receives the bars before the first update so it can read their values when it
    // paints.
    this.content.setScrollBars(horizontalBar, verticalBar);
    // The bars are sized once here; layoutContainer sizes them again whenever the panel gets real
    // bounds.
    updateScrollBars();

    // Install the listeners
    installListeners();
  }

  /** Installs the scroll bar listeners.
   */
  private void installListeners() {
    // Scroll bar listener to repaint
    AdjustmentListener listener = new AdjustmentListener()
    {
      // Repaint at new offset
      public void adjustmentValueChanged(AdjustmentEvent event) {
	// One listener serves both bars; the content reads the bar values itself when it repaints.
	content.repaint();
      }
    };
    if (horizontalBar != null)
      horizontalBar.addAdjustmentListener(listener);
    if (verticalBar != null)
      verticalBar.addAdjustmentListener(listener);
  }

  /** Updates the scroll bars to match the remaining content.
   *  @return true to revalidate for viewport size change
   */
  boolean updateScrollBars() {
    // Layout with current size of the content
    Dimension size = content.getSize();

    // Update the horizontal scroll bar
    boolean horizontalChanged = configureBar(horizontalBar, size.width, content.getContentWidth());

    // Update the vertical scroll bar
    boolean verticalChanged = configureBar(verticalBar, size.height, content.getContentHeight());

    // This is true only when a bar was shown or hidden, which changes the viewport size and calls
    // for another layout pass.
    return horizontalChanged || verticalChanged;
  }

  /** Configures the specified scroll bar.
   *  @param bar - the scroll bar to configure
   *  @param size - the size of the viewport, in pixels
   *  @param extent - the extent of the content, in pixels
   *   @return true to revalidate for viewport size change
   */
  private static boolean configureBar(JScrollBar bar, int size, int extent) {
    // Skip if scroll bar does not exist
    if (bar == null)
      return false;

    // Visibility before
    boolean wasVisible = bar.isVisible();

    // The current position is kept, so scrolling survives a resize; setValues clamps it if the
    // range shrinks.
    int value = bar.getValue();

    // Nothing to scroll when the content fits in the viewport
    int scrollMax = extent;
    int viewport = size;
    // A size of zero or less (not yet laid out) counts as nothing to scroll, so the bar is hidden
    // until real bounds exist.
    if (scrollMax <= size || size <= 0) {
      scrollMax = 0;
      viewport = 0;
    }

    // Use a large visible amount when there is nothing to scroll
    int visible = viewport == 0 ? 32767 : viewport;

    // Set the scroll bar dimensions
    bar.setValues(value, visible, 0, scrollMax);

    // Now set the scroll bar increments
    int unitInc = 16;
    int blockInc = unitInc;
    // A block step keeps one unit of overlap, e.g. a 400 pixel viewport pages by 384; viewports of
    // 16 pixels or less page by 16.
    if (size > unitInc)
      blockInc = size - unitInc;
    bar.setUnitIncrement(unitInc);
    bar.setBlockIncrement(blockInc);

    // Visible at all?
    if (scrollMax > 0) {
      // The bar is enabled before it is shown and disabled before it is hidden, so it is never
      // visible while disabled.
      bar.setVisible(true);
      bar.setEnabled(true);
      // The return value reports only a change in visibility, not a change in range.
      return !wasVisible;
    }
    else {
      bar.setEnabled(false);
      bar.setVisible(false);
      return wasVisible;
    }
  }

  //
  // LayoutManager methods
  //

  /** Adds the specified component with the specified name to the layout.
   * @param name the component name
   * @param component the component to be added
   */
  public void addLayoutComponent(String name, Component component) {
  }

  /** Removes the specified component from the layout.
   * @param component the component to be removed
   */
  public void removeLayoutComponent(Component component) {
  }

  /** Calculates the minimum size dimensions for the specified panel given
   *  the components in the specified parent container
   * @param parent the component to be laid out
   * @see #preferredLayoutSize
   */
  public Dimension minimumLayoutSize(Container parent) {
    // The minimum size equals the preferred size, so this layout never asks for less than the full
    // content.
    return preferredLayoutSize(parent);
  }

  /** Calculates the preferred size dimensions for the specified panel given
   *  the components in the specified parent container
   * @param parent the component to be laid out
   * @see #minimumLayoutSize
   */
  public Dimension preferredLayoutSize(Container parent) {
    // Start with content preference
    Dimension dim = content.getPreferredSize();

    // Add the horizontal scroll bar size
    if (horizontalBar != null)
      dim.height += horizontalBar.getPreferredSize().height;

    // Add the vertical scroll bar size
    if (verticalBar != null)
      dim.width += verticalBar.getPreferredSize().width;

    return dim;
  }

  /** Indicates whether a layout is in progress.
  */
  boolean isLayingOut() {
    // Code outside the layout can check this to avoid starting a nested layout while one is
    // running.
    return (0 < layoutDepth);
  }

  /** Lays out the container in the specified panel.
   * @param parent the component which needs to be laid out
   */
  public void layoutContainer(Container parent) {
    // Keep track of the layout depth
    ++layoutDepth;
    // The finally block always lowers the depth again, even if a layout step throws.
    try {
      Dimension size = getSize();
      Insets insets = getInsets();
      int top = insets.top;
      int left = insets.left;
      // The loop repeats while showing or hiding a bar changes the viewport. Each bar moves at
      // most once per direction, so this ends after a few passes.
      do {
	int bottom = size.height - insets.bottom;
	int right = size.width - insets.right;

	// Reserve space for the scroll bars
	int horizontalHeight = 0;
	// Only visible bars take up space; a hidden bar keeps its old bounds.
	if (horizontalBar != null && horizontalBar.isVisible()) {
	  horizontalHeight = horizontalBar.getPreferredSize().height;
	  bottom -= horizontalHeight;
	}
	int verticalWidth = 0;
	if (verticalBar != null && verticalBar.isVisible()) {
	  verticalWidth = verticalBar.getPreferredSize().width;
	  right -= verticalWidth;
	}
	// The content fills whatever space is left after the bars are reserved.
	content.setBounds(left, top, right - left, bottom - top);

	// Layout the horizontal bar
	if (horizontalHeight > 0)
	  horizontalBar.setBounds(left, bottom, right - left, horizontalHeight);

	// Layout the vertical bar
	if (verticalWidth > 0)
	  verticalBar.setBounds(right, top, verticalWidth, bottom - top);

      // Did the scroll bar visibility change from layout bounds?
      } while (updateScrollBars());
    }
    finally {
      // The matching decrement for the increment above.
      --layoutDepth;
    }
  }

  ReportDocument content;
  private JScrollBar horizontalBar;
  private JScrollBar verticalBar;

  /**
   * This counts nested layoutContainer calls.
   */
  private int layoutDepth;
}
