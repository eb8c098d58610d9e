package com.torvevia.crystalreports.gefutilities.editpolicies;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;

/**
 * An edit policy that performs requests: installed under a request type as its role (for example
 * "open"), it is handed the requests of that type the host edit part is asked to perform.
 */
public interface RequestEditPolicy extends EditPolicy
{
    /**
     * Called instead of the host's own handling; the superclass performRequest is then skipped.
     */
    void performRequest(Request request);
}
