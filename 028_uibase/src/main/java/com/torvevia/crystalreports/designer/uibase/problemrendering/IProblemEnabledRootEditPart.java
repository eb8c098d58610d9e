package com.torvevia.crystalreports.designer.uibase.problemrendering;

import org.eclipse.gef.RootEditPart;

/**
 * A root edit part that knows its editor; it adapts to an {@link IProblemPartManager}.
 */
public interface IProblemEnabledRootEditPart extends RootEditPart
{
    /**
     * Gives access to the editor and, through it, to its marker type.
     */
    IProblemEnabledEditorPart getEditorPart();
}
