/*
 * Parses a field list in XML through XMLFieldManagerConfig and checks which entries become fields.
 * Numbers from -65535 to 65535 are accepted, while numbers out of that range and a reused number
 * or name are skipped with a warning. A handler on the config's logger collects each skipped name
 * and number in document order, so the test can check both the resulting FieldManager and the
 * warnings.
 */
package com.nornemex.legacydatasrc.fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nornemex.datasrc.fields.FieldManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class XMLFieldManagerConfigTest {

    @Test
    public void fieldsOutOfRangeOrUsedTwiceAreLoggedAndSkipped() throws Exception {
        String fields = "<fieldManager><field name=\"A\" number=\"1\"/><field name=\"MAX\" number=\"65535\"/>"
            + "<field name=\"MIN\" number=\"-65535\"/><field name=\"OVER\" number=\"65536\"/>"
            + "<field name=\"UNDER\" number=\"-65536\"/><field name=\"SAMENUM\" number=\"1\"/>"
            + "<field name=\"A\" number=\"2\"/></fieldManager>";
        // LegacyDataSource parses Fields.xml the same way; its addLogger(logger) call is a no-op, so the
        // warnings go to the context's own logger
        XMLFieldManagerConfig config = new XMLFieldManagerConfig();
        List<String> skipped = new CopyOnWriteArrayList<>();
        // Level.ALL lets every record reach the handler, and cutting off the parent handlers keeps
        // these warnings out of the root logger's output.
        config.getLogger().setLevel(Level.ALL);
        config.getLogger().setUseParentHandlers(false);
        config.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                if (r.getLevel() == Level.WARNING && r.getMessage().contains("Failed to add field")) {
                    // The first two parameters are taken as the field name and number, giving
                    // entries such as OVER/65536.
                    skipped.add(r.getParameters()[0] + "/" + r.getParameters()[1]);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        config.parse(new ByteArrayInputStream(fields.getBytes(StandardCharsets.UTF_8)), null);

        FieldManager fm = (FieldManager) config.getConfiguredObject();
        // Of seven entries only A/1, MAX/65535 and MIN/-65535 remain: SAMENUM loses because number
        // 1 is taken, and the second A loses because its name is taken, so number 2 is never
        // assigned.
        assertEquals(3, fm.getFieldCount());
        assertEquals("A", fm.getFieldByNumber(1).getName());
        assertEquals(65535, fm.getFieldByName("MAX").getNumber());
        assertEquals(-65535, fm.getFieldByName("MIN").getNumber());
        assertNull(fm.getFieldByNumber(2));
        assertEquals("[OVER/65536, UNDER/-65536, SAMENUM/1, A/2]", skipped.toString());
    }
}
