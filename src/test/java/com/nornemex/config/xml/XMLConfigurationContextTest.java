/*
 * Exercises XMLConfigurationContext, which validates configuration XML against the server.xsd
 * schema and builds an object tree from it. Each element names a class in its className attribute,
 * its attributes reach setters by name, and an endpoint child is handed to its parent's
 * addEndpoint. The nested Server, Standalone and Endpoint classes are the targets. The tests cover
 * typed values and schema defaults, schema violations, an attribute with no setter, classes that
 * cannot be loaded or created, a child its parent rejects, and an element with no className, which
 * the legacy context also ignores.
 */
package com.nornemex.config.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLConfigurationContextTest {

    /**
     * Nested classes are named as PREFIX$Name, the binary name that class loading expects.
     */
    private static final String PREFIX = XMLConfigurationContextTest.class.getName();

    /**
     * Target of the server element. Its package-private fields let the tests read what the setters
     * stored.
     */
    public static class Server {
        String name;
        boolean enabled;
        double ratio;
        BigDecimal limit;
        short weight;
        final List<Endpoint> endpoints = new ArrayList<>();

        public void setName(String name) {
            this.name = name;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }

        public void setLimit(BigDecimal limit) {
            this.limit = limit;
        }

        public void setWeight(short weight) {
            this.weight = weight;
        }

        /**
         * Receives each endpoint child. The first test relies on the children arriving in document
         * order.
         */
        public void addEndpoint(Endpoint endpoint) {
            endpoints.add(endpoint);
        }
    }

    /** A Server that takes no endpoints */
    public static class Standalone extends Server {
        @Override
        public void addEndpoint(Endpoint endpoint) {
            throw new UnsupportedOperationException("no endpoints");
        }
    }

    public static class Endpoint {
        String host;
        int port;
        long timeout;

        public void setHost(String host) {
            this.host = host;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }
    }

    private static XMLConfigurationContext context() {
        // Both helpers validate against the server.xsd resource that sits beside this class on the
        // classpath.
        return new XMLConfigurationContext(XMLConfigurationContextTest.class.getResource("server.xsd").toString());
    }

    private static XMLConfigurationContext parse(String xml) throws Exception {
        XMLConfigurationContext context = context();
        context.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "inline.xml");
        return context;
    }

    @Test
    public void buildsObjectTreeFromSchemaTypedAttributes() throws Exception {
        XMLConfigurationContext context = context();
        context.parse(getClass().getResource("server.xml").toString());

        Server server = (Server) context.getConfiguredObject();
        assertEquals("feed", server.name);
        assertTrue(server.enabled);
        assertEquals(0.75, server.ratio, 0.0);
        assertEquals(new BigDecimal("12.50"), server.limit);
        assertEquals(2, server.endpoints.size());
        Endpoint first = server.endpoints.get(0);
        assertEquals("127.0.0.1", first.host);
        assertEquals(14001, first.port);
        assertEquals(500L, first.timeout);
        assertEquals("schema default applies", 30000L, server.endpoints.get(1).timeout);
    }

    @Test
    public void valueAgainstTheSchemaIsRejected() throws Exception {
        try {
            // Port 0 breaks the schema's positiveInteger type, so the parse fails with a
            // SAXParseException that names that type rather than with a setter failure.
            parse("<server className='" + PREFIX + "$Server'>"
                    + "<endpoint className='" + PREFIX + "$Endpoint' host='h' port='0'/></server>");
            fail("port 0 is not a positiveInteger");
        } catch (SAXParseException expected) {
            assertTrue(expected.getMessage().contains("positiveInteger"));
        }
    }

    @Test
    public void attributeWithoutSetterIsReported() throws Exception {
        try {
            // The endpoint element is given Server as its class, which has no setHost. Setting
            // host fails, and the error is reported by attribute name.
            parse("<server className='" + PREFIX + "$Server'>"
                    + "<endpoint className='" + PREFIX + "$Server' host='h' port='1'/></server>");
            fail("Server has no setHost");
        } catch (SAXException expected) {
            assertEquals("Exception caught while setting attribute: host", expected.getMessage());
        }
    }

    @Test
    public void shortAttributeReachesAShortSetter() throws Exception {
        // Checks that -7 is converted to a short before it reaches setWeight.
        Server server = (Server) parse("<server className='" + PREFIX + "$Server' weight='-7'/>")
                .getConfiguredObject();
        assertEquals(-7, server.weight);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void elementWithoutClassNameIsIgnored() throws Exception {
        // note has no className, so it must be skipped without failing the parse, and name still
        // reaches the Server.
        String xml = "<server className='" + PREFIX + "$Server' name='n'><note/></server>";
        // The legacy context and the current one parse the same document, and both must agree.
        com.nornemex.legacydatasrc.XMLConfigurationContext legacy =
                new com.nornemex.legacydatasrc.XMLConfigurationContext(getClass().getResource("server.xsd").toString());
        legacy.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "inline.xml");
        assertEquals("n", ((Server) legacy.getConfiguredObject()).name);
        assertEquals("n", ((Server) parse(xml).getConfiguredObject()).name);
    }

    @Test
    public void classThatCannotBeCreatedOrChildThatItsParentRejectsFailsTheParse() throws Exception {
        String endpoint = "<endpoint className='" + PREFIX + "$Endpoint' host='h' port='1'/>";
        // Each case gives a className, the body of the server element and the expected message.
        // The cases are a class that cannot be found, an abstract class that cannot be
        // instantiated, and a Standalone whose addEndpoint throws.
        String[][] cases = { { PREFIX + "$Missing", "", "Class not found: " + PREFIX + "$Missing" },
                { "java.lang.Number", "", "Cannot create an instance of java.lang.Number" },
                { PREFIX + "$Standalone", endpoint, "Exception caught while adding element: endpoint" } };
        for (String[] c : cases) {
            try {
                parse("<server className='" + c[0] + "'>" + c[1] + "</server>");
                fail(c[0]);
            } catch (SAXException expected) {
                assertEquals(c[2], expected.getMessage());
            }
        }
    }
}
