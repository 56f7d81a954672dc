/*
 * Wraps a delegate in a JDK dynamic proxy for a single interface and guards each call with one
 * read/write lock per proxy. Proxy calls reach invoke, which routes the Method by set membership:
 * read-locked methods run alongside each other, write-locked methods run alone, unlocked ones go
 * straight to the delegate, and any other method throws UnsupportedOperationException. The sets
 * must hold the interface's Method objects, since those are what the proxy passes in.
 */
package com.nornemex.util.thread;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ReadWriteLockProxy<T> implements InvocationHandler
{   
   @SuppressWarnings("unchecked")
   public static <C, D extends C> C newProxyInstance(final ClassLoader classLoader,
                                                     D delegate,
                                                     Class<C> theInterface, 
                                                     final Set<Method> readLockedMethods, 
                                                     final Set<Method> writeLockedMethods,
                                                     final Set<Method> notLocked)
   {
      return (C)Proxy.newProxyInstance(classLoader, 
                                       new Class[] { theInterface }, 
                                       new ReadWriteLockProxy<D>(delegate, readLockedMethods, writeLockedMethods, notLocked));
   } 
   
   /**
    * Uses the interface's class loader, so the interface must be visible from it.
    */
   public static <C, D extends C> C newProxyInstance(D delegate, 
                                                     Class<C> theInterface, 
                                                     final Set<Method> readLockedMethods, 
                                                     final Set<Method> writeLockedMethods,
                                                     final Set<Method> notLocked)
   {
      return newProxyInstance(theInterface.getClassLoader(), delegate, theInterface, readLockedMethods, writeLockedMethods, notLocked);
   }
   
   private final T delegate;
   private final Set<Method> readLockedMethods;
   private final Set<Method> writeLockedMethods;
   private final Set<Method> notLockedMethods;
   /**
    * Each handler owns its own lock, so only calls made through this proxy are ordered against
    * each other; direct calls on the delegate bypass it.
    */
   private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
   private final Lock readLock = lock.readLock();
   private final Lock writeLock = lock.writeLock();

   private ReadWriteLockProxy(final T delegate, 
                              final Set<Method> readLockedMethods, 
                              final Set<Method> writeLockedMethods,
                              final Set<Method> notLockedMethods)
   {      
      this.delegate = delegate;
      this.readLockedMethods = readLockedMethods;
      this.writeLockedMethods = writeLockedMethods;
      this.notLockedMethods = notLockedMethods;
   }

   public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable
   {
      // The read set is checked first, so a method listed in both the read and write sets gets
      // only the read lock.
      if (readLockedMethods.contains(method))
      {
         return invokeWithLock(readLock, method, args);
      }
      else if (writeLockedMethods.contains(method))
      {
         return invokeWithLock(writeLock, method, args);
      }
      else if (null == notLockedMethods || notLockedMethods.contains(method))
      {
         return invokeDelegate(method, args);
      }
      throw new UnsupportedOperationException(ReadWriteLockProxy.class.getSimpleName() + 
               " cannot invoke Method " + method + " as it is has not been given a locking strategy");
   }

   private Object invokeWithLock(Lock myLock,final Method method, final Object[] args) throws Throwable
   {
      try
      {
         myLock.lock();
         return invokeDelegate(method, args);
      }
      finally
      {
         myLock.unlock();
      }
   }

   private Object invokeDelegate(final Method method, final Object[] args) throws Throwable
   {
      try
      {
         return method.invoke(delegate, args);
      }
      catch (InvocationTargetException e)
      {
         // Rethrows the delegate's own exception rather than the reflective wrapper, so callers
         // see what the interface method declared.
         throw e.getCause();
      }
   }
}
