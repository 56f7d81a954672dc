/*
 * Creates the three publisher kinds bound to one shared DataSourceState. Each publisher is
 * registered with the state's publisher manager before being returned, so callers never receive an
 * unregistered publisher.
 */
package com.nornemex.datasource.internal.publisher;

import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.namespace.Namespace;
import com.nornemex.datasource.publisher.ActivePublisher;
import com.nornemex.datasource.publisher.BroadcastPublisher;
import com.nornemex.datasource.publisher.CompatibilityPublisher;
import com.nornemex.datasource.publisher.DataProvider;

public class PublisherFactory {
  private final DataSourceState state;

  public PublisherFactory(DataSourceState state) {
    this.state = state;
  }

  public CompatibilityPublisher createCompatibilityPublisher(Namespace namespace, DataProvider dataProvider) {
    // The publisher's constructor has already added it as a connection listener before the manager
    // registration below.
    CompatibilityPublisher publisher = new CompatibilityPublisherImpl(state, namespace, dataProvider);
    state.getPublisherManager().addPublisher(publisher);
    return publisher;
  }

  public BroadcastPublisher createBroadcastPublisher(Namespace namespace) {
    // Held as the concrete type, since it is registered here and then returned under its
    // BroadcastPublisher interface.
    BroadcastPublisherImpl publisher = new BroadcastPublisherImpl(state, namespace);
    state.getPublisherManager().addPublisher(publisher);
    return publisher;
  }

  public ActivePublisher createActivePublisher(Namespace namespace, DataProvider dataProvider) {
    ActivePublisher publisher = new ActivePublisherImpl(state, namespace, dataProvider);
    state.getPublisherManager().addPublisher(publisher);
    return publisher;
  }

}
