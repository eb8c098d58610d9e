// Stand-in for Apple's Java extensions (com.apple.eawt, Mac OS X only, not served by any registry): the listener the
// application menu's About, Preferences and Quit items are reported to.
package com.apple.eawt;

import java.util.EventListener;

public interface ApplicationListener extends EventListener
{
    void handleAbout(ApplicationEvent event);

    void handlePreferences(ApplicationEvent event);

    void handleQuit(ApplicationEvent event);
}
