/*
 * Declares an adaptable direct editor, whose adapters the report editor's getAdapter checks before
 * its own.
 */
package com.torvevia.crystalreports.designer.reporteditlib;

import org.eclipse.core.runtime.IAdaptable;

public interface IDirectEditor extends IAdaptable
{
    public void attachToEditor(AbstractReportEditor editor);

    public void detachFromEditor();
};
