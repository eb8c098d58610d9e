// Stand-in for Apple's Java extensions (com.apple.eawt, Mac OS X only, not served by any registry): the application
// object behind the Mac OS X application menu. Off Mac OS X there is no such menu, so nothing sends it events: it
// only keeps its listeners and the Preferences item's enabled state. The viewer chooses its adapter onto this class
// only on Mac OS X (ReportViewerFrame.isMac).
package com.apple.eawt;

import java.util.ArrayList;
import java.util.List;

public class Application
{
    private final List<ApplicationListener> listeners = new ArrayList<ApplicationListener>();
    private boolean preferencesEnabled;

    public synchronized void addApplicationListener(ApplicationListener listener)
    {
        listeners.add(listener);
    }

    public void setEnabledPreferencesMenu(boolean enable)
    {
        preferencesEnabled = enable;
    }
}
