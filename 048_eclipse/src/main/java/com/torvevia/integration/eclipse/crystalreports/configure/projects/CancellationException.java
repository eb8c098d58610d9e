package com.torvevia.integration.eclipse.crystalreports.configure.projects;

/**
 * Used to signal that a project configurator has been canceled.
 */
public class CancellationException extends Exception
{
    /**
     * Fixed so serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = -9203450370697257180L;
}
