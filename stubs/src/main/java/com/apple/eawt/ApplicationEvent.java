// Stand-in for Apple's Java extensions (com.apple.eawt, Mac OS X only, not served by any registry): an application
// menu event; a listener marks it handled to stop the default action (the default About box, or, for Quit,
// to allow quitting).
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject
{
    private boolean handled;

    public ApplicationEvent(Object source)
    {
        super(source);
    }

    public void setHandled(boolean handled)
    {
        this.handled = handled;
    }
}
