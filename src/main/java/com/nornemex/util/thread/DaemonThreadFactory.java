/*
 * Wraps another thread factory, by default the executors' default one, and marks each thread it
 * creates as a daemon, so those threads do not keep the JVM running.
 */
package com.nornemex.util.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DaemonThreadFactory implements ThreadFactory   
{
   private final ThreadFactory delegateThreadFactory;
   
   public DaemonThreadFactory(ThreadFactory delegateThreadFactory)
   {
      this.delegateThreadFactory = delegateThreadFactory;
   }
   
   public DaemonThreadFactory()
   {
      this(Executors.defaultThreadFactory());
   }

   public Thread newThread(Runnable r)
   {
      Thread t = delegateThreadFactory.newThread(r);
      t.setDaemon(true);
      return t; 
   }
}
