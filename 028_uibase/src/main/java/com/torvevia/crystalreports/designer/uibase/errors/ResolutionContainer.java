/*
 * Immutable pair set once in the constructor; both fields are final, the getters return them
 * unchanged, and null is not rejected for either.
 */
package com.torvevia.crystalreports.designer.uibase.errors;

/**
 * An error message together with the resolution offered for it.
 */
public class ResolutionContainer
{
    private final String message;
    private final ErrorResolution resolution;

    public ResolutionContainer(String message, ErrorResolution resolution)
    {
        this.message = message;
        this.resolution = resolution;
    }

    public String getMessage()
    {
        return this.message;
    }

    public ErrorResolution getResolution()
    {
        return this.resolution;
    }
}
