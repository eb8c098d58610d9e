package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Layout edit policy that splits a create request into sub-requests and handles each of them.
 *
 */
abstract class MultiCreateLayoutEditPolicy extends DesignXYLayoutEditPolicy
{
    /**
     * The size-on-drop feedback figures, keyed by the new object of each request
     */
    private final HashMap<Object, IFigure> feedbackFigures;

    /**
     * The sub-request currently being processed, or null when no request is being worked on.
     */
    private CreateRequest currentCreateRequest;

    /**
     * Constructor
     */
    MultiCreateLayoutEditPolicy()
    {
        // Figures are keyed by each request's new object, so sub-requests that share a new object
        // also share one feedback figure.
        feedbackFigures = new HashMap<Object, IFigure>();
        currentCreateRequest = null;
    }

    /**
     * Returns the current create request
     *
     * @return returns the current create request
     */
    final CreateRequest getCurrentCreateRequest()
    {
        return currentCreateRequest;
    }

    /**
     * sets the current create request
     *
     * @param currentCreateRequest
     *            the current create request
     */
    private void setCurrentCreateRequest(CreateRequest currentCreateRequest)
    {
        this.currentCreateRequest = currentCreateRequest;
    }

    /**
     * remove all the feedback figures
     */
    private void removeFeedback()
    {
        for (IFigure fig : feedbackFigures.values())
        {
            removeFeedback(fig);
        }
        // The map is emptied after the figures are taken off the layer, so the next drag builds
        // fresh figures.
        feedbackFigures.clear();
    }

    /**
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#deactivate()
     */
    @Override
    public void deactivate()
    {
        // Feedback is removed before the superclass deactivates, so no figures are left behind on
        // the feedback layer.
        removeFeedback();
        super.deactivate();
    }

    /**
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#eraseSizeOnDropFeedback(org.eclipse.gef.Request)
     */
    @Override
    protected void eraseSizeOnDropFeedback(Request request)
    {
        removeFeedback();
        super.eraseSizeOnDropFeedback(request);
    }

    /**
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getSizeOnDropFeedback(org.eclipse.gef.requests.CreateRequest)
     */
    protected IFigure getSizeOnDropFeedback(CreateRequest createRequest)
    {
        Object newobj = createRequest.getNewObject();
        // The figure is reused on repeated calls during a drag. Otherwise a new figure would be
        // added on every mouse move.
        if (feedbackFigures.containsKey(newobj))
        {
            return feedbackFigures.get(newobj);
        }

        RectangleFigure sizeOnDropFeedback = new RectangleFigure();
        FigureUtilities.makeGhostShape(sizeOnDropFeedback);
        sizeOnDropFeedback.setLineStyle(Graphics.LINE_DASHDOT);
        sizeOnDropFeedback.setForegroundColor(ColorConstants.white);

        // The figure is recorded so that removeFeedback can later take it off the layer.
        feedbackFigures.put(newobj, sizeOnDropFeedback);
        addFeedback(sizeOnDropFeedback);

        return sizeOnDropFeedback;
    }

    /**
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#showSizeOnDropFeedback(org.eclipse.gef.requests.CreateRequest)
     */
    @Override
    protected void showSizeOnDropFeedback(CreateRequest request)
    {
        List<CreateRequest> subRequests = makeCreateSubrequests(request);
        if (subRequests == null)
        {
            return;
        }

        for (CreateRequest req : subRequests)
        {
            // Only feedback uses the adjusted request. Command creation and the can-handle check
            // use the sub-requests as they are.
            req = makeCreateRequestForFeedback(req);
            // The current request is set before the per-request work runs, so code beneath can
            // read it through getCurrentCreateRequest.
            setCurrentCreateRequest(req);
            if (!doShowSizeOnDropFeedback(req))
            {
                // If one sub-request fails, all size-on-drop feedback is erased, including that of
                // earlier sub-requests.
                eraseSizeOnDropFeedback(request);
                return;
            }
        }
        setCurrentCreateRequest(null);
    }

    /**
     * Creates a command for the Create Request
     *
     * @param request
     *            The create request
     * @return The command for the create request
     */
    @Override
    protected Command getCreateCommand(CreateRequest request)
    {
        List<CreateRequest> subRequests = makeCreateSubrequests(request);
        if (subRequests == null)
        {
            // A null list means the request cannot be handled at all, so no command is given.
            return null;
        }

        CoreCommand command = null;
        for (CreateRequest req : subRequests)
        {
            setCurrentCreateRequest(req);
            CoreCommand cmd = (CoreCommand) super.getCreateCommand(req);
            if (cmd == null)
            {
                // If any sub-request has no command, the whole creation yields no command, so a
                // partial creation is never executed.
                return null;
            }
            // Each sub-command is joined into one command. On the first pass, the existing command
            // passed in is null.
            command = CoreCommandFactory.addCommand(command, cmd);
        }
        setCurrentCreateRequest(null);
        return command;
    }

    /**
     * @return true if every sub-request of the given request can be handled
     */
    @Override
    protected boolean canHandleCreateRequest(CreateRequest request)
    {
        List<CreateRequest> subRequests = makeCreateSubrequests(request);
        if (subRequests == null)
        {
            return false;
        }
        for (CreateRequest req : subRequests)
        {
            setCurrentCreateRequest(req);
            if (!super.canHandleCreateRequest(req))
            {
                return false;
            }
        }
        setCurrentCreateRequest(null);
        return true;
    }

    /**
     * @param baseRequest
     *            The original multi create request
     * @return A list of subrequests for handling by the layout editpolicy. The default implementation just returns the base request in
     *         a singleton list.
     */
    protected List<CreateRequest> makeCreateSubrequests(CreateRequest baseRequest)
    {
        // By default the request is not split and is handled as a single sub-request.
        List<CreateRequest> list = new ArrayList<CreateRequest>();
        list.add(baseRequest);
        return list;
    }

    /**
     * @param original
     *            The Create Request to be used as a base for creating a request needed for showing correct feedback
     * @return The create request used for feedback
     */
    protected CreateRequest makeCreateRequestForFeedback(CreateRequest original)
    {
        return original;
    }
}
