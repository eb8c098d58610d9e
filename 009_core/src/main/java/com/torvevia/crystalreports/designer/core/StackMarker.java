package com.torvevia.crystalreports.designer.core;

/**
 * This interface defines the required functionality for
 * marking commands in an action invoker.
 */
public interface StackMarker
{
    /**
     * Determines whether the represented stack has been touched or not.
     * @return Whether the represented stack has been touched or not.
     */
    boolean hasStackChanged();

    /**
     * Returns whether the previous operation on the stack was an Undo request.
     * @return Whether the previous operation on the stack was an Undo request.
     */
    boolean isPreviousOperationUndo();

    /**
     * Returns whether the previous operation on the stack was a Redo request.
     * @return Whether the previous operation on the stack was a Redo request.
     */
    boolean isPreviousOperationRedo();
}
