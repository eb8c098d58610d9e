package com.dranetor.Utilities;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

/**
 * An image loaded from the viewer's class path (or next to the applet's code) and waited for, so
 * its size is known as soon as it is constructed.
 */
public class ManageImage extends Component
{
    protected Image image_;

    /**
     * Loads the image resource with the given path, for example
     * "com/torvevia/crystalreports/viewer/applet/Export.gif". The applet may be null.
     */
    public ManageImage(Applet applet, String filename)
    {
        // The class path is tried first; the applet's code base is tried only when that fails and
        // an applet is given.
        URL url = ManageImage.class.getClassLoader().getResource(filename);
        if (url == null && applet != null)
        {
            try
            {
                url = new URL(applet.getCodeBase(), filename);
            }
            catch (java.net.MalformedURLException e)
            {
                // A bad URL leaves the image null, just as a resource found nowhere does.
                url = null;
            }
        }
        if (url != null)
            setImage(Toolkit.getDefaultToolkit().createImage(url));
    }

    public ManageImage(Image img)
    {
        setImage(img);
    }

    private void setImage(Image img)
    {
        image_ = img;
        if (image_ == null)
            return;
        // Blocks until the image has loaded or failed, so its size is known once construction
        // returns.
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(image_, 0);
        try
        {
            tracker.waitForID(0);
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag. The image may then be only partly loaded and report -1
            // sizes.
            Thread.currentThread().interrupt();
        }
    }

    public Image getImage()
    {
        return image_;
    }

    public int getWidth()
    {
        // -1 when there is no image, the same value Image gives for a width not yet known.
        return image_ == null ? -1 : image_.getWidth(this);
    }

    public int getHeight()
    {
        return image_ == null ? -1 : image_.getHeight(this);
    }
}
