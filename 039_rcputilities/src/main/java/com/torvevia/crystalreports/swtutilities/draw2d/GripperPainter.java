package com.torvevia.crystalreports.swtutilities.draw2d;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;

/**
 * Paints the dots of a gripper, the handle a figure is dragged by. A dot is 2 by 2 pixels, dark
 * with a light shadow below and to the right.
 */
public final class GripperPainter
{
    private static final int DOT_SIZE = 2;

    private GripperPainter()
    {
    }

    public static void paintGripperDot(Graphics g, int x, int y)
    {
        g.pushState();
        g.setBackgroundColor(ColorConstants.white);
        // The white shadow is painted first, one pixel down and right, then the dark dot over it.
        // Only an L of white shows.
        g.fillRectangle(x + 1, y + 1, DOT_SIZE, DOT_SIZE);
        g.setBackgroundColor(ColorConstants.buttonDarker);
        g.fillRectangle(x, y, DOT_SIZE, DOT_SIZE);
        g.popState();
    }

    /**
     * Paints dots one above the other from (x, y), with space pixels between one dot and the next.
     */
    public static void paintVerticalGripperDots(Graphics g, int x, int y, int dots, int space)
    {
        for (int i = 0; i < dots; i++)
        {
            // For example, space 1 starts a dot every 3 pixels. With space 0 each dot covers the
            // shadow row of the dot above.
            paintGripperDot(g, x, y + i * (DOT_SIZE + space));
        }
    }
}
