package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.reporteditlib.snapto.SnapToLayout;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * This class provides feedback to users (by highlighting) regarding part alignment. It looks at the extended data for a gef request and
 * highlights aligned parts that are associated with extended data. The assumption is that the extended data will be of the general form
 * of enhanced position maps defined in SnapToLayout.
 * 
 * @see com.torvevia.crystalreports.designer.reporteditlib.snapto.SnapToLayout
 */
class PartHighlightingSnapFeedbackPolicy extends GraphicalEditPolicy
{

    /**
     * Animation is turned off only when the system property is exactly "on". In that case regions
     * are drawn fully opaque at once.
     */
    private static final boolean ANIMATE_DISABLED = "on".equals(System.getProperty("bobj.snaptoAnimationDisabled"));
    /**
     * This is the number of milliseconds between animation frames, used both for advancing frames
     * and for the repaint timer.
     */
    private static final int DELAY = 100;

    private static class RectangleRegion
    {

        private static final int NUM_FRAMES = 5;
        private Rectangle bounds;
        /** How opaque the highlight started out */
        private int opaque;
        /**
         * The current animation frame, from 0 up to NUM_FRAMES. The alpha used is
         * proportional to frame / NUM_FRAMES.
         */
        private int frame;
        /**
         * The last time the frame moved forwards
         */
        private long lastFrameAdvance;

        /**
         * Create a new region
         * 
         * @param opacity
         *            How opaque the highlight started out
         */
        public RectangleRegion(int opacity)
        {
            bounds = new Rectangle();
            opaque = 255;
            // A frame equal to NUM_FRAMES means the highlight is fully faded in and no further
            // frames are played.
            frame = ANIMATE_DISABLED ? NUM_FRAMES : 0;
            lastFrameAdvance = System.currentTimeMillis();
            opaque = opacity;
        }

        /**
         * Set the bounds to use
         * 
         * @param newBounds
         *            The new bounds
         */
        public void setBounds(Rectangle newBounds)
        {
            bounds.setBounds(newBounds);
        }

        /**
         * @return The bounding rectangle for determining where to paint
         */
        public Rectangle getBounds()
        {
            return bounds;
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object o)
        {
            if (!(o instanceof RectangleRegion))
            {
                return false;
            }
            // Regions count as equal by bounds alone, so FadeIn's list comparison ignores how far
            // each fade has progressed.
            return this.getBounds().equals(((RectangleRegion) o).getBounds());
        }

        /**
         * Render the frame
         * 
         * @param graphics
         *            The graphics to use to do the rendering
         * @return True if there are more frames to play
         */
        public boolean renderRegion(Graphics graphics)
        {
            if (frame != NUM_FRAMES)
            {
                long now = System.currentTimeMillis();
                // A frame advances at most once per paint and only after DELAY has passed, so a
                // full fade takes at least 5 × 100 = 500 ms.
                if (now - lastFrameAdvance >= DELAY)
                {
                    lastFrameAdvance = now;
                    frame = Math.min(NUM_FRAMES, frame + 1);
                }
            }
            // Without alpha support, the rectangle is filled fully opaque from the first frame.
            if (Utilities.canUseAlphaToPaint())
            {
                // The alpha is scaled by the frame. For example, a part region with opacity 128 at
                // frame 2 gets 128 × 2/5 = 51, and at frame 5 it gets 128.
                graphics.setAlpha((int) (opaque * (frame / (double) NUM_FRAMES)));
            }
            graphics.fillRectangle(bounds);

            // Returning true keeps the repaint timer going for this region.
            return (frame != NUM_FRAMES);
        }
    }

    /**
     * Extend Draw2D Figure to provide quick way to update !!! ASSUMPTION: this is fixed relative to the position of the host. !!!
     * Scrolling the host will wreak havoc.
     * 
     * This figure will fade in so that a possible set of stale highlight regions will not be apparent initially.
     * 
     */
    private static class FadeIn extends Figure
    {

        private final List<RectangleRegion> regions = new ArrayList<RectangleRegion>();
        private boolean needsRepaint = false;

        public FadeIn(Color bg)
        {
            setBackgroundColor(bg);
        }

        /**
         * Get the list of regions
         * 
         * @return The list of regions to fade in
         */
        List<RectangleRegion> getRegions()
        {
            return regions;
        }

        /**
         * Update the collections for drawing the highlighting
         * 
         * @param maps
         *            The new maps
         * @param guides
         *            The new guides
         */
        public void updateRegions(List<Map<GraphicalEditPart, RectangleRegion>> maps, RectangleRegion[] guides)
        {
            // The old regions are copied before clearing, so the new set can be compared against
            // them.
            List<RectangleRegion> oldRegions = new ArrayList<RectangleRegion>(regions);
            regions.clear();
            for (int i = 0; i < maps.size(); i++)
            {
                regions.addAll(maps.get(i).values());
            }
            for (int i = 0; i < guides.length; i++)
            {
                if (guides[i] != null)
                {
                    regions.add(guides[i]);
                }
            }

            // A repaint is requested only if the regions changed. The comparison depends on order,
            // so the same regions in a different order also count as a change.
            needsRepaint = !oldRegions.equals(regions);
        }

        @Override
        public void repaint()
        {
            // Repaints are skipped unless a change was flagged. The flag is reset after every
            // call, so each change triggers one repaint.
            if (needsRepaint)
            {
                super.repaint();
            }
            needsRepaint = false;
        }

        /**
         * @see org.eclipse.draw2d.Figure#paintFigure(org.eclipse.draw2d.Graphics)
         */
        protected void paintFigure(Graphics graphics)
        {
            try
            {
                //Just paint selection rectangles for each selected EditPart
                boolean moreFrames = false;
                for (int i = 0; i < regions.size(); i++)
                {
                    // The |= operator does not short-circuit, so every region is painted even
                    // after one has reported more frames.
                    moreFrames |= regions.get(i).renderRegion(graphics);
                }

                //Only trigger another animation update if an animation
                //is running currently.
                if (moreFrames)
                {
                    // A timer is queued only while at least one region is still fading, so a fully
                    // faded figure stops repainting.
                    queuePaintFrame();
                }
            }
            catch (SWTException ex)
            {
            } // Painting errors are ignored
        }

        /**
         * Queue another animation update after DELAY ms
         */
        private void queuePaintFrame()
        {
            // Painting runs on the SWT UI thread, where Display.getCurrent returns the display
            // that runs the timer.
            Display.getCurrent().timerExec(DELAY, new Runnable()
            {
                public void run()
                {
                    // The flag is set first so that the repaint override does not discard the
                    // animation step.
                    needsRepaint = true;
                    repaint();
                }
            });
        }
    }

    /**
     * The guide rectangles
     */
    private RectangleRegion[] guide;
    /**
     * The feedback dimensions for part highlighting
     */
    private final FadeIn feedback;
    /**
     * The feedback for highlighting parts
     */
    private List<Map<GraphicalEditPart, RectangleRegion>> feedbackRects;

    private static final int FINAL_GUIDE_OPACITY = 255;
    private static final int FINAL_PART_OPACITY = 128;
    /**
     * There is one guide slot and one part map per anchor key. Even indexes are vertical guides
     * and odd indexes are horizontal guides.
     */
    private static final int NUM_MAPS = SnapToLayout.ANCHOR_KEYS.length;

    /**
     * Create new instance
     */
    public PartHighlightingSnapFeedbackPolicy()
    {
        guide = new RectangleRegion[NUM_MAPS];
        feedbackRects = new ArrayList<Map<GraphicalEditPart, RectangleRegion>>();
        feedback = new FadeIn(DesignerColorConstants.GROUP_AREA_2);
        for (int i = 0; i < NUM_MAPS; i++)
        {
            feedbackRects.add(new HashMap<GraphicalEditPart, RectangleRegion>());
        }
    }

    /**
     * @see org.eclipse.gef.EditPolicy#eraseTargetFeedback(org.eclipse.gef.Request)
     */
    public void eraseTargetFeedback(Request req)
    {
        if (!canHandle(req))
        {
            return;
        }

        // Removal and clearing happen only when the figure is on the layer. Clearing the maps
        // makes the next drag start new fades.
        if (feedback.getParent() != null)
        {
            removeFeedback(feedback);
            for (int i = 0; i < feedbackRects.size(); i++)
            {
                feedbackRects.get(i).clear();
            }
        }
    }

    /**
     * @param req
     *            The request
     * @return true if the request is relevant to this feedback.
     */
    private boolean canHandle(Request req)
    {
        return req.getType().equals(RequestConstants.REQ_MOVE) || req.getType().equals(RequestConstants.REQ_RESIZE)
                || req.getType().equals(RequestConstants.REQ_CLONE) || req.getType().equals(RequestConstants.REQ_ADD)
                || req.getType().equals(RequestConstants.REQ_CREATE);
    }

    /**
     * @see org.eclipse.gef.EditPolicy#getTargetEditPart(org.eclipse.gef.Request)
     */
    public EditPart getTargetEditPart(Request request)
    {
        // Returning null means this policy never makes the host the target; it only draws
        // feedback.
        return null;
    }

    /**
     * @see org.eclipse.gef.EditPolicy#showTargetFeedback(org.eclipse.gef.Request)
     */
    @Override
    public void showTargetFeedback(Request req)
    {
        if (!canHandle(req))
        {
            return;
        }

        // The figure is added once and then reused for every later feedback update during the
        // drag.
        if (feedback.getParent() == null)
        {
            addFeedback(feedback);
        }

        // Feedback gets cleared in updateFeedback.
        updateFeedback(req.getExtendedData());

        feedback.updateRegions(feedbackRects, guide);

        // Size the feedback to the viewport's bounds.
        Rectangle feedbackBounds = getFeedbackLayer().getBounds().getCopy();
        RootEditPart rep = ((GraphicalEditPart) getHost()).getViewer().getRootEditPart();
        assert rep instanceof ScalableRootEditPart;
        // With assertions off, a root of another type leaves the figure sized to the feedback
        // layer's bounds.
        if (rep instanceof ScalableRootEditPart)
        {
            ScalableRootEditPart root = (ScalableRootEditPart) rep;
            Viewport viewport = (Viewport) root.getFigure();
            // The figure covers the visible viewport, so highlights anywhere in view can be drawn.
            feedbackBounds.setBounds(viewport.getBounds());
        }

        feedback.translateToRelative(feedbackBounds);
        // Update with new bounds
        feedback.setBounds(feedbackBounds);
    }

    /**
     * Update the feedback dimensions
     * 
     * @param requestData
     *            The request data containing the position maps
     */
    private void updateFeedback(Map requestData)
    {
        for (int i = 0; i < NUM_MAPS; i++)
        {
            // A missing anchor value clears that anchor's guide. It also clears its part
            // highlights when alpha is available.
            Integer value = (Integer) requestData.get(SnapToLayout.ANCHOR_KEYS[i]);

            // Always highlight the guide (if there is one) for each anchor
            highlightGuide(value, i);

            // This can clear previous feedback
            Set parts = (value == null) ? null : (Set) requestData.get(SnapToLayout.ANCHOR_KEYS[i] + SnapToLayout.PART_SUFFIX);
            // Without alpha, part maps are never filled and only the guides are drawn.
            if (Utilities.canUseAlphaToPaint())
            {
                // This can clear/add current feedback again
                highlightParts(parts, i);
            }
        }
        feedback.repaint();
    }

    /**
     * Update guideline feedback
     * 
     * @param pos
     *            The position of the guide from the destination container
     * @param index
     *            The index in the guide map to put the results into and determine feedback properties
     */
    private void highlightGuide(Integer pos, int index)
    {
        if (pos == null)
        {
            guide[index] = null;
            return;
        }

        int position = pos.intValue();
        PrecisionPoint loc = new PrecisionPoint(position, position);
        IFigure contentPane = ((GraphicalEditPart) getHost()).getContentPane();
        // The position is in content-pane coordinates. It is made absolute here and then made
        // relative to the feedback layer.
        contentPane.translateToAbsolute(loc);

        RectangleRegion line = guide[index];
        // An existing guide region is reused so that its fade continues. A new guide starts its
        // fade from the first frame.
        if (line == null)
        {
            line = new RectangleRegion(FINAL_GUIDE_OPACITY);
        }

        // We do it this way because our feedback is relative to the feedback layer.
        getFeedbackLayer().translateToRelative(loc);
        // An even index takes the X coordinate, for a vertical guide, and an odd index takes the Y
        // coordinate, for a horizontal guide.
        position = (index % 2 == 0) ? (int) Math.round(loc.preciseX) : (int) Math.round(loc.preciseY);

        // Draw a 1-wide (or tall) rect
        Rectangle newBounds = getFeedbackLayer().getBounds().getCopy();
        // The guide spans the full feedback layer along its length and is one pixel thick.
        if (index % 2 == 1)
        {
            // Horizontal line
            newBounds.height = 1;
            newBounds.y = position;
        }
        else
        {
            // Vertical line
            newBounds.x = position;
            newBounds.width = 1;
        }
        line.setBounds(newBounds);

        guide[index] = line;
    }

    /**
     * Update feedback for the set of parts satisfying requirements for a given alignment
     * 
     * @param parts
     *            The set of parts from the destination
     * @param direction
     *            The direction of alignment
     */
    private void highlightParts(Set parts, int direction)
    {
        if (parts != null && !parts.isEmpty())
        {
            Iterator partIter = parts.iterator();

            IFigure feedbackLayer = getFeedbackLayer();

            // Make a working set of which to remove
            Set<GraphicalEditPart> partsToRemoveHighlighting = new HashSet<GraphicalEditPart>(feedbackRects.get(direction).keySet());
            for (; partIter.hasNext();)
            {
                GraphicalEditPart part = (GraphicalEditPart) partIter.next();
                IFigure figure = part.getFigure();
                // A part that is already highlighted keeps its region, so its fade is not
                // restarted, and it is kept out of the removal set.
                if (feedbackRects.get(direction).containsKey(part))
                {
                    partsToRemoveHighlighting.remove(part);
                    continue;
                }
                // Parts without a figure are skipped and never stored, so they get no highlight.
                if (figure == null)
                {
                    continue;
                }
                RectangleRegion fader = new RectangleRegion(FINAL_PART_OPACITY);
                feedbackRects.get(direction).put(part, fader);

                // Copy the figure's bounds so the feedback does not alias them.
                Rectangle bounds = figure.getBounds().getCopy();
                // Convert from the figure's coordinates to the feedback layer's coordinates
                figure.translateToAbsolute(bounds);
                feedbackLayer.translateToRelative(bounds);
                // And then set the bounds to the feedback layer
                fader.setBounds(bounds);
            }

            // Parts that are no longer aligned lose their highlight.
            for (Iterator<GraphicalEditPart> iterator = partsToRemoveHighlighting.iterator(); iterator.hasNext();)
            {
                feedbackRects.get(direction).remove(iterator.next());
            }
        }
        else
        {
            // A null or empty set clears every highlight for this direction.
            feedbackRects.get(direction).clear();
        }
    }
}
