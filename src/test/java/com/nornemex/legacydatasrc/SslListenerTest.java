/*
 * Runs the peer link over SSL. A listens only on an SSL address and port, and B dials with ssl set
 * on its peer. Both sides take their key and their trust from one self-signed key, set as the
 * default SSLContext for the duration of the test. With client authentication on, both peers must
 * come up. With a certificate naming another host, B must count a failed connection and neither
 * side may come up. Each test stops its sources before restoring the previous default context.
 */
package com.nornemex.legacydatasrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornemex.legacydatasrc.monitoring.MonitorableAttribute;
import com.nornemex.testsupport.Loopback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

/** A listens on sslAddress:sslPort only; SSL sockets take their keys from the default SSLContext */
@SuppressWarnings("deprecation")
public class SslListenerTest extends LegacyLoopback {
    /** A self-signed key naming the hosts in san (keytool form), which both sides use as their key and trust */
    private SSLContext selfSigned(String san) throws Exception {
        // The keystore sits in the test's temporary folder, and keytool's output goes to
        // keytool.out in the same folder.
        File store = new File(tmp.getRoot(), "keys.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-J-XX:TieredStopAtLevel=1", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "SAN=" + san,
                "-keystore", store.getPath(), "-storepass", "secret")
                .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "keytool.out")).start();
        // keytool has up to 20 seconds to finish and must exit with 0.
        assertTrue("keytool finished", keytool.waitFor(20, TimeUnit.SECONDS));
        assertEquals(0, keytool.exitValue());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trust comes from the same store, so each side trusts the one self-signed certificate
        // that both present.
        trust.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    @Test
    public void aPeerConnectsOverSslWithClientAuthentication() throws Exception {
        // Replacing port="0" with the SSL attributes leaves A with the SSL address and port only.
        LegacyDataSource a = create(Loopback.listening(0, "", "").replace(
                " port=\"0\"", " sslAddress=\"127.0.0.1\" sslPort=\"" + port + "\" sslClientAuth=\"true\""), FIELDS);
        LegacyDataSource b = create(Loopback.dialling(port, "", "").replace("<peer>", "<peer ssl=\"true\">"), FIELDS);
        assertTrue(a.isSSLClientAuth());
        SSLContext previous = SSLContext.getDefault();
        SSLContext.setDefault(selfSigned("ip:127.0.0.1"));
        try {
            startUp(a, b); // their PEERINFOs went both ways over SSL
        } finally {
            // Stopping here, before the old default is restored, means stopAll in @After finds
            // nothing left to stop.
            stopAll();
            SSLContext.setDefault(previous);
        }
    }

    @Test
    public void aDiallerRefusesAPeerWhoseCertificateNamesAnotherHost() throws Exception {
        LegacyDataSource a = create(Loopback.listening(0, "", "").replace(
                " port=\"0\"", " sslAddress=\"127.0.0.1\" sslPort=\"" + port + "\""), FIELDS);
        LegacyDataSource b = create(Loopback.dialling(port, "", "").replace("<peer>", "<peer ssl=\"true\">"), FIELDS);
        SSLContext previous = SSLContext.getDefault();
        SSLContext.setDefault(selfSigned("dns:peer.invalid"));
        try {
            a.start();
            b.start();
            // Takes the "failed-connection-count" attribute from the first of B's peer
            // monitorables that has one.
            MonitorableAttribute failed = b.getPeers().get(0).getMonitorables().stream()
                .map(m -> m.getMonitorableAttribute("failed-connection-count")).filter(f -> f != null)
                .findFirst().get();
            Loopback.await("a failed connection", () -> ((Number) failed.getValue()).longValue() > 0);
            assertFalse(b.isPeerUp(0) || a.isPeerUp(0));
        } finally {
            stopAll();
            SSLContext.setDefault(previous);
        }
    }
}
