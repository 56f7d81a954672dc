package com.nornemex.datasource.publisher;

/**
 * Interface which must be implemented by a data source to do the work of providing data. 
 *
 */
public interface DataProvider {

    /**
     * Requests an update for a subject (the name of which is given within the RequestEvent being passed in).
     *
     * @param event -- A RequestEvent containing the Peer and Subject a request has been made for.
     *
     */
    void onRequest(RequestEvent event);

    /**
     * Requests for discarding of the given subject being published.
     *
     * @param event -- The DiscardEvent containing the subject being discarded
     *
     */
    void onDiscard(DiscardEvent event);

}
