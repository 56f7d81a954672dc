package com.nornemex.util.arrays;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils
{
  private CollectionUtils()
  {
    //utility class, never instantiated
  }

  public static <T> Set<T> toSet(T... values)
  {
    Set<T> retVal = new HashSet<T>();
    if (values != null) {
      for (T value : values) {
        retVal.add(value);
      }
    }
    return retVal;
  }

  public static <T> List<T> toList(T... values)
  {
    List<T> retVal = new ArrayList<T>();
    if (values != null) {
      for (T value : values) {
        retVal.add(value);
      }
    }
    return retVal;
  }

  public static <K, V> Map<K, V> toMap(Map.Entry<K, V>... entries)
  {
    Map<K, V> retVal = new HashMap<K, V>();
    if (entries != null) {
      for (Map.Entry<K, V> entry : entries) {
        retVal.put(entry.getKey(), entry.getValue());
      }
    }
    return retVal;
  }

  /**
   * Creates a map that contains a single entry, consisting of the given key and value
   *
   * @param key The map entry key
   * @param value Map entry value
   * @param <K> Key type
   * @param <V> Value type
   * @return A new map that contains the single entry
   */
  public static <K,V> Map<K, V> createSingleEntryMap(final K key,
                                                     final V value)
  {
    final Map<K, V> retVal = new HashMap<K, V>();
    retVal.put(key, value);
    return retVal;
  }
}
