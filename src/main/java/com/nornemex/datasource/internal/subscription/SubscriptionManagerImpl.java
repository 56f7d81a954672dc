/*
 * Keeps the broadcast and active subscriptions and passes the internal data source's updates,
 * subject errors and subject statuses to the listener of each subscription whose match accepts the
 * subject. Active subscriptions are counted per subject: the first one for a subject requests it,
 * and removing the last one discards it. Each incoming callback loops over an array copy of the
 * list taken under the list's lock, so listeners run without that lock held. Each update builds
 * its message model through a per-call cache, so all matching subscriptions receive the same
 * instance.
 */
package com.nornemex.datasource.internal.subscription;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.SubjectStatusEvent;
import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.internal.messaging.InternalMessageFactory;
import com.nornemex.datasource.messaging.container.ContainerMessage;
import com.nornemex.datasource.messaging.news.NewsMessage;
import com.nornemex.datasource.messaging.page.PageMessage;
import com.nornemex.datasource.messaging.permission.PermissionMessage;
import com.nornemex.datasource.messaging.record.RecordType1Message;
import com.nornemex.datasource.messaging.record.RecordType2Message;
import com.nornemex.datasource.messaging.record.RecordType3Message;
import com.nornemex.datasource.messaging.story.StoryMessage;
import com.nornemex.datasource.subscription.SubscriptionListener;
import com.nornemex.datasrc.interfaces.DSData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SubscriptionManagerImpl implements SubscriptionManager
{


  /**
   * Holds both broadcast and active subscriptions, guarded by its own monitor; contains and remove
   * compare with equals.
   */
  private final List<InternalSubscription> subscriptions = new ArrayList<InternalSubscription>();
  /**
   * Counts only active subscriptions per subject, guarded by its own monitor; a key is present
   * only while its count is at least 1.
   */
  private final Map<String, Integer> subscriptionCounts = new HashMap<String, Integer>();

  private final Logger logger;
  private final InternalMessageFactory internalMessageFactory;
  private final DataSourceState state;

  public SubscriptionManagerImpl(DataSourceState state)
  {
    this.logger = state.getLogger();
    this.internalMessageFactory = state.getMessageFactory();
    // Hands this manager to the internal data source as its update listener before the state field
    // below is set.
    state.getInternalDataSource().setUpdateListener(this);
    this.state = state;
  }

  public void addBroadcastSubscription(InternalBroadcastSubscription subscription)
  {
    synchronized(subscriptions) {
      if (!subscriptions.contains(subscription))
      {
        subscriptions.add(subscription);
      }
    }
  }

  public boolean removeBroadcastSubscription(InternalBroadcastSubscription subscription)
  {
    synchronized(subscriptions) {
      return subscriptions.remove(subscription);
    }
  }

  public void addActiveSubscription(InternalActiveSubscription subscription)
  {
    synchronized(subscriptions) {
      if (!subscriptions.contains(subscription))
      {
        subscriptions.add(subscription);
      }
      else
      {
        // Returning here stops a duplicate add from raising the count or requesting the subject a
        // second time.
        return;
      }
    }
    // The count lock is taken only after the list lock is released; no method here holds both at
    // once.
    synchronized (subscriptionCounts){
      if (subscriptionCounts.containsKey(subscription.getSubject())){
        Integer i = subscriptionCounts.get(subscription.getSubject());
        i++;
        subscriptionCounts.put(subscription.getSubject(), i);
      }
      else{
        // Only the first active subscription for a subject asks the data source for it, e.g. the
        // first for "/A" stores 1 and requests, and a second stores 2 with no request.
        subscriptionCounts.put(subscription.getSubject(), new Integer(1));
        state.getInternalDataSource().requestSubject(subscription.getSubject());
      }
    }
  }

  public boolean removeActiveSubscription(InternalActiveSubscription subscription)
  {
    boolean removed = false;
    synchronized(subscriptions) {
      removed = subscriptions.remove(subscription);
    }
    // Counts change only if the subscription was really in the list, so removing one that was
    // never added leaves the count alone.
    if (removed){
    synchronized (subscriptionCounts){
      // The key can be missing after receiveSubjectError removed it; then nothing is decremented
      // or discarded.
      if (subscriptionCounts.containsKey(subscription.getSubject())){
        Integer i = subscriptionCounts.get(subscription.getSubject());
        i--;
        // With a count of 2 the entry becomes 1; with a count of 1 it reaches 0, so the entry is
        // dropped and the subject is discarded.
        if (i == 0){
          subscriptionCounts.remove(subscription.getSubject());
          state.getInternalDataSource().discardSubject(subscription.getSubject());
        }
        else{
          subscriptionCounts.put(subscription.getSubject(), i);
        }
      }
    }
    }
    return removed;
  }

  public void receiveUpdate(Peer peer, DSData message)
  {
    String subject = message.getSubject();

    // each message model is built at most once and shared by all matching subscriptions
    final CachedInternalMessageFactory cachedMessageFactory = new CachedInternalMessageFactory(internalMessageFactory);

    // Looping over a copy lets listeners add or remove subscriptions during the callback without
    // disturbing this loop.
    for( InternalSubscription subscription : getSubscriptionSnapshot())
    {
      if(subscription.match(subject))
      {
        final SubscriptionListener subscriptionListener = subscription.getSubscriptionListener();
        try
        {
          // Each type code picks one listener callback and the matching factory method.
          switch(message.getType())
          {
          case 221:
            subscriptionListener.pageUpdated(subscription, peer, cachedMessageFactory.createPageMessage(message));
            break;
          case 222:
            subscriptionListener.recordUpdated(subscription, peer, cachedMessageFactory.createRecordType1Message(message));
            break;
          case 225:
            subscriptionListener.recordType2Updated(subscription, peer, cachedMessageFactory.createRecordType2Message(message));
            break;
          case 226:
            subscriptionListener.recordType3Updated(subscription, peer, cachedMessageFactory.createRecordType3Message(message));
            break;
          case 230:
            subscriptionListener.permissionUpdated(subscription, peer, cachedMessageFactory.createPermissionMessage(message));
            break;
          case 223:
            subscriptionListener.newsUpdated(subscription, peer, cachedMessageFactory.createNewsMessage(message));
            break;
          case 228:
            subscriptionListener.containerUpdated(subscription, peer, cachedMessageFactory.createContainerMessage(message));
            break;
          case 224:
            subscriptionListener.storyUpdated(subscription, peer, cachedMessageFactory.createStoryMessage(message));
            break;
          default:
            logger.log(Level.SEVERE, "Received an update message with unknown type: <{0}>", message.getType());
            // The type is the same for every subscription, so returning ends the whole method
            // instead of logging once per subscription.
            return;
          }
        }
        catch (RuntimeException e)
        {
          // A runtime exception from the factory or the listener is logged and the loop goes on;
          // if the factory threw, its cache field stays null and the next matching subscription
          // tries to build it again.
          logger.log(Level.SEVERE, "Recieved an update message that is invalid", e);
        }
      }
    }
  }

  private InternalSubscription[] getSubscriptionSnapshot(){
    InternalSubscription[] subscriptions;
    synchronized(this.subscriptions) {
      // Copies to an array while holding the lock so callers can iterate it freely afterwards.
      subscriptions = this.subscriptions.toArray(new InternalSubscription[this.subscriptions.size()]);
    }
    return subscriptions;
  }

  public void receiveSubjectError(Peer peer, SubjectErrorEvent error)
  {
    InternalSubscription[] subscriptions  = getSubscriptionSnapshot();

    synchronized (subscriptionCounts){
      // Dropping the count lets a later addActiveSubscription for this subject start again at 1
      // and request it anew.
      subscriptionCounts.remove(error.getSubject());
    }

    for(InternalSubscription subscription : subscriptions) {
      if(subscription.match(error.getSubject())) {
        // Listener exceptions are not caught here, so one that throws stops the subscriptions
        // after it from being notified.
        subscription.getSubscriptionListener().subjectErrorReceived(subscription, peer, error);
      }
    }
  }

  public void receiveSubjectStatus(Peer peer, SubjectStatusEvent status)
  {
    for(InternalSubscription subscription : getSubscriptionSnapshot())
    {
      if(subscription.match(status.getSubject()))
      {
        subscription.getSubscriptionListener().subjectStatusReceived(subscription, peer, status);
      }
    }
  }

  /**
   * Builds each message type lazily at most once per instance; it has no synchronization and is
   * only used within a single receiveUpdate call.
   */
  private static class CachedInternalMessageFactory
  {

    private final InternalMessageFactory internalMessageFactory;

    private RecordType1Message recordType1Message = null;
    private RecordType2Message recordType2Message = null;
    private RecordType3Message recordType3Message = null;

    private NewsMessage newsMessage = null;

    private ContainerMessage containerMessage = null;

    private StoryMessage storyMessage = null;

    private PageMessage pageMessage = null;

    private PermissionMessage permissionMessage = null;

    public CachedInternalMessageFactory(InternalMessageFactory internalMessageFactory)
    {
      this.internalMessageFactory = internalMessageFactory;
    }

    public RecordType1Message createRecordType1Message(DSData data)
    {
      // The data argument is used only on the first call; later calls return the first model
      // whatever they pass, and a null result from the factory is rebuilt on each call.
      if(recordType1Message == null)
      {
        recordType1Message = internalMessageFactory.createRecordType1Message(data);
      }
      return recordType1Message;
    }

    public RecordType2Message createRecordType2Message(DSData data)
    {
      if(recordType2Message == null)
      {
        recordType2Message = internalMessageFactory.createRecordType2Message(data);
      }
      return recordType2Message;
    }

    public RecordType3Message createRecordType3Message(DSData data)
    {
      if(recordType3Message == null)
      {
        recordType3Message = internalMessageFactory.createRecordType3Message(data);
      }
      return recordType3Message;
    }

    public PermissionMessage createPermissionMessage(DSData data)
    {
      if(permissionMessage == null)
      {
        permissionMessage = internalMessageFactory.createPermissionMessage(data);
      }
      return permissionMessage;
    }

    public PageMessage createPageMessage(DSData data)
    {
      if(pageMessage == null)
      {
        pageMessage = internalMessageFactory.createPageMessage(data);
      }
      return pageMessage;
    }

    public StoryMessage createStoryMessage(DSData data)
    {
      if(storyMessage == null)
      {
        storyMessage = internalMessageFactory.createStoryMessage(data);
      }
      return storyMessage;
    }

    public ContainerMessage createContainerMessage(DSData data)
    {
      if(containerMessage == null)
      {
        containerMessage = internalMessageFactory.createContainerMessage(data);
      }
      return containerMessage;
    }

    public NewsMessage createNewsMessage(DSData data)
    {
      if(newsMessage == null)
      {
        newsMessage = internalMessageFactory.createNewsMessage(data);
      }
      return newsMessage;
    }

  }

}
