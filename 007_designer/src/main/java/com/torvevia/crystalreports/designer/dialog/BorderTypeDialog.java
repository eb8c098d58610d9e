package com.torvevia.crystalreports.designer.dialog;

import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.Images;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Dialog for selecting a common type of border
 * 
 */

public class BorderTypeDialog
{

    /**
     * Edge code of the button last pressed. It stays 0 when the dialog closes by losing focus, so
     * 0 means nothing was chosen.
     */
    private int affectedBorders;

    private Shell parent;

    private Shell dialog;

    /**
     * Stays null until a button is pressed, so a null result means the dialog was dismissed.
     */
    private BorderLineStyle style;

    private BorderLineStyle topStyle;

    private BorderLineStyle leftStyle;

    private BorderLineStyle bottomStyle;

    private BorderLineStyle rightStyle;

    /**
     * The constructor.
     * 
     * @param parent
     *            the parent shell
     * @param bottomStyle
     * @param rightStyle
     * @param leftStyle
     */
    public BorderTypeDialog(Shell parent, BorderLineStyle topStyle, BorderLineStyle leftStyle, BorderLineStyle bottomStyle,
            BorderLineStyle rightStyle)
    {
        affectedBorders = 0;
        style = null;
        this.parent = parent;
        this.topStyle = topStyle;
        this.leftStyle = leftStyle;
        this.bottomStyle = bottomStyle;
        this.rightStyle = rightStyle;
    }

    /**
     * Get back the edges that were toggled
     * 
     * @return the edges
     */
    public int getChangedBorders()
    {
        return affectedBorders;
    }

    /**
     * Get back the style chosen
     * 
     * @return The style chosen or null if none
     */
    public BorderLineStyle getStyle()
    {
        return style;
    }

    /**
     * Opens dialog
     */
    public void open(Point topLeft)
    {
        // Only a style identical to singleLine marks a button as checked. Any other style,
        // including null, leaves it unchecked.
        boolean isTopSingle = topStyle == BorderLineStyle.singleLine;
        boolean isLeftSingle = leftStyle == BorderLineStyle.singleLine;
        boolean isBottomSingle = bottomStyle == BorderLineStyle.singleLine;
        boolean isRightSingle = rightStyle == BorderLineStyle.singleLine;

        assert (parent != null);
        // The shell has no title bar or close box. It only closes when a button is pressed or the
        // toolbar loses focus.
        dialog = new Shell(parent, SWT.BORDER);

        GridLayout dialogLayout = new GridLayout(1, false);
        dialogLayout.marginHeight = 0;
        dialogLayout.marginWidth = 0;
        dialog.setLayout(dialogLayout);
        dialog.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        ToolBar toolBar = new ToolBar(dialog, SWT.FLAT | SWT.HORIZONTAL);

        /* Add toggle-inclusive-border buttons (edge code 5 = all edges) */
        newBorderToolItem(toolBar, isTopSingle && isLeftSingle && isBottomSingle && isRightSingle,
                5, BorderLineStyle.singleLine,
                Images.EditorImageID.borderSingleAll, EditorResources.editor_action_border_toggle_all_single_tooltip);

        new ToolItem(toolBar, SWT.SEPARATOR);

        /* Add toggle edge border buttons (1 = top, 2 = left, 3 = bottom, 4 = right) */
        newBorderToolItem(toolBar, isLeftSingle, 2, BorderLineStyle.singleLine,
                Images.EditorImageID.borderSingleLeft, EditorResources.editor_action_border_toggle_left_single_tooltip);
        newBorderToolItem(toolBar, isTopSingle, 1, BorderLineStyle.singleLine,
                Images.EditorImageID.borderSingleTop, EditorResources.editor_action_border_toggle_top_single_tooltip);
        newBorderToolItem(toolBar, isRightSingle, 4, BorderLineStyle.singleLine,
                Images.EditorImageID.borderSingleRight, EditorResources.editor_action_border_toggle_right_single_tooltip);
        newBorderToolItem(toolBar, isBottomSingle, 3, BorderLineStyle.singleLine,
                Images.EditorImageID.borderSingleBottom, EditorResources.editor_action_border_toggle_bottom_single_tooltip);

        new ToolItem(toolBar, SWT.SEPARATOR);

        // This is a push button, not a check, because "no border" has no on state. It applies
        // noLine to all edges (code 5).
        ToolItem noBorderToolItem = new ToolItem(toolBar, SWT.PUSH);
        noBorderToolItem.addSelectionListener(new HandleButtonPushed(5, BorderLineStyle.noLine));
        noBorderToolItem.setImage(Images.EditorImageID.borderNone.getImage());
        noBorderToolItem.setToolTipText(EditorResources.editor_action_border_none_tooltip);

        // Closing on focus loss makes the dialog act like a popup. In that case affectedBorders
        // and style keep 0 and null.
        toolBar.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                dialog.close();
            }

        });

        // Pack to the toolbar's size before placing the top-left corner at the requested point.
        dialog.pack();

        dialog.setLocation(topLeft);

        dialog.open();

        Display display = dialog.getDisplay();

        // Running a local event loop makes open() block until the shell is disposed. Callers read
        // getChangedBorders() and getStyle() after it returns.
        while (!dialog.isDisposed())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
    }

    /**
     * The handler for the buttons
     */
    private class HandleButtonPushed extends SelectionAdapter
    {
        private int bordersChanged;

        private BorderLineStyle lineStyle;

        /**
         * Instantiates a new handle button pushed.
         * 
         * @param bordersChanged
         *            the borders changed
         * @param lineStyle
         *            the border style the button selects
         */
        HandleButtonPushed(int bordersChanged, BorderLineStyle lineStyle)
        {
            this.bordersChanged = bordersChanged;
            this.lineStyle = lineStyle;
        }

        public void widgetSelected(SelectionEvent e)
        {
            // Record the choice before closing, because open() returns as soon as the shell is
            // disposed.
            affectedBorders = bordersChanged;
            style = lineStyle;
            dialog.close();
        }
    }

    /**
     * Creates a new border tool item mapped to a param.
     * 
     * @param toolbar
     * @param isChecked
     * @param bordersAffected
     *            the code of the borders the button changes
     * @param imageID
     *            the resource id of the image specified
     * @param toolTipTextKey
     *            the tooltip appropriate for this button
     */
    private void newBorderToolItem(ToolBar toolbar, boolean isChecked, int bordersAffected, BorderLineStyle lineStyle,
            Images.EditorImageID imageID, String toolTipTextKey)
    {
        // The check state only shows whether the edge is currently single. Pressing the item
        // always reports its fixed edge code and style, whatever the new toggle state is.
        ToolItem allSingleToolItem = new ToolItem(toolbar, SWT.CHECK);
        allSingleToolItem.setSelection(isChecked);
        allSingleToolItem.addSelectionListener(new HandleButtonPushed(bordersAffected, lineStyle));
        allSingleToolItem.setImage(imageID.getImage());
        allSingleToolItem.setToolTipText(toolTipTextKey);
    }

}
