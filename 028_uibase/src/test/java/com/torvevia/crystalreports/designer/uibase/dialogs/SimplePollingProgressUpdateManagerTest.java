/*
 * Checks that SimplePollingProgressUpdateManager keeps calling updateTask after taskStarting until
 * updateTask returns false, and calls it no more after that. The anonymous subclass counts polls
 * and releases a latch on the third.
 */
package com.torvevia.crystalreports.designer.uibase.dialogs;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

public class SimplePollingProgressUpdateManagerTest
{
    @Test
    public void pollsUntilUpdateTaskSaysStop() throws Exception
    {
        final AtomicInteger polls = new AtomicInteger();
        final CountDownLatch stopped = new CountDownLatch(1);
        SimplePollingProgressUpdateManager manager = new SimplePollingProgressUpdateManager()
        {
            protected boolean startTask(IProgressMonitor progress)
            {
                return true;
            }

            protected boolean updateTask(IProgressMonitor progress)
            {
                // Polls one and two return true; the third returns false.
                if (polls.incrementAndGet() < 3)
                    return true;
                stopped.countDown();
                return false;
            }
        };
        manager.taskStarting(new NullProgressMonitor());
        // The five-second bound keeps the test from hanging if polling never reaches a third call.
        stopped.await(5, TimeUnit.SECONDS);
        // Waiting three more poll intervals gives any extra poll time to happen, so a count of
        // exactly 3 shows polling ended.
        Thread.sleep(3 * SimplePollingProgressUpdateManager.POLL_INTERVAL);
        manager.taskEnding();
        assertEquals(3, polls.get());
    }
}
