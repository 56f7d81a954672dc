package com.nornemex.testsupport;

import com.nornemex.datasource.DataSource;
import com.nornemex.datasource.DataSourceFactory;
import com.nornemex.datasource.Peer;
import com.nornemex.datasource.PeerStatus;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DataSources of the DataSource API made by DataSourceFactory from Loopback's configuration texts.
 */
public final class ApiLoopback {
    private ApiLoopback() {
    }

    /** A DataSource made from the config text and Loopback.FIELDS, both written to dir; it logs warnings only */
    public static DataSource dataSource(File dir, String name, String config) throws IOException {
        // The logger is named after the DataSource, so setting WARNING here does not quiet the
        // logger of another DataSource.
        Logger logger = Logger.getLogger("testsupport." + name);
        logger.setLevel(Level.WARNING);
        // Every call writes Fields.xml into dir again, so DataSources made in one dir share one
        // fields file.
        return DataSourceFactory.createDataSource(Loopback.file(dir, name + ".xml", config).getPath(),
                Loopback.file(dir, "Fields.xml", Loopback.FIELDS).getPath(), logger);
    }

    /** Config of a third DataSource C (id 3) that dials A on port, like Loopback.dialling does for B */
    public static String diallingC(int port) {
        // Only the quoted id "2" and name "B" are swapped, so the port and A's id 1 and name stay
        // as dialling wrote them.
        return Loopback.dialling(port, "", "").replace("\"2\"", "\"3\"").replace("\"B\"", "\"C\"");
    }

    /** Config of A listening on port for B and, as its second peer, C */
    public static String listeningForBAndC(int port) {
        // The config holds a single closing dataSource tag, so this adds a second peer after B's,
        // letting A accept both B and C.
        return Loopback.listening(port, "", "").replace("</dataSource>", "<peer><local id=\"1\" name=\"A\" "
                + "type=\"ACTIVE\"/><remote id=\"3\" name=\"C\" type=\"ACTIVE\"/></peer></dataSource>");
    }

    /** Starts the DataSources in turn, then waits until every peer of each is UP */
    public static void startAll(DataSource... sources) throws InterruptedException {
        for (DataSource source : sources) {
            source.start();
        }
        // All sources start before any wait, since a dialling peer can only come UP once the
        // DataSource it dials is running.
        awaitUp(sources);
    }

    /** Waits until every peer of each DataSource is UP */
    public static void awaitUp(DataSource... sources) throws InterruptedException {
        for (DataSource source : sources) {
            Loopback.await("peers up", () -> source.getPeers().stream()
                    .allMatch(p -> p.getPeerStatus() == PeerStatus.UP));
        }
    }

    /** Stops every DataSource that is not null */
    public static void stopAll(DataSource... sources) {
        for (DataSource source : sources) {
            if (source != null) {
                source.stop();
            }
        }
    }

    /** The peer of source with that name */
    public static Peer peer(DataSource source, String name) {
        // The get throws NoSuchElementException when source has no peer of that name.
        return source.getPeers().stream().filter(p -> name.equals(p.getName())).findFirst().get();
    }
}
