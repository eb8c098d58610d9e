// Stand-in for Apple's Java extensions (com.apple.eawt, Mac OS X only, not served by any registry): an
// ApplicationListener that ignores every event; subclasses override the ones they handle.
package com.apple.eawt;

public class ApplicationAdapter implements ApplicationListener
{
    public void handleAbout(ApplicationEvent event)
    {
    }

    public void handlePreferences(ApplicationEvent event)
    {
    }

    public void handleQuit(ApplicationEvent event)
    {
    }
}
