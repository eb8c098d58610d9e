/*
 * Checks that an add request on an XY-layout container produces a command, and that the constraint
 * handed to createAddCommand is the dragged figure's bounds. Those bounds are shifted by the move
 * delta and made relative to the container. The test also checks that no command comes back once
 * adding is refused. Part wraps a figure built in advance, so no model is needed.
 */
package com.torvevia.crystalreports.gefutilities.editpolicies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.junit.Test;

public class SlightlyEnhancedXYLayoutEditPolicyTest
{
    private static class Part extends AbstractGraphicalEditPart
    {
        private final IFigure figure;

        Part(IFigure figure)
        {
            this.figure = figure;
        }

        protected IFigure createFigure()
        {
            return figure;
        }

        protected void createEditPolicies()
        {
        }
    }

    private static class Policy extends SlightlyEnhancedXYLayoutEditPolicy
    {
        /**
         * Last constraint passed to createAddCommand, kept so the test can compare it with the
         * expected rectangle.
         */
        Object constraint;

        /**
         * When set, canAddParts answers false, and the test then expects getCommand to return null
         * for the same request.
         */
        boolean refuse;

        protected boolean canAddParts(List editParts)
        {
            return !refuse;
        }

        protected Command createAddCommand(ChangeBoundsRequest request, EditPart child, Object c)
        {
            constraint = c;
            // An empty command is enough, because the test only checks that some command is
            // returned.
            return new Command()
            {
            };
        }

        protected Command getCreateCommand(CreateRequest request)
        {
            return null;
        }
    }

    @Test
    public void addedPartIsConstrainedToItsDroppedBoundsInTheContainerUnlessRefused()
    {
        IFigure root = new Figure();
        IFigure container = new Figure();
        container.setLayoutManager(new XYLayout());
        // The container's origin at (100,100) is what gets subtracted when the drop bounds are
        // turned into a constraint inside it.
        container.setBounds(new Rectangle(100, 100, 400, 300));
        root.add(container);
        IFigure dragged = new Figure();
        dragged.setBounds(new Rectangle(10, 10, 50, 20));
        root.add(dragged);

        Policy policy = new Policy();
        policy.setHost(new Part(container));
        ChangeBoundsRequest request = new ChangeBoundsRequest(RequestConstants.REQ_ADD);
        request.setEditParts(new Part(dragged));
        // The delta moves the dragged figure from (10,10) to (130,140) in the root's coordinates.
        request.setMoveDelta(new Point(120, 130));

        assertNotNull(policy.getCommand(request));
        // Traced: 10 + 120 - 100 = 30 and 10 + 130 - 100 = 40, while the size stays 50 by 20.
        assertEquals(new Rectangle(30, 40, 50, 20), policy.constraint);

        policy.refuse = true;
        // The same request is sent again, now with canAddParts refusing it.
        assertNull(policy.getCommand(request));
    }
}
