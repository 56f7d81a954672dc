package com.nornemex.container;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An Enumeration that yields one element once.
 */
public class SingleElementEnumeration implements Enumeration
{
  private Object element;
  private boolean hasMore = true;

  /**
   * Construct a new SingleElementEnumeration
   *
   * @param element the one element
   */
  public SingleElementEnumeration(Object element)
  {
    this.element = element;
  }

  @Override public boolean hasMoreElements()
  {
    return hasMore;
  }

  @Override public Object nextElement()
  {
    if (!hasMore)
    {
      throw new NoSuchElementException();
    }
    hasMore = false;
    Object result = element;
    element = null;
    return result;
  }
}
