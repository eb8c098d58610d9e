package com.torvevia.crystalreports.promptingui;

import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;

/**
 * Provides {@link GridLayoutFactory} instances for the prompting UI.
 */
public final class PromptingUILayoutHelper
{
    private static GridLayoutFactory standardTitle;
    
    /** The amount of indent for text boxes. */
    public static final int EDIT_BOX_LEFT_INDENT = 5;
    
    /** The amount of indent for list boxes. */
    public static final int VALUE_LIST_LEFT_INDENT = 5;
    
    /** The color to use for hyperlinks. */
    public static final Color LINK_COLOUR = SWTColorRegistry.getColor(0, 51, 153);
    
    private PromptingUILayoutHelper()
    {
    }
    
    /**
     * Returns a shared GridLayoutFactory with a standard title margin, created on first use.
     * 
     * @return GridLayoutFactory that lays out components with a standard title margin. 
     */
    public static GridLayoutFactory standardTitleLayout()
    {
        // Lazy creation is not synchronized, so it is meant to be called from the UI thread. The
        // factory is shared, so callers must not change it.
        if (null == standardTitle)
        {
            GridLayout layout = GridLayoutHelper.noMargins().create();
            layout.verticalSpacing = 3;
            // TITLE_LEFT_INDENT is a compile-time constant, so it is inlined here even though it
            // is declared below.
            layout.marginLeft = TITLE_LEFT_INDENT;
            layout.marginTop = 3;
            layout.marginRight = 5;
            layout.marginBottom = 5;
            standardTitle = GridLayoutFactory.createFrom(layout);
        }
        return standardTitle;
    }
    
    /** The amount of indent for titles. */
    public static final int TITLE_LEFT_INDENT = 10;
}
