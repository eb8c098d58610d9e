package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.reportviewlib.parts.IFlashEditPart;
import com.torvevia.crystalreports.gefutilities.editpolicies.RequestEditPolicy;

import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * This EditPolicy is for Flash editing. It disables temporary user input on the flash part when activated and re-enables it
 * when a request is performed.
 */
public class ModifyFlashEditPolicy extends AbstractEditPolicy implements RequestEditPolicy
{
    /**
     * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#activate()
     */
    @Override
    public void activate()
    {
        // This is checked only when assertions are enabled. Otherwise a host of another type fails
        // on the cast below.
        assert (getHost() instanceof IFlashEditPart);
        IFlashEditPart flashPart = (IFlashEditPart) getHost();
        // Input stays disabled until performRequest runs. Any request of any type re-enables it.
        flashPart.enableTemporaryUserInput(false);
    }

    /**
     * @see com.torvevia.crystalreports.gefutilities.editpolicies.RequestEditPolicy#performRequest(org.eclipse.gef.Request)
     */
    public void performRequest(Request request)
    {
        IFlashEditPart flashPart = (IFlashEditPart) getHost();
        flashPart.enableTemporaryUserInput(true);
    }

    
}
