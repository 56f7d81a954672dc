/*
 * Tests the thread helpers: a daemon thread factory, a lock where exclusive actions wait for
 * unexclusive holders, and a proxy that wraps chosen interface methods in read or write locking.
 * It also tests an uncaught-exception handler that logs. Worker threads are daemons and waits are
 * bounded by a 5 second timeout, so a deadlock fails the test instead of hanging it.
 */
package com.nornemex.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

import com.nornemex.server.logging.QueueHandler;

public class ThreadUtilitiesTest {

    private static final long TIMEOUT_SECONDS = 5;

    /**
     * Interface the proxy tests wrap, with read placed in the read set and write in the write set.
     */
    public interface Store {
        void read();

        void write();
    }

    /**
     * Interruption counts as a failed wait, and the interrupt flag is restored so the caller can
     * still see it.
     */
    private static boolean await(CountDownLatch latch) {
        try {
            return latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Daemon threads left blocked after a failure cannot keep the JVM running.
     */
    private static void start(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    @Test
    public void daemonThreadFactoryMakesDelegateThreadsDaemons() {
        // The thread keeps the delegate's name; only the daemon flag is expected to change.
        DaemonThreadFactory factory = new DaemonThreadFactory(r -> new Thread(r, "delegate-made"));
        Thread thread = factory.newThread(() -> { });
        assertTrue(thread.isDaemon());
        assertEquals("delegate-made", thread.getName());
    }

    @Test
    public void exclusiveExecutionWaitsForUnexclusiveLocks() throws Exception {
        final ExclusiveExecutionLock lock = new ExclusiveExecutionLock();
        // The unexclusive hold is taken before the writers start, so both must block on it.
        ExclusiveExecutionLock.UnexclusiveReleaser reader = lock.acquireUnexclusive();
        final CountDownLatch ran = new CountDownLatch(2);
        Runnable writer = () -> {
            try {
                lock.executeExclusively(ran::countDown);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        start(writer);
        start(writer);

        // A 100 ms wait cannot prove the writers never ran early, but catches it in almost every
        // run.
        assertFalse("writer ran while a reader held the lock", ran.await(100, TimeUnit.MILLISECONDS));
        assertEquals("both writers wait", 2, ran.getCount());
        reader.release();
        assertTrue(await(ran));

        try {
            // The releaser is single-use; a second release must throw IllegalStateException.
            reader.release();
            fail("a second release must be refused");
        } catch (IllegalStateException expected) {
            // expected
        }
    }

    @Test
    public void readWriteLockProxyHoldsWritesBackDuringReadsAndRefusesUnlistedMethods() throws Exception {
        final CountDownLatch reading = new CountDownLatch(1);
        final CountDownLatch finishRead = new CountDownLatch(1);
        final CountDownLatch written = new CountDownLatch(1);
        Store delegate = new Store() {
            public void read() {
                reading.countDown();
                await(finishRead);
            }

            public void write() {
                written.countDown();
            }
        };
        // Arguments are loader, delegate, interface, read-locked methods and write-locked methods,
        // and a third set left empty. toString is in none of them.
        Store proxy = ReadWriteLockProxy.newProxyInstance(Store.class.getClassLoader(), delegate, Store.class,
                Collections.singleton(Store.class.getMethod("read")),
                Collections.singleton(Store.class.getMethod("write")), Collections.<Method>emptySet());

        start(proxy::read);
        // Waiting until read is inside the delegate ensures the read lock is held before the
        // writer starts. Otherwise the writer could simply run first.
        assertTrue(await(reading));
        start(proxy::write);
        assertFalse("write ran during a read", written.await(100, TimeUnit.MILLISECONDS));
        finishRead.countDown();
        assertTrue(await(written));

        try {
            // toString on a proxy goes through its invocation handler, and a method in no set must
            // be refused.
            proxy.toString();
            fail("a method without a locking strategy must be refused");
        } catch (UnsupportedOperationException expected) {
            // expected
        }
    }

    @Test
    public void readWriteLockProxyPassesOnTheDelegatesOwnException() throws Exception {
        final IllegalArgumentException failure = new IllegalArgumentException("bad");
        Store delegate = new Store() {
            public void read() {
                throw failure;
            }

            public void write() {
            }
        };
        Store locked = ReadWriteLockProxy.newProxyInstance(Store.class.getClassLoader(), delegate, Store.class,
                Collections.singleton(Store.class.getMethod("read")), Collections.<Method>emptySet(), null);
        Store unlocked = ReadWriteLockProxy.newProxyInstance(delegate, Store.class, // the overload without a loader
                Collections.<Method>emptySet(), Collections.<Method>emptySet(), null);
        // The locked and unlocked proxies must both rethrow the delegate's exception unwrapped,
        // not inside an InvocationTargetException or UndeclaredThrowableException.
        for (Store proxy : new Store[] {locked, unlocked}) {
            try {
                proxy.read();
                fail("the delegate's exception must reach the caller");
            } catch (IllegalArgumentException expected) {
                assertSame(failure, expected);
            }
        }
    }

    @Test
    public void uncaughtExceptionIsLoggedWithThreadNameAndLevel() throws Exception {
        Logger logger = Logger.getAnonymousLogger();
        // Without parent handlers the record goes only to the queue, not to the console.
        logger.setUseParentHandlers(false);
        QueueHandler queue = new QueueHandler();
        logger.addHandler(queue);
        RuntimeException failure = new RuntimeException("boom");
        Thread thread = new Thread(() -> {
            throw failure;
        }, "failing-thread");
        thread.setUncaughtExceptionHandler(new LoggingUncaughtExceptionHandler(logger, Level.SEVERE));

        thread.start();
        // The uncaught-exception handler runs on the failing thread before it terminates, so the
        // record is in the queue once join returns.
        thread.join(TIMEOUT_SECONDS * 1000);

        assertEquals(1, queue.getLogRecords().length);
        LogRecord record = (LogRecord) queue.getLogRecords()[0];
        assertEquals(Level.SEVERE, record.getLevel());
        // The logged message names the failing thread, and the exception itself is attached as the
        // thrown value.
        assertEquals("Uncaught exception in thread failing-thread", record.getMessage());
        assertSame(failure, record.getThrown());
    }
}
