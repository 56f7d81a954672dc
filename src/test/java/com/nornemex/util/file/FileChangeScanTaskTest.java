/*
 * Checks that a file change scan task tells its listener the new modification time once per
 * change. It also checks that a file missing when the task is built is reported after it appears,
 * when a Timer runs the task repeatedly.
 */
package com.nornemex.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileChangeScanTaskTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void listenerIsToldOnceOfEachChange() throws Exception {
        File file = temp.newFile("watched.cfg");
        List<Long> changes = new CopyOnWriteArrayList<>();
        FileChangeScanTask task = new FileChangeScanTask(file.getPath(), changes::add);

        // The first run only establishes the baseline timestamp, so no change may be reported.
        task.run();
        assertTrue("no change yet", changes.isEmpty());

        // Moving the time 5000 ms ahead stays visible on file systems that round timestamps to
        // whole seconds.
        long modified = file.lastModified() + 5000;
        assertTrue(file.setLastModified(modified));
        task.run();
        // The second run sees the same timestamp and must not report it again.
        task.run();
        assertEquals(1, changes.size());
        assertEquals(modified, (long) changes.get(0));
    }

    @Test
    public void fileCreatedAfterTheTaskIsReportedFromATimer() throws Exception {
        File file = new File(temp.getRoot(), "later.cfg");
        CountDownLatch told = new CountDownLatch(1);
        // The timer thread is a daemon, so a stuck test cannot keep the JVM alive. The task runs
        // immediately and then every 10 ms.
        Timer timer = new Timer("scan", true);
        try {
            timer.schedule(new FileChangeScanTask(file, time -> told.countDown()), 0, 10);
            assertTrue(file.createNewFile());
            // A bounded wait turns a missed creation into a failure rather than a hang.
            assertTrue(told.await(5, TimeUnit.SECONDS));
        } finally {
            timer.cancel();
        }
    }
}
