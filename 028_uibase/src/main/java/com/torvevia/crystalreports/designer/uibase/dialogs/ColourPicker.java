/*
 * Shows a tool-style, application-modal palette of sixteen fixed colours, eight to a row, plus
 * optional transparent and more buttons, and blocks in open until it closes. Every choice goes
 * through select, which stores the colour, sets the return code to OK and closes. Opening through
 * open(boolean, Point) resets the code to CANCEL first, so closing on deactivation reports no
 * choice. The choosingMore flag keeps the palette open while the system colour dialog has focus.
 */
package com.torvevia.crystalreports.designer.uibase.dialogs;

import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;

import java.awt.Color;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A drop-down palette of the sixteen named colours, with "transparent" when allowed and "more"
 * for the system colour dialog. open returns OK once a colour is chosen, CANCEL when the palette
 * is closed without a choice.
 */
public class ColourPicker extends Window
{
    /**
     * Paired by index with NAMES, which gives each swatch its tooltip, so both arrays must keep
     * the same length and order.
     */
    private static final Color[] COLOURS = {
        new Color(0, 0, 0), new Color(255, 255, 255), new Color(192, 192, 192), new Color(255, 0, 0),
        new Color(255, 255, 0), new Color(0, 128, 0), new Color(0, 0, 255), new Color(128, 0, 128),
        new Color(255, 0, 255), new Color(128, 0, 0), new Color(0, 0, 128), new Color(128, 128, 0),
        new Color(0, 128, 128), new Color(0, 255, 255), new Color(0, 255, 0), new Color(128, 128, 128)};

    private static final String[] NAMES = {
        UIBaseResources.editor_color_cr_black, UIBaseResources.editor_color_cr_white,
        UIBaseResources.editor_color_cr_silver, UIBaseResources.editor_color_cr_red,
        UIBaseResources.editor_color_cr_yellow, UIBaseResources.editor_color_cr_green,
        UIBaseResources.editor_color_cr_blue, UIBaseResources.editor_color_cr_purple,
        UIBaseResources.editor_color_cr_fuchsia, UIBaseResources.editor_color_cr_maroon,
        UIBaseResources.editor_color_cr_navy, UIBaseResources.editor_color_cr_olive,
        UIBaseResources.editor_color_cr_teal, UIBaseResources.editor_color_cr_aqua,
        UIBaseResources.editor_color_cr_lime, UIBaseResources.editor_color_cr_gray};

    private static final int SWATCH_SIZE = 14;

    private Color selectedColor;
    private boolean allowTransparent;
    private Point location;
    /**
     * True only while the system colour dialog is open, so the palette losing focus to it does not
     * close the palette.
     */
    private boolean choosingMore;

    /**
     * @param parentShell the parent shell
     * @param initialColor the colour returned by getSelectedColor until another is chosen
     */
    public ColourPicker(Shell parentShell, Color initialColor)
    {
        super(parentShell);
        this.selectedColor = initialColor;
        // APPLICATION_MODAL blocks input to the application's other shells while the palette is
        // up.
        setShellStyle(SWT.ON_TOP | SWT.TOOL | SWT.BORDER | SWT.APPLICATION_MODAL);
        setBlockOnOpen(true);
    }

    /**
     * Opens the palette at the given display location and waits for a choice.
     * @param transparent whether "transparent" (a colour with alpha 0) is offered
     * @param bottomLeft the display point of the palette's top left corner, or null
     * @return Window.OK when a colour was chosen, Window.CANCEL otherwise
     */
    public int open(boolean transparent, Point bottomLeft)
    {
        this.allowTransparent = transparent;
        this.location = bottomLeft;
        // Reset so that a palette reopened after an earlier OK reports CANCEL unless a new choice
        // is made; the deactivation listener also reads this code.
        setReturnCode(CANCEL);
        return open();
    }

    public Color getSelectedColor()
    {
        return selectedColor;
    }

    protected Point getInitialLocation(Point initialSize)
    {
        return location != null ? location : super.getInitialLocation(initialSize);
    }

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.addShellListener(new ShellAdapter()
        {
            public void shellDeactivated(ShellEvent e)
            {
                // Clicking elsewhere closes the palette without a choice.
                if (!choosingMore && getReturnCode() != OK)
                    close();
            }
        });
    }

    protected Control createContents(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        // Eight equal columns: the sixteen swatches fill two rows, and the transparent and more
        // buttons each span all eight.
        composite.setLayout(new GridLayout(8, true));
        if (allowTransparent)
        {
            Button transparent = new Button(composite, SWT.PUSH);
            transparent.setText(UIBaseResources.editor_color_transparent);
            transparent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 8, 1));
            // Transparent is black with alpha 0; the more button treats any colour with alpha 0 as
            // having no RGB to preset.
            transparent.addSelectionListener(choose(new Color(0, 0, 0, 0)));
        }
        for (int i = 0; i < COLOURS.length; i++)
        {
            final Button swatch = new Button(composite, SWT.PUSH);
            swatch.setToolTipText(NAMES[i]);
            final Image image = createSwatch(COLOURS[i]);
            swatch.setImage(image);
            // Each swatch owns its image and disposes it together with the button, as SWT images
            // are not freed by garbage collection.
            swatch.addDisposeListener(e -> image.dispose());
            swatch.addSelectionListener(choose(COLOURS[i]));
        }
        Button more = new Button(composite, SWT.PUSH);
        more.setText(UIBaseResources.editor_color_more);
        more.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 8, 1));
        more.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                ColorDialog dialog = new ColorDialog(getShell());
                // The dialog starts from the current colour unless none is set or it is
                // transparent; alpha is dropped because RGB has none.
                if (selectedColor != null && selectedColor.getAlpha() != 0)
                    dialog.setRGB(new RGB(selectedColor.getRed(), selectedColor.getGreen(), selectedColor.getBlue()));
                choosingMore = true;
                RGB rgb;
                try
                {
                    // The finally block clears the flag even if open throws, so a later
                    // deactivation still closes the palette.
                    rgb = dialog.open();
                }
                finally
                {
                    choosingMore = false;
                }
                // Null means the system dialog was cancelled; the palette then stays open and its
                // return code is unchanged.
                if (rgb != null)
                    select(new Color(rgb.red, rgb.green, rgb.blue));
            }
        });
        return composite;
    }

    private Image createSwatch(Color colour)
    {
        Image image = new Image(getShell().getDisplay(), SWATCH_SIZE, SWATCH_SIZE);
        GC gc = new GC(image);
        gc.setBackground(SWTColorRegistry.getColor(colour));
        gc.fillRectangle(0, 0, SWATCH_SIZE, SWATCH_SIZE);
        // The outline ends at SWATCH_SIZE - 1 so the one-pixel border lies inside the 14-pixel
        // image.
        gc.drawRectangle(0, 0, SWATCH_SIZE - 1, SWATCH_SIZE - 1);
        gc.dispose();
        return image;
    }

    private SelectionAdapter choose(final Color colour)
    {
        return new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                select(colour);
            }
        };
    }

    private void select(Color colour)
    {
        // OK is set before close, so the deactivation listener, which may fire as the shell
        // closes, does not treat this as a cancel.
        selectedColor = colour;
        setReturnCode(OK);
        close();
    }
}
