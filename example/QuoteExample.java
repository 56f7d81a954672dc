/*
 * Runs a publisher and a subscriber DataSource in one process, both configured from the same
 * directory, and prints quote messages until six have arrived or the polling loop gives up. The
 * publisher's provider answers each request with an image and records the subject in a shared
 * concurrent set. On each tick the main thread publishes a higher price for every subject in that
 * set. The subscriber's listener counts down a latch for each message, and the latch ends the
 * loop. Both sides are stopped in finally, and the process exits with status 1 if fewer than six
 * messages arrived.
 */
import com.nornemex.datasource.DataSource;
import com.nornemex.datasource.DataSourceFactory;
import com.nornemex.datasource.Peer;
import com.nornemex.datasource.messaging.record.RecordMessage;
import com.nornemex.datasource.messaging.record.RecordType1Message;
import com.nornemex.datasource.namespace.RegexNamespace;
import com.nornemex.datasource.publisher.ActivePublisher;
import com.nornemex.datasource.publisher.DataProvider;
import com.nornemex.datasource.publisher.DiscardEvent;
import com.nornemex.datasource.publisher.RequestEvent;
import com.nornemex.datasource.subscription.BaseSubscriptionListener;
import com.nornemex.datasource.subscription.Subscription;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Two DataSources on 127.0.0.1: "publisher" answers requests for /QUOTES/... records and sends updates;
 * "subscriber", its peer, subscribes to two subjects and prints what arrives. Then both stop.
 */
public class QuoteExample {
    /**
     * Images and updates both count toward this total, because recordUpdated counts down once for
     * either kind.
     */
    private static final int UPDATES_TO_PRINT = 6;

    public static void main(String[] args) throws Exception {
        // Both DataSources read Fields.xml from this directory, so they share one set of field
        // definitions.
        String dir = args.length > 0 ? args[0] : "example";
        Logger logger = Logger.getLogger("QuoteExample");
        // severe records only: stop() logs a WARNING when it closes the listening socket
        logger.setLevel(Level.SEVERE);
        DataSource publisherSide = DataSourceFactory.createDataSource(dir + "/publisher.xml", dir + "/Fields.xml", logger);
        DataSource subscriberSide = DataSourceFactory.createDataSource(dir + "/subscriber.xml", dir + "/Fields.xml", logger);

        // The provider callbacks write this set and the main loop iterates it. A concurrent key
        // set lets the loop iterate while it changes without throwing.
        Set<String> requested = ConcurrentHashMap.newKeySet();
        // A one-element array lets the anonymous provider reach the publisher, which is assigned
        // only after createActivePublisher returns.
        ActivePublisher[] publisher = new ActivePublisher[1];
        publisher[0] = publisherSide.createActivePublisher(new RegexNamespace("/QUOTES/.*"), new DataProvider() {
            @Override
            public void onRequest(RequestEvent event) {
                System.out.println("publisher: request for " + event.getSubject() + " from " + event.getPeer().getName());
                // The image carries BID=100 and ASK=102, below any tick's price: tick 1 gives
                // BID=101.
                RecordType1Message image = quote(publisher[0], event.getSubject(), 100);
                image.setImage(true);
                publisher[0].publishInitialMessage(image);
                // The subject is added only after its image is handed to publishInitialMessage, so
                // the loop never publishes an update for a subject before that point.
                requested.add(event.getSubject());
            }

            @Override
            public void onDiscard(DiscardEvent event) {
                System.out.println("publisher: discard of " + event.getSubject());
                // Once removed, the subject gets no further updates from the loop.
                requested.remove(event.getSubject());
            }
        });

        CountDownLatch updates = new CountDownLatch(UPDATES_TO_PRINT);
        // Both subscriptions share this listener, so the latch counts messages for both subjects
        // together: for example, three per subject reach six.
        BaseSubscriptionListener printer = new BaseSubscriptionListener(logger) {
            @Override
            public void recordUpdated(Subscription subscription, Peer peer, RecordMessage message) {
                System.out.println("subscriber: " + message.getSubject() + (message.isImage() ? " image" : " update")
                        + " BID=" + message.getField("BID") + " ASK=" + message.getField("ASK"));
                updates.countDown();
            }
        };

        publisherSide.start();
        subscriberSide.start();
        subscriberSide.createActiveSubscription("/QUOTES/EURUSD", printer);
        subscriberSide.createActiveSubscription("/QUOTES/GBPUSD", printer);
        try {
            // Each pass first waits up to 250 ms for the latch, then publishes one update per
            // requested subject at price 100 + tick (tick 3 gives BID=103, ASK=105). The loop ends
            // as soon as await returns true, or after tick 40.
            for (int tick = 1; tick <= 40 && !updates.await(250, TimeUnit.MILLISECONDS); tick++) {
                for (String subject : requested) {
                    publisher[0].publishToSubscribedPeers(quote(publisher[0], subject, 100 + tick));
                }
            }
            System.out.println(updates.getCount() == 0 ? "done" : "timed out");
        } finally {
            // Stopping in finally shuts both sides down even if the loop throws.
            subscriberSide.stop();
            publisherSide.stop();
        }
        // The exit status is set only after both sides have stopped, so a timeout still stops them
        // before exiting with 1.
        if (updates.getCount() > 0) {
            System.exit(1);
        }
    }

    /**
     * ASK is always two above BID, and both are stored as decimal strings: price 105 gives BID
     * "105" and ASK "107".
     */
    private static RecordType1Message quote(ActivePublisher publisher, String subject, int price) {
        RecordType1Message message = publisher.getMessageFactory().createRecordType1Message(subject);
        message.setField("BID", String.valueOf(price));
        message.setField("ASK", String.valueOf(price + 2));
        return message;
    }
}
