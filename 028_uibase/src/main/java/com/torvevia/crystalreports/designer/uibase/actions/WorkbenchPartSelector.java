package com.torvevia.crystalreports.designer.uibase.actions;

import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IEditorReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the focus from a part to the next or previous one of its page: the visible views, then
 * the active editor, in a cycle.
 */
public class WorkbenchPartSelector
{
    public void tabToNext(IWorkbenchPart part)
    {
        tab(part, 1);
    }

    public void tabToPrevious(IWorkbenchPart part)
    {
        tab(part, -1);
    }

    private void tab(IWorkbenchPart part, int step)
    {
        if (part == null)
        {
            return;
        }
        IWorkbenchPage page = part.getSite().getPage();
        List<IWorkbenchPart> parts = getParts(page);
        if (parts.isEmpty())
        {
            return;
        }
        int index = parts.indexOf(part);
        // A part not in the cycle, such as a hidden view, starts at the first part. Adding the
        // size keeps the remainder non-negative when stepping back: index 0, step -1, size 3 gives
        // (0 - 1 + 3) % 3 = 2, the last part.
        int next = index < 0 ? 0 : (index + step + parts.size()) % parts.size();
        page.activate(parts.get(next));
    }

    /** The visible views of the page followed by its active editor. */
    List<IWorkbenchPart> getParts(IWorkbenchPage page)
    {
        List<IWorkbenchPart> parts = new ArrayList<IWorkbenchPart>();
        for (IViewReference ref : page.getViewReferences())
        {
            addVisible(page, ref, parts);
        }
        if (page.getActiveEditor() != null)
        {
            parts.add(page.getActiveEditor());
        }
        return parts;
    }

    private static void addVisible(IWorkbenchPage page, IWorkbenchPartReference ref, List<IWorkbenchPart> parts)
    {
        // With false the reference doesn't restore its part, so views that were never created are
        // left out.
        IWorkbenchPart part = ref.getPart(false);
        // The only editor in the cycle is the active one, which is added after the views.
        if (part != null && !(ref instanceof IEditorReference) && page.isPartVisible(part))
        {
            parts.add(part);
        }
    }
}
