package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.testsupport.Loopback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the legacy tests: LegacyDataSources built from DataSource.xml and Fields.xml files on 127.0.0.1,
 * all stopped after each test, and a Recorder that serves as all six listeners.
 */
@SuppressWarnings("deprecation")
public abstract class LegacyLoopback {
    /** Loopback.FIELDS plus the fields that StatefulVendorAcker fills */
    public static final String FIELDS = Loopback.FIELDS.replace("</fieldManager>",
            "<field name=\"VendorName\" number=\"60\"/><field name=\"VendorAckSymbol\" number=\"61\"/>"
            + "<field name=\"VendorNackSeqnum\" number=\"62\"/><field name=\"VendorAckFeedSymbolName\" number=\"63\"/>"
            + "<field name=\"VendorMessage\" number=\"64\"/><field name=\"VendorFailureReason\" number=\"65\"/>"
            + "<field name=\"VendorAckFirstNackSeqnum\" number=\"66\"/>"
            + "<field name=\"VendorAckLastNackSeqnum\" number=\"67\"/><field name=\"VendorAckSeqnum\" number=\"68\"/>"
            + "</fieldManager>");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected int port;
    private final List<LegacyDataSource> running = new ArrayList<>();

    @Before
    public void choosePort() throws Exception {
        // A new free port for each test.
        port = Loopback.freePort();
    }

    @After
    public void stopAll() {
        // A copy, because stop() removes from running. It is reversed so the most recently created
        // source stops first.
        List<LegacyDataSource> all = new ArrayList<>(running);
        Collections.reverse(all);
        for (LegacyDataSource ds : all) {
            stop(ds);
        }
    }

    /** A LegacyDataSource from files holding these texts, stopped after the test */
    protected LegacyDataSource create(String dataSourceXml, String fieldsXml) throws Exception {
        // Each source gets its own folder, so two sources' DataSource.xml and Fields.xml never
        // overwrite each other.
        LegacyDataSource ds = create(tmp.newFolder(), dataSourceXml, fieldsXml);
        running.add(ds);
        return ds;
    }

    /** A LegacyDataSource from files in dir holding these texts, which the caller stops */
    protected static LegacyDataSource create(File dir, String dataSourceXml, String fieldsXml) throws Exception {
        return new LegacyDataSource(Loopback.file(dir, "DataSource.xml", dataSourceXml),
                Loopback.file(dir, "Fields.xml", fieldsXml));
    }

    /** Sets each listener, in order, on every slot that it fits, then starts ds */
    protected static LegacyDataSource start(LegacyDataSource ds, Object... listeners) {
        // A Recorder fits all six slots. A later listener that fits a slot replaces an earlier one
        // there.
        for (Object l : listeners) {
            if (l instanceof DSRequestListener) {
                ds.setDSRequestListener((DSRequestListener) l);
            }
            if (l instanceof DSDiscardListener) {
                ds.setDSDiscardListener((DSDiscardListener) l);
            }
            if (l instanceof DSUpdateListener) {
                ds.setDSUpdateListener((DSUpdateListener) l);
            }
            if (l instanceof DSNoDataListener) {
                ds.setDSNoDataListener((DSNoDataListener) l);
            }
            if (l instanceof DSMessageListener) {
                ds.setDSMessageListener((DSMessageListener) l);
            }
            if (l instanceof DSStatusListener) {
                ds.setDSStatusListener((DSStatusListener) l);
            }
        }
        ds.start();
        return ds;
    }

    protected void stop(LegacyDataSource ds) {
        // Only sources still in running are stopped, so one stopped in a test is not stopped
        // again. Those from the static create are never in the list.
        if (running.remove(ds)) {
            ds.stop();
        }
    }

    /**
     * Starts a, then b, and waits until each has had its peer come up (message 256, which comes after its
     * re-requests); this replaces their DSMessageListeners
     */
    protected static void startUp(LegacyDataSource a, LegacyDataSource b) throws InterruptedException {
        // One count per source.
        CountDownLatch up = new CountDownLatch(2);
        for (LegacyDataSource ds : new LegacyDataSource[] {a, b}) {
            ds.addDSMessageListener((peer, type, value, message) -> {
                if (type == 256) {
                    up.countDown();
                }
            });
        }
        a.start();
        b.start();
        Loopback.await("both peers up", () -> up.getCount() == 0);
    }

    /** A (listening, id 1) with ra and B (dialling, id 2) with rb, both started and up; peer children per side */
    protected LegacyDataSource[] connect(Recorder ra, String aPeer, Recorder rb, String bPeer) throws Exception {
        // A, the listener, is started before B, which dials it.
        LegacyDataSource a = start(create(Loopback.listening(port, "", aPeer), FIELDS), ra);
        LegacyDataSource b = start(create(Loopback.dialling(port, "", bPeer), FIELDS), rb);
        // Each side must hear 256 from the other: A sees peer 2 named B, and B sees peer 1 named
        // A.
        ra.await("message 0 256 2 B");
        rb.await("message 0 256 1 A");
        return new LegacyDataSource[] {a, b};
    }

    /** Serves as all six listeners; records each callback as a line and keeps every DSData received */
    public static class Recorder implements DSRequestListener, DSDiscardListener, DSUpdateListener,
            DSNoDataListener, DSMessageListener, DSStatusListener {
        /**
         * Callbacks add to these lists while the test thread reads them.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();
        public final List<DSData> updates = new CopyOnWriteArrayList<>();
        /**
         * times.get(i) is the nanoTime of events.get(i).
         */
        public final List<Long> times = new CopyOnWriteArrayList<>();

        private void add(String event) {
            // The time is added before the event, so every line found in events has its time
            // already recorded.
            times.add(System.nanoTime());
            events.add(event);
        }

        @Override
        public void receiveRequest(int peer, String[] subjects) {
            add("request " + peer + " " + Arrays.toString(subjects));
        }

        @Override
        public void receiveDiscard(int peer, String[] subjects) {
            add("discard " + peer + " " + Arrays.toString(subjects));
        }

        @Override
        public void receiveUpdate(int peer, DSData data) {
            // The DSData is stored before its line, so once await sees "update", last() can find
            // it.
            updates.add(data);
            add("update " + peer + " " + data.getSubject());
        }

        @Override
        public void receiveNoData(int peer, String subject, int flags) {
            add("nodata " + peer + " " + subject + " " + flags);
        }

        @Override
        public void receiveMessage(int peer, int type, int value, String data) {
            add("message " + peer + " " + type + " " + value + " " + data);
        }

        @Override
        public void receiveStatus(int peer, String subject, int flags, int code, String message) {
            add("status " + peer + " " + subject + " " + flags + " " + code + " " + message);
        }

        public void await(String event) throws InterruptedException {
            // Polls until an exactly equal line has been recorded.
            Loopback.await(event, () -> events.contains(event));
        }

        public long count(String event) {
            return events.stream().filter(event::equals).count();
        }

        /** The last update received for subject, or null */
        public DSData last(String subject) {
            // Keeps the last match, not the first. If nothing matches it returns null, and value()
            // then throws NullPointerException.
            DSData found = null;
            for (DSData d : updates) {
                if (d.getSubject().equals(subject)) {
                    found = d;
                }
            }
            return found;
        }

        /** The value of field number in the last update of subject */
        public String value(String subject, int number) {
            return last(subject).getFieldByFieldNumber(number).getValue();
        }
    }
}
