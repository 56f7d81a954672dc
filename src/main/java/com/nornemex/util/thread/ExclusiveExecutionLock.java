package com.nornemex.util.thread;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A blocking read/write lock with a twist.
 * 
 * The twist is that only one write is allowed at any time and that write must
 * be executed in the calling thread but reads are allowed concurrently with
 * each other and the execution thread does not make a difference.
 */
public class ExclusiveExecutionLock
{
   private final ReentrantLock lock = new ReentrantLock();
   private final Condition triggerWriter = lock.newCondition();
   private volatile long readers = 0;
   
   /**
    * Runs {@link Runnable#run()} in the Thread that calls this method but waits
    * for all unexclusive locks to be released before executing
    * 
    * This method blocks until {@link Runnable#run()} is complete
    */
   public void executeExclusively(Runnable toRun) throws InterruptedException
   {
      try
      {
         lock.lock();
         while(readers != 0)
         {
            triggerWriter.await();
         }
         toRun.run();
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Runs {@link Runnable#run()} in the Thread that calls this method while
    * holding an unexclusive lock.
    * 
    * While this method runs no exclusive methods can run (from methods executed 
    * by this method or any other)
    * 
    * This method blocks until {@link Runnable#run()} is complete
    */
   public void executeUnexclusively(Runnable toRun)
   {
      UnexclusiveReleaser releaser = null;
      try
      {
         releaser = acquireUnexclusive();
         toRun.run();
      }
      finally
      {
         if(releaser != null)
         {
            releaser.release();
         }
      }
   }
   
   /**
    * Allows the caller to acquire a non exclusive lock
    * 
    * While this lock is held no exclusive methods can be run (from methods
    * executed by this method or any other)
    * 
    * This does not block but a call must be made to {@link UnexclusiveReleaser#release()}
    * otherwise the lock will not be released
    */
   public UnexclusiveReleaser acquireUnexclusive()
   {
      try
      {
         lock.lock();
         if(Long.MAX_VALUE == readers)
         {
            throw new Error("Maximum lock count exceeded: cannot acquire non exclusive lock " +
                    "as there are already " + readers + " acquired");
         }
         readers++;
         return new UnexclusiveReleaser();
      }
      finally
      {
         lock.unlock();
      }
   }
   
   public class UnexclusiveReleaser
   {
      private volatile boolean released = false;
      public void release()
      {
         try
         {
            lock.lock();
            if(released)
            {
               throw new IllegalStateException("This non exclusive lock has already been released");
            }
            if(readers == 0)
            {
               throw new IllegalStateException("Non exclusive lock count has been corrupted! " +
                       "Count is zero in UnexclusiveReleaser.release()");
            }
            readers--;
            released = true;
            if(readers == 0)
            {
               triggerWriter.signalAll();
            }
         }
         finally
         {
            lock.unlock();
         }
      }
   }
}
