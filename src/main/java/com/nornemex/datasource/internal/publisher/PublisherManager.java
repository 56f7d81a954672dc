/*
 * Routes peer requests and discards for subjects to a registered list of publishers, and reports
 * subjects that no publisher claims. Publishers are added and removed under a lock on the list.
 * Each request or discard works on an array copy of the list taken under that lock, so the polling
 * runs without holding it. For each subject, publishers are asked in the order they were added,
 * and the first one to accept it ends the search. Unclaimed requested subjects get a NotFound
 * error sent to the peer, while unclaimed discards are only logged.
 */
package com.nornemex.datasource.internal.publisher;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.SubjectError;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.internal.InternalDataSource;
import com.nornemex.datasource.internal.InternalRequestDiscardListener;
import com.nornemex.datasource.internal.InternalSubjectErrorEvent;
import com.nornemex.datasource.messaging.MessageFactory;
import com.nornemex.datasource.publisher.Publisher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PublisherManager implements InternalRequestDiscardListener {

    private final InternalDataSource internalDataSource;
    private final MessageFactory messageFactory;
    private final Logger logger;
    /**
     * Doubles as the lock for every read and write of the list; a publisher's position in it sets
     * its polling priority.
     */
    private final List<Publisher> publishers = new ArrayList<Publisher>();

    public PublisherManager(DataSourceState dataSourceState) {
        internalDataSource = dataSourceState.getInternalDataSource();
        messageFactory = dataSourceState.getMessageFactory();
        logger = dataSourceState.getLogger();
        // Registering here makes the data source deliver request and discard callbacks to this
        // manager as soon as it is built.
        dataSourceState.getInternalDataSource().setRequestDiscardListener(this);
    }

    /**
     * Add a publisher.
     *
     * @param publisher publisher
     * @return true if the publisher was not already added, false otherwise
     */
    public boolean addPublisher(final Publisher publisher) {
        synchronized (publishers) {
            // The duplicate check uses the publisher's equals, so an equal publisher is rejected
            // even if it is a different instance.
            if (this.publishers.contains(publisher)) {
                log(Level.INFO, "Ignoring addPublisher with {0} as publisher has already been added", publisher);
                return false; // already added
            }

            this.publishers.add(publisher);

            log(Level.INFO, "Added Publisher {0}", publisher);

            return true; // not already added
        }
    }

    /**
     * Remove a publisher.
     *
     * @param publisher publisher
     * @return true if the publisher was removed, false otherwise (in which case the publisher was not added)
     */
    public boolean removePublisher(final Publisher publisher) {
        synchronized (publishers) {
            // The check and the remove happen under the same lock, so the result reflects the list
            // at the moment of removal.
            if (this.publishers.contains(publisher)) {
                this.publishers.remove(publisher);

                log(Level.INFO, "Removed Publisher {0}", publisher);

                return true; // publisher was removed
            }

            log(Level.INFO, "Ignoring removePublisher with {0} as publisher has not been added", publisher);

            return false; // there was no publisher to remove
        }
    }

    @Override
    public void onRequest(Peer peer, String... subjects) {
        log(Level.INFO, "Attempting to service request for subjects [{0}] from peer {1}", Arrays.toString(subjects), peer);

        // lock out modifications and iterate over the publishers offering them each subject
        final InternalPublisher[] publishers = getPublishersCopy();

        // Each subject is handled on its own. For example, with publishers [A, B] and subjects [x,
        // y], if A accepts x then B is not asked about x, and if neither accepts y then one
        // NotFound error is sent for y only.
        for (String subject : subjects) {
            if (!receiveSubjectRequest(publishers, peer, subject)) {
                log(Level.INFO, "Request for {0} from peer {1} cannot be serviced by any publishers", subject, peer);

                // add a not found exception in place of this subject
                final SubjectErrorEvent errorEvent = messageFactory.createSubjectErrorEvent(subject, SubjectError.NotFound);
                // The cast requires the message factory to return an InternalSubjectErrorEvent;
                // any other type throws ClassCastException here.
                internalDataSource.sendSubscriptionErrorToPeer(peer, (InternalSubjectErrorEvent) errorEvent);
            }
        }
    }

    private boolean receiveSubjectRequest(InternalPublisher[] publishers, Peer peer, String subject) {
        log(Level.FINE, "Polling {0} publishers to service request for {1} from peer {2}", publishers.length, subject, peer);

        for (InternalPublisher publisher : publishers) {
            if (publisher.onRequest(peer, subject)) {
                log(Level.INFO, "Request for {0} from peer {1} serviced by publisher {2}", subject, peer, publisher);

                return true; // subject has been serviced
            }
        }

        return false; // no publisher could service the subject
    }

    @Override
    public void onDiscard(Peer peer, String... subjects) {
        log(Level.INFO, "Attempting to service discard for subjects [{0}] from peer {1}", Arrays.toString(subjects), peer);

        // lock out modifications and iterate over the publishers offering them each subject
        final InternalPublisher[] publishers = getPublishersCopy();

        // Unlike requests, a discard that no publisher accepts produces no message to the peer.
        for (String subject : subjects) {
            receiveSubjectDiscard(publishers, peer, subject);
        }
    }

    private void receiveSubjectDiscard(InternalPublisher[] publishers, Peer peer, String subject) {
        log(Level.FINE, "Polling {0} publishers to service discard for {1} from peer {2}", publishers.length, subject, peer);

        for (InternalPublisher publisher : publishers) {
            if (publisher.onDiscard(peer, subject)) {
                log(Level.INFO, "Discard for {0} from peer {1} serviced by publisher {2}", subject, peer, publisher);

                return; // subject has been serviced
            }
        }

        log(Level.INFO, "Discard for {0} from peer {1} cannot be serviced by any publishers", subject, peer);
    }

    private void log(final Level level, final String message, final Object... parameters) {
        // Messages use java.util.logging's {0}-style placeholders, which are filled from the
        // parameters in order.
        logger.log(level, message, parameters);
    }

    private InternalPublisher[] getPublishersCopy() {
        synchronized (publishers) {
            // Every added Publisher must also be an InternalPublisher, otherwise toArray throws
            // ArrayStoreException. Publishers added or removed after this copy is taken are not
            // seen by the callback already in progress.
            return publishers.toArray(new InternalPublisher[publishers.size()]);
        }
    }


}
