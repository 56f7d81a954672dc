package com.nornemex.util.thread;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * Support class for making assertions about the enumeration of Threads 
 * before and after methods are invoked
 * 
 */
public class ZombieThreadTestSupport {

	/**
	 * This method enumerates the threads using the current thread's thread
	 * group.
	 * 
	 * This can be used before and after an invocation to ensure a method call
	 * leaves no "zombie" threads around.
	 * 
	 * @param failureMessage
	 *            the message to report if the assertion fails
	 * @param execute
	 *            the runnable to be executed before comparing lists
	 * @param ignoreTheseNames
	 *            a list of names of threads which should be ignored when 
	 *            comparing Lists (as there may be "permanent" threads available
	 *            from another fixture)
	 */
	public static void assertThreadListUnchangedAfterExecution(String failureMessage, Runnable execute, List<String> ignoreTheseNames) {
	    List<Thread> beforeThreads = enumerateThreads();
		execute.run();
		List<Thread> afterThreads = enumerateThreads();
		
		List<Thread> ignoreTheseBeforeThreads = threadsInThreadGroupByNames(beforeThreads,ignoreTheseNames);
		List<Thread> ignoreTheseAfterThreads = threadsInThreadGroupByNames(afterThreads,ignoreTheseNames);
		assertEquals(failureMessage, beforeThreads, afterThreads, ignoreTheseBeforeThreads, ignoreTheseAfterThreads);
	}

	/**
	 * Asserts that no new threads exist after running the given runnable,
	 * ignoring threads whose names are given in ignoreTheseNames.
	 * 
	 * This can be used for comparison before and after an invocation to ensure a method 
	 * call leaves no "zombie" threads around.
	 */
	public static void assertNoNewThreadAfterExecution(String failureMessage, Runnable execute, List<String> ignoreTheseNames) {
	    List<Thread> beforeThreads = enumerateThreads();
		execute.run();
		List<Thread> afterThreads = enumerateThreads();
		
		List<Thread> ignoreTheseBeforeThreads = threadsInThreadGroupByNames(beforeThreads, ignoreTheseNames);
		List<Thread> ignoreTheseAfterThreads = threadsInThreadGroupByNames(afterThreads, ignoreTheseNames);
		ignoreThread(beforeThreads, afterThreads,ignoreTheseBeforeThreads, ignoreTheseAfterThreads);
		afterThreads.removeAll(beforeThreads);
		Assert.assertEquals(failureMessage, new ArrayList<Thread>(), afterThreads);
	}

	/**
	 * See the method {@link ZombieThreadTestSupport#assertNoNewThreadAfterExecution(String, Runnable, List)}
	 */
	public static void assertNoNewThreadAfterExecution(String failureMessage, Runnable execute) {
		List<String> ignoreNoThread = new ArrayList<String>();
		assertNoNewThreadAfterExecution(failureMessage, execute, ignoreNoThread);
	}
	
	/**
	 * Return a list containing all the threads in the same threadgroup as the
	 * method invoker
	 * 
	 * @return a list containing all the threads in the same threadgroup as
	 *         the method invoker
	 */
	protected static List<Thread> enumerateThreads() {
		return enumerateThreads(Thread.currentThread());
	}

	/**
	 * Return a list containing all the threads in the same threadgroup as the
	 * argument
	 * 
	 * @param inGroup
	 *            the thread whose threadgroup we will enumerate
	 * @return a list containing all the threads in the same threadgroup as
	 *         the argument
	 */
	protected static List<Thread> enumerateThreads(Thread inGroup) {
		ThreadGroup tg = inGroup.getThreadGroup();
		int activeCount = tg.activeCount();
		Thread[] threads = new Thread[activeCount * 2 + 10];
		tg.enumerate(threads);
		ArrayList<Thread> list = new ArrayList<Thread>();
		for (int i = 0; i < threads.length; i++) {
			if (threads[i] != null) {
				list.add(threads[i]);
			}
		}
		return list;
	}

	/**
	 * Returns all the threads within a list which have a name given in a list
	 * 
	 * @param currentThreads
	 *            the threads to search
	 * @param names
	 *            the names to search for
	 * @return the list of threads which match the list of names provided
	 */
	protected static List<Thread> threadsInThreadGroupByNames(List<Thread> currentThreads, List<String> names) {
		ArrayList<Thread> retVal = new ArrayList<Thread>();
		for (int i = 0; i < currentThreads.size(); i++) {
			Thread next = currentThreads.get(i);
			if (names.contains(next.getName())) {
				retVal.add(next);
			}
		}
		return retVal;
	}

	/**
	 * Assert that the Lists of expected and actual threads are equal (see
	 * List.equals(Object)). Before comparison, threads in
	 * ignoreTheseExpectedThreads are removed from expected and threads in
	 * ignoreTheseActualThreads are removed from actual.
	 */
	public static void assertEquals(String failureMessage,
			List<Thread> expected, List<Thread> actual,
			List<Thread> ignoreTheseExpectedThreads,
			List<Thread> ignoreTheseActualThreads) {
		ignoreThread(expected, actual, ignoreTheseExpectedThreads,
				ignoreTheseActualThreads);
		Assert.assertEquals(failureMessage, expected, actual);
	}

	/**
	 * Removes the threads in ignoreTheseExpectedThreads from expected and
	 * the threads in ignoreTheseActualThreads from actual.
	 */
	private static void ignoreThread(final List<Thread> expected,
            final List<Thread> actual,
            final List<Thread> ignoreTheseExpectedThreads,
            final List<Thread> ignoreTheseActualThreads) {
		List<Thread> expectedCopy = new ArrayList<Thread>(ignoreTheseExpectedThreads);
		for (int i = 0; i < expectedCopy.size(); i++) {
			Thread threadToIgnore = expectedCopy.get(i);
			removeThreadFromList("Actual", expected, threadToIgnore);
		}

		List<Thread> actualCopy = new ArrayList<Thread>(ignoreTheseActualThreads);
		for (int i = 0; i < actualCopy.size(); i++) {
			Thread threadToIgnore = actualCopy.get(i);
			removeThreadFromList("Expected", actual, threadToIgnore);
		}
	}

	private static void removeThreadFromList(String listName,
	        final List<Thread> threadList, final Thread threadToIgnore) {
		int index = threadList.indexOf(threadToIgnore);
		Object removed = threadList.remove(index);
		if (removed != null) {
			System.out.println("Ignoring " + listName + " thread: " + removed);
		}
	}

}
