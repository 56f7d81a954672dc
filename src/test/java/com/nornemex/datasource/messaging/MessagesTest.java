/*
 * Checks that each message kind reaches a broadcast subscriber with all its content. A broadcasts
 * on /M/.* and B subscribes to the same namespace. Once both sources have started, one message of
 * each of eight kinds is built through the publisher's factory and published in order. The test
 * then waits for all eight at B before comparing each received message with what was set. A last
 * loop checks that arrival order matches sending order.
 */
package com.nornemex.datasource.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nornemex.datasource.DataSource;
import com.nornemex.datasource.messaging.container.ContainerMessage;
import com.nornemex.datasource.messaging.container.ContainerOperation;
import com.nornemex.datasource.messaging.container.ContainerOperationType;
import com.nornemex.datasource.messaging.news.NewsMessage;
import com.nornemex.datasource.messaging.page.PageElement;
import com.nornemex.datasource.messaging.page.PageMessage;
import com.nornemex.datasource.messaging.permission.PermissionMessage;
import com.nornemex.datasource.messaging.record.RecordType1Message;
import com.nornemex.datasource.messaging.record.RecordType2Message;
import com.nornemex.datasource.messaging.record.RecordType3Message;
import com.nornemex.datasource.messaging.story.StoryMessage;
import com.nornemex.datasource.namespace.RegexNamespace;
import com.nornemex.datasource.publisher.BroadcastPublisher;
import com.nornemex.testsupport.ApiLoopback;
import com.nornemex.testsupport.Loopback;
import com.nornemex.testsupport.Recorder;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachKindOfMessageArrivesWithItsContent() throws Exception {
        int port = Loopback.freePort();
        DataSource a = null;
        DataSource b = null;
        try {
            a = ApiLoopback.dataSource(tmp.getRoot(), "A", Loopback.listening(port, "", ""));
            b = ApiLoopback.dataSource(tmp.getRoot(), "B", Loopback.dialling(port, "", ""));
            BroadcastPublisher publisher = a.createBroadcastPublisher(new RegexNamespace("/M/.*"));
            Recorder atB = new Recorder();
            b.createBroadcastSubscription(new RegexNamespace("/M/.*"), atB);
            ApiLoopback.startAll(a, b);
            MessageFactory factory = publisher.getMessageFactory();

            RecordType1Message record1 = factory.createRecordType1Message("/M/r1");
            // A 40000-character value checks that a long field arrives whole.
            char[] longValue = new char[40000];
            Arrays.fill(longValue, 'x');
            record1.setField("BID", new String(longValue));
            record1.setField("NEG", "0");
            // Setting the same field twice keeps the last value, so NEG arrives as "-1" and the
            // record carries just two fields.
            record1.setField("NEG", "-1");
            try {
                // A field name not defined in Fields.xml is refused at setField time, before
                // anything is sent.
                record1.setField("UNKNOWN", "1");
                fail("set a field that Fields.xml does not name");
            } catch (IllegalArgumentException expected) {
            }
            record1.setNoCache(true);
            // ASK is the type-2 index field and "7" is its index value. Both are read back at B.
            RecordType2Message record2 = factory.createRecordType2Message("/M/r2", "ASK", "7");
            record2.setField("BID", "8");
            record2.setDeleteEntryFlag(true);
            RecordType3Message record3 = factory.createRecordType3Message("/M/r3");
            record3.setField("BID", "9");
            record3.setImage(true);
            PageMessage page = factory.createPageMessage("/M/page", 64, 14);
            page.setImage(true);
            // Arguments are column 3, row 2, then text. The check below reads them back in that
            // order.
            page.setContent(3, 2, "hello");
            NewsMessage news = factory.createNewsMessage("/M/news", "headline", "story-ref", "20240102 10:11");
            // Tags are added through the list that getTags returns.
            news.getTags().addAll(Arrays.asList("T1", "T2"));
            news.setPermission("perm");
            StoryMessage story = factory.createStoryMessage("/M/story", "once upon a time");
            ContainerMessage container = factory.createContainerMessage("/M/container");
            container.addElement("/e/1");
            container.insertElement("/e/2", 5);
            container.removeElement("/e/3");
            // The four operations must come back in call order, and only INSERT carries a
            // position: "INSERT /e/2 5".
            container.removeElementsWithPrefix("/e/4");
            PermissionMessage permission = factory.createPermissionMessage("/M/perm", "key1");
            permission.setField("ASK", "10");
            permission.setGlobal(true);
            permission.setDeletePermissionKey(true);
            List<Message> sent = Arrays.asList(record1, record2, record3, page, news, story, container, permission);
            for (Message message : sent) {
                publisher.publishToSubscribedPeers(message);
            }
            // Blocks until all eight messages are recorded at B, so the lookups below find each
            // kind.
            atB.await(Message.class, sent.size());

            // all(type).get(0) picks the first received message of that kind. Exactly one of each
            // kind was sent.
            RecordType1Message got1 = atB.all(RecordType1Message.class).get(0);
            assertEquals(new String(longValue), got1.getField("BID"));
            assertEquals("-1", got1.getField("NEG"));
            assertEquals(2, got1.getFields().size());
            assertTrue(got1.isNoCache());
            RecordType2Message got2 = atB.all(RecordType2Message.class).get(0);
            assertEquals("ASK", got2.getType2IndexField());
            assertEquals("7", got2.getType2Index());
            assertEquals("8", got2.getField("BID"));
            assertTrue(got2.getDeleteEntryFlag());
            RecordType3Message got3 = atB.all(RecordType3Message.class).get(0);
            assertEquals("9", got3.getField("BID"));
            assertTrue(got3.isImage());

            PageMessage gotPage = atB.all(PageMessage.class).get(0);
            assertEquals(64, gotPage.getWidth());
            assertEquals(14, gotPage.getHeight());
            // Compared with the sent page's type rather than a fixed value, because the test never
            // sets it.
            assertEquals(page.getPageType(), gotPage.getPageType());
            PageElement element = gotPage.getUpdatedElements().get(0);
            assertEquals("3,2,hello", element.getColumn() + "," + element.getRow() + "," + element.getText());

            NewsMessage gotNews = atB.all(NewsMessage.class).get(0);
            assertEquals(news.getHeadline(), gotNews.getHeadline());
            assertEquals(news.getStoryReference(), gotNews.getStoryReference());
            assertEquals(news.getNewsDateTime(), gotNews.getNewsDateTime());
            assertEquals(news.getTags(), gotNews.getTags());
            assertEquals("perm", gotNews.getPermission());
            assertEquals("once upon a time", atB.all(StoryMessage.class).get(0).getText());

            StringBuilder operations = new StringBuilder();
            for (ContainerOperation operation : atB.all(ContainerMessage.class).get(0).getOperations()) {
                // Renders each operation as type and subject, plus the position for INSERT only,
                // ending each with ';'.
                operations.append(operation.getType()).append(' ').append(operation.getElementSubject())
                        .append(operation.getType() == ContainerOperationType.INSERT
                                ? " " + operation.getElementPosition() : "").append(';');
            }
            assertEquals("ADD /e/1;INSERT /e/2 5;REMOVE /e/3;REMOVE_WITH_PREFIX /e/4;", operations.toString());

            PermissionMessage gotPermission = atB.all(PermissionMessage.class).get(0);
            assertEquals("key1", gotPermission.getPermissionKey());
            assertEquals("10", gotPermission.getField("ASK"));
            assertTrue(gotPermission.getGlobal());
            assertTrue(gotPermission.getDeletePermissionKey());
            for (int i = 0; i < sent.size(); i++) {
                // events holds everything B received in arrival order. Matching subjects by index
                // shows the eight messages kept their sending order.
                assertEquals(sent.get(i).getSubject(), ((Message) atB.events.get(i)).getSubject());
            }
        } finally {
            // Runs even after a failed assertion. A source whose creation threw is still null
            // here.
            ApiLoopback.stopAll(b, a);
        }
    }
}
