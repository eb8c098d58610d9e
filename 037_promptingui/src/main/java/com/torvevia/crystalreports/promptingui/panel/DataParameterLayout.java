package com.torvevia.crystalreports.promptingui.panel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * A customized layout for a single data parameter in the Prompting Panel, providing indentation for the wrapping of the
 * parameter's values.
 */
public class DataParameterLayout extends Layout
{
    /** The index of the child control representing the parameter's name. It is assumed to be the first child. */
    private static final int NAME_INDEX = 0;

    /**
     * The index of the child control representing the parameter's values. It is assumed to be the second child. It is
     * expecting a <code>RowLayout</code> that wraps.
     */
    private static final int VALUES_INDEX = 1;

    /** The horizontal amount of space to indent the parameter's values. */
    private final int indent;

    /** The cached size of the parameter's name. */
    private Point cachedNameSize = null;

    /**
     * Creates a layout with a given space amount.
     * 
     * @param indent The horizontal amount of space to indent the parameter's values.
     */
    public DataParameterLayout(int indent)
    {
        this.indent = indent;
    }

    /**
     * Calculate the optimal bounds of a data parameter containing a name on the first row and a list of item values
     * underneath. Examples:
     * 
     * <pre>
     *   DayParameter  3
     * 
     *   DayParameter
     *     1   2   3   4   5   6 ...
     * </pre>
     */
    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
    {
        if (flushCache)
        {
            flushCache();
        }

        Control[] children = composite.getChildren();
        // Exactly two children are expected, the name label first and then the values composite,
        // in the order createPromptDisplay adds them.
        assert children.length == 2;

        if (cachedNameSize == null)
        {
            // The name size is computed once and reused until a flush. Later width hints are
            // therefore ignored for the name, which suits a single-line label.
            cachedNameSize = children[NAME_INDEX].computeSize(wHint, hHint);
        }

        Point valuesSizeHint;
        if (wHint == SWT.DEFAULT)
        {
            // No width hint was given, so use the default width
            valuesSizeHint = children[VALUES_INDEX].computeSize(wHint, hHint);
        }
        else
        {
            // The values child is offset by the indent, so it gets only the remaining width. For
            // example, with wHint 200 and indent 20 it wraps within 180.
            valuesSizeHint = children[VALUES_INDEX].computeSize(wHint - indent, hHint);
        }

        // The name and values both start at y 0 and overlap. The values row begins with a spacer
        // as wide as the name, so its first item appears to the right of the name and later rows
        // wrap under the indent.
        return new Point(Math.max(cachedNameSize.x, valuesSizeHint.x + indent), Math.max(cachedNameSize.y,
            valuesSizeHint.y));
    }

    /**
     * This method assumes the composite has two children controls: the parameter's name, the parameter's values. See
     * <code>createPromptDisplay</code> for details.
     */
    @Override
    protected void layout(Composite composite, boolean flushCache)
    {
        if (flushCache)
        {
            flushCache();
        }

        Rectangle clientArea = composite.getClientArea();

        Control[] children = composite.getChildren();
        assert children.length == 2;

        // Assign child bounds
        if (cachedNameSize == null)
        {
            // layout can run before any computeSize call, so the name size may still be missing
            // here.
            cachedNameSize = children[NAME_INDEX].computeSize(SWT.DEFAULT, SWT.DEFAULT);
        }
        children[NAME_INDEX].setBounds(0, 0, cachedNameSize.x, cachedNameSize.y);
        // The values get the client width minus the indent, which matches computeSize, so the
        // wrapped height agrees with the size that was reported.
        Point valuesSizeHint = children[VALUES_INDEX].computeSize(clientArea.width - indent, SWT.DEFAULT);
        children[VALUES_INDEX].setBounds(indent, 0, valuesSizeHint.x, valuesSizeHint.y);
    }

    /** Clears any cached data. */
    private void flushCache()
    {
        cachedNameSize = null;
    }
}
