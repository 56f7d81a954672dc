package com.nornemex.server.logging;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Class designed to store log messages in a queue for later retrieval
 * 
 */
public class QueueHandler extends Handler
{
  private List logQueue = Collections.synchronizedList(new LinkedList());
  
  /**
   * Construct a new QueueHandler
   */
  public QueueHandler()
  {
    setLevel(Level.ALL);
  }
  
  public void close()
  {
    // Queued records stay retrievable; only later publish calls are dropped.
    setLevel(Level.OFF);
  }
  
  public void flush()
  {
    // Discards the queued records.
    logQueue.clear();
  }
  
  public void publish(LogRecord record)
  {
    if (isLoggable(record))
    {
      logQueue.add(record);
    }
  }
  
  public Object[] getLogRecords()
  {
    // The snapshot is taken under the list lock.
    return logQueue.toArray();
  }
}
