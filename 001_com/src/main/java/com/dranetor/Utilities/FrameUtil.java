package com.dranetor.Utilities;

import java.awt.Component;
import java.awt.Frame;

/**
 * Finds the frame that holds a component, for use as the owner of dialogs.
 */
public class FrameUtil
{
    /**
     * Returns the frame the component sits in, or a new hidden frame when it has none
     * (an applet not yet shown, for example), so a dialog always gets an owner.
     */
    public static Frame getFrame(Component component)
    {
        // The component itself is checked first, so a Frame passed in is returned as it is.
        for (Component c = component; c != null; c = c.getParent())
        {
            if (c instanceof Frame)
                return (Frame)c;
        }
        // A new frame is made on each such call and is never shown here.
        return new Frame();
    }
}
