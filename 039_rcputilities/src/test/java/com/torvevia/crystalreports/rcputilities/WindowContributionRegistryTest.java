/*
 * Checks that WindowContributionRegistry keeps a separate value per window for the same key.
 * Unregistering a returned Contribution must remove only that window's value, and may be repeated
 * without effect.
 */
package com.torvevia.crystalreports.rcputilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class WindowContributionRegistryTest {

    @Test
    public void contributionsAreKeptPerWindowUntilUnregistered() {
        Object window1 = new Object();
        Object window2 = new Object();
        WindowContributionRegistry.Contribution c =
                WindowContributionRegistry.register(window1, "key", "one");
        // The same key on a second window must not overwrite the first window's value.
        WindowContributionRegistry.register(window2, "key", "two");
        assertEquals("one", WindowContributionRegistry.get(window1, "key"));
        assertEquals("two", WindowContributionRegistry.get(window2, "key"));

        c.unregister();
        // The second call is expected to change nothing and not throw; window2's value is still
        // checked afterwards.
        c.unregister();
        assertNull(WindowContributionRegistry.get(window1, "key"));
        assertEquals("two", WindowContributionRegistry.get(window2, "key"));
    }

    @Test
    public void bothContributionsOfAKeyRegisteredTwiceCanBeUnregistered() {
        Object window = new Object();
        WindowContributionRegistry.Contribution first = WindowContributionRegistry.register(window, "key", "one");
        WindowContributionRegistry.Contribution second = WindowContributionRegistry.register(window, "key", "two");
        // Both registrations share one window and key, and after both are unregistered no value
        // may be left behind.
        first.unregister();
        second.unregister();
        assertNull(WindowContributionRegistry.get(window, "key"));
    }
}
