package com.torvevia.crystalreports.designer.uibase.problemrendering;

import org.eclipse.ui.IEditorPart;

/**
 * An editor part whose problems are reported as markers of the given type.
 */
public interface IProblemEnabledEditorPart extends IEditorPart
{
    /**
     * Problems of this editor are reported as markers of this type.
     */
    String getMarkerType();
}
