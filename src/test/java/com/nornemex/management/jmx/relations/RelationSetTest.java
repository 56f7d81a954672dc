/*
 * Checks that a RelationSet follows only the element notifications for its own MBean name and
 * attribute. A Source broadcaster is registered in a fresh MBeanServer, and the set's listener and
 * filter are added for that name. Five notifications are then sent, each delivered on the sending
 * thread. The set's contents and its update listener must show only the Peers elements of that
 * name.
 */
package com.nornemex.management.jmx.relations;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.junit.Test;

import com.nornemex.management.jmx.relations.RelationSetNotification.NotificationType;

public class RelationSetTest {

    public interface SourceMBean {
    }

    public static class Source extends NotificationBroadcasterSupport implements SourceMBean {
        /**
         * Pre-incremented, so the first notification sent carries sequence number 1.
         */
        private long sequence;

        void send(NotificationType type, ObjectName source, String attribute, String element) {
            // The last argument, "link", is what the update listener receives as the element type.
            sendNotification(new RelationSetNotification(type, source, ++sequence, "", attribute, element, "link"));
        }
    }

    @Test
    public void followsAddedAndRemovedElementsOfItsAttributeOnly() throws Exception {
        MBeanServer server = MBeanServerFactory.newMBeanServer();
        ObjectName name = new ObjectName("nornemex.test:type=Source");
        Source source = new Source();
        server.registerMBean(source, name);
        RelationSet set = new RelationSet(name, "Peers");
        final List<String> updates = new ArrayList<>();
        set.addUpdateListener(new RelationSetUpdateListener() {
            public void elementAdded(Object element, String elementType) {
                updates.add("+" + element + ":" + elementType);
            }

            public void elementRemoved(Object element, String elementType) {
                updates.add("-" + element + ":" + elementType);
            }
        });
        server.addNotificationListener(name, set.getNotificationListener(), set.getNotificationFilter(), null);

        source.send(NotificationType.ELEMENT_ADDED_TYPE, name, "Peers", "a");
        source.send(NotificationType.ELEMENT_ADDED_TYPE, name, "Other", "x");
        // The same broadcaster sends this one, but it names another source, so the set ignores it
        // just as it ignores the Other attribute above.
        source.send(NotificationType.ELEMENT_ADDED_TYPE, new ObjectName("nornemex.test:type=Else"), "Peers", "y");
        source.send(NotificationType.ELEMENT_ADDED_TYPE, name, "Peers", "b");
        source.send(NotificationType.ELEMENT_REMOVED_TYPE, name, "Peers", "a");

        // a was added and then removed, and x and y never counted, so only b is left in the set.
        assertEquals(Collections.singleton("b"), new HashSet<Object>(set));
        assertEquals(Arrays.asList("+a:link", "+b:link", "-a:link"), updates);
    }
}
