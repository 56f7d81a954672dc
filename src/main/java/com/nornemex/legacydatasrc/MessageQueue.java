package com.nornemex.legacydatasrc;

import com.nornemex.legacydatasrc.logging.packet.PacketLog;
import com.nornemex.legacydatasrc.logging.packet.PacketLogEntry;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class encapsulates a thread running a queue of messages
 * suitable for inclusion on a {@link Peer}.
 *
 * @deprecated
 * This class is only included for completeness of legacy gateway support.
 *
 */
@Deprecated
class MessageQueue implements Runnable {

  /**
   * <p>The default maximum message queue size</p>     
   */
  public static final int DEFAULT_QUEUE_SIZE = 200;

  // The outgoing queue. Messages to be sent to the
  // peer are added to this queue by some other thread
  // by using {@link #addToWriteQueue}
  private List<Object> writeQueue;

  // The output stream associated with the peer.
  // The contents of the outbound queue will be written
  // to this stream.
  private volatile DataOutputStream out;

  // The maximum size to which the queue can grow.
  private int maxQueueSize;

  // This flag indicates whether the last message was sent 
  // successfully. It is set to true if the message was 
  // written out successfully to the peer or false if there
  // was an error attempting to write the message.
  private volatile boolean lastMessageSent = true;

  // This lock is used as a slightly more fine
  // grained control of when to synchronise than
  // using synchronised methods
  private final Object shutdownLock = new Object();
  
  // Volatile flag that used to indicate if we are shutting down
  private volatile boolean shuttingDown = false;
  
  // Packet log
  private PacketLog packetLog;
  
  // An associated logger
  private Logger logger;
  
  // An outgoing log entry.
  private PacketLogEntry outgoingLogEntry = new PacketLogEntry();
  
  // The peer number, used to name the thread on which
  // this instance is running.
  private int peerNum;
  
  // A flag indicating whether the thread should terminate.
  private boolean terminated = false;

  /**
   * Public constructor.
   * 
   * @param out An output stream to use for writing messages
   * @param queueSize The maximum number of messages to queue up
   * @deprecated This class is deprecated
   */
  @Deprecated
  public MessageQueue(DataOutputStream out, int queueSize ,int peerNum, PacketLog packetLog, Logger logger) {
    writeQueue = Collections.synchronizedList(new LinkedList<Object>());
    this.out = out;
    this.maxQueueSize = queueSize;
    this.packetLog = packetLog;
    this.logger = logger;
    this.peerNum = peerNum;
    // The sending thread starts in the constructor; peer 3 gives the name "datasrc.messagequeue
    // (3)".
    Thread messageQueueThread = new Thread(this, "datasrc.messagequeue (" + this.peerNum + ")");
    messageQueueThread.start();
  }

  /**
   * Initialises this instance.
   * @deprecated This method is deprecated
   */
  @Deprecated
  private void initialise() {    
    // Ensure that we are in some kind of sane state...
    lastMessageSent = true;
  }
  
  /**
   * @param out sets the output stream DataOutputStream
   * @deprecated This method is deprecated
   */
  @Deprecated
  protected void setOutputStream(DataOutputStream out) {
    // The stream is assigned before the notify so the woken thread writes to it. initialise()
    // clears the failed flag so the head is retried at once.
    this.out = out;
    synchronized (this) {
      initialise();
      notifyAll();
    }
  }

  /**
   * Add a new message to the queue.
   * @param msg A raw byte array representing a message.
   * @deprecated This method is deprecated
   */
  @Deprecated
  public void addToWriteQueue(byte[] msg) {
    // The lock is taken only during shutdown, so callers block until the flush ends and then add
    // to the queue.
    if (shuttingDown) {
      synchronized (shutdownLock) {
        writeQueue.add(msg);
      }
    } else {    
      writeQueue.add(msg);
    }

    // Notifies on this instance, the monitor run() waits on.
    synchronized (this) {
      notifyAll();
    }
  }

  /**
   * Handle the message. Write the message out to the supplied 
   * {@link DataOutputStream}.
   * 
   * @param bytes the byte array
   * @return a boolean value indicating whether the message was sent successfully
   * @deprecated This method is deprecated
   */
  @Deprecated
  protected boolean handleMessage(byte[] bytes) {
    boolean retVal = false;
    // read once, as shutdown() may set it to null at any time
    DataOutputStream out = this.out;
    if(out != null){
      try {
        // When the first two bytes are both zero they are
        // not written to the stream.
        if (bytes[0] == 0 && bytes[1] == 0) {
          out.write(bytes,2,bytes.length-2);
        } else {
          out.write(bytes,0,bytes.length);
        }
        // Only messages that were written get logged.
        Peer.writeToPacketLog(outgoingLogEntry, bytes, packetLog, logger);
        retVal = true;
      } catch(IOException e){
        // Write failed; report the message as not sent
        retVal = false;
      }
    }
    return retVal;
  }

  @Override
  @Deprecated
  public void run() {
    initialise();

    // Check whether we have been requested to terminate
    while (!terminated) {
      
      // Wait around if we have nothing to do, or if the last
      // message could not be sent and no notification has
      // arrived since.
      // Checked under the lock that notifications take, so none is missed.
      boolean updateQueue = true;
      synchronized (this) {
        // Waits while the queue is empty, or while the last send failed and no notification has
        // arrived in this pass. After one wake-up (a new message, a new stream or a flush in
        // shutdown) the head message is tried again.
        while ((!terminated) && (writeQueue.isEmpty() || ((!lastMessageSent) && updateQueue))) {
          try {
            wait();
            if (terminated) {
              return;
            }
            updateQueue = false;
          } catch(InterruptedException e) {
            // Ignored; the loop re-checks its condition
          }
        }
      }

      // If we get to this point we probably have something to do,
      // process the first thing on the queue
      byte[] bytes = (byte[])writeQueue.get(0);
      
      if (handleMessage(bytes)) {
        // Sent successfully. Remove the message from
        // the queue
        lastMessageSent = true;
        // The head is removed only after a successful write, so a failed message stays first and
        // the send order is kept.
        writeQueue.remove(0);
      } else {
        // The message couldn't be sent, so it is not retried
        // straight away. It stays on the queue and we wait
        // for subsequent notification from elsewhere
        lastMessageSent = false;
        // Trimming happens only after a failed send, so while sends succeed the queue may grow
        // past maxQueueSize. With a maximum of 200 and 203 queued, the 3 oldest are dropped, the
        // failed head among them.
        limitQueue();
      }
    }
  }

  /**
   * Limit the queue to the maximum size by dropping the
   * oldest messages.
   * @deprecated This method is deprecated
   */
  @Deprecated
  protected void limitQueue() {
    // While we are overflowing remove messages from the head of the queue
    while (writeQueue.size() > maxQueueSize) {
      // A maximum of 0 empties the queue.
      writeQueue.remove(0);
    }
  }

  /**
   * Shutdown the message queue and ensure that no more messages 
   * can be processed.
   * @deprecated This method is deprecated
   */
  @Deprecated
  public void shutdown() {
    logger.log(Level.INFO, "Shutting down MessageQueue with size {0}", writeQueue.size());
    // Holding shutdownLock makes addToWriteQueue callers wait until the flush has finished.
    synchronized (shutdownLock) {
      shuttingDown = true;
      
      logger.log(Level.INFO, "Flushing messages in MessageQueue with size {0} queue state {1} sent {2}", new Object[]{writeQueue.size(), writeQueue.isEmpty(), lastMessageSent});
      // Keeps waking the sending thread until the queue drains or a send fails.
      while (!writeQueue.isEmpty() && lastMessageSent) {
        synchronized (this) {
          notifyAll();
        }
      }
      // Later sends fail and leave messages queued until setOutputStream supplies a stream.
      out = null;
      // Cleared so later adds no longer take the lock.
      shuttingDown = false;
    }
    logger.log(Level.INFO, "Succesfully shut down MessageQueue with size {0}", writeQueue.size());
  }
  
  /**
   * Update the packet log fields.
   * 
   * @param packetLog the configured packet log
   * @param outLogEntry the configured outgoing packet log entry
   * @deprecated This method is deprecated
   */
  @Deprecated
  public synchronized void setPacketLog(PacketLog packetLog, PacketLogEntry outLogEntry) {
    this.packetLog = packetLog;
    this.outgoingLogEntry = outLogEntry;
  }
  
  /**
   * getMaxQueueSize
   * @return int
   * @deprecated This method is deprecated
   */
  @Deprecated
  public int getMaxQueueSize() {
    return maxQueueSize;
  }

  /**
   * set Max Queue Size
   * @param queueSize The maximum queue size
   * @deprecated This method is deprecated
   */
  @Deprecated
  public void setMaxQueueSize(int queueSize) {
    // The new limit is only applied at the next failed send.
    this.maxQueueSize = queueSize;
  }
  

  /**
   * getCurrentWriteQueueSize
   * @return int
   * @deprecated This method is deprecated
   */
  @Deprecated
  public int getCurrentWriteQueueSize() {
    return writeQueue.size();
  }
  
  /**
   * Terminate the thread and related tasks.
   * @deprecated This method is deprecated
   */
  @Deprecated
  public void terminate() {
    // The flag is set before the notify so the woken thread returns.
    this.terminated = true;
    // Kick the thread alive
    synchronized(this) {
      this.notifyAll();
    }
  }

}
