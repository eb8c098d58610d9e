/*
 * Checks StatusService notification. A listener added twice is called once per fire, and getStatus
 * already returns the new status during that call. After removal, firing still updates the status,
 * here to null, without calling the listener.
 */
package com.torvevia.crystalreports.rcputilities.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.Test;

public class StatusServiceTest {

    @Test
    public void listenersAddedTwiceAreToldOnceAndSeeTheNewStatus() {
        final StatusService service = new StatusService();
        final List<IStatus> seen = new ArrayList<IStatus>();
        StatusChangeListener listener = new StatusChangeListener() {
            public void updateStatus(IStatus status) {
                // the service already holds the new status while it notifies
                assertSame(status, service.getStatus());
                seen.add(status);
            }
        };
        service.addStatusChangedListener(listener);
        // The second add is expected to be ignored, so one fire gives one call, not two.
        service.addStatusChangedListener(listener);
        IStatus warning = new Status(IStatus.WARNING, "test", "careful");
        service.fireStatusUpdate(warning);
        assertEquals(1, seen.size());

        service.removeStatusChangedListener(listener);
        // A single removal is enough to stop notification even though the listener was added
        // twice; the status still becomes null.
        service.fireStatusUpdate(null);
        assertEquals(1, seen.size());
        assertEquals(null, service.getStatus());
    }
}
