package com.nornemex.util.arrays;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ArrayUtils
{
  /**
   * Takes any number of arrays and returns a single array containing the
   * arrays combined
   *
   * @param arrays An array of arrays to combine into a single array
   * @param <T> Original array type
   * @return A single array
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] combineArrays(T[]... arrays)
  {
    if (arrays == null)
      return null;

    int combinedSize = 0;

    // find out how big we need to make it
    for (T[] anArray : arrays)
    {
      if (anArray != null)
      {
        combinedSize += anArray.length;
      }
    }

    Class<?> varargComponentType = arrays.getClass().getComponentType();
    Class<?> arrayComponentType = varargComponentType.getComponentType();

    T[] combined = (T[]) Array.newInstance(arrayComponentType, combinedSize);

    // copy all the arrays in
    int firstEmptySlotInDest = 0;
    for (T[] anArray : arrays)
    {
      if (anArray != null)
      {
        System.arraycopy(anArray, 0, combined, firstEmptySlotInDest, anArray.length);
        firstEmptySlotInDest += anArray.length;
      }
    }

    return combined;
  }

  public static int[] combineArrays(int[]... arrays)
  {
    if (arrays == null)
      return null;

    int combinedSize = 0;

    // find out how big we need to make it
    for (int[] anArray : arrays)
    {
      if (anArray != null)
      {
        combinedSize += anArray.length;
      }
    }

    int[] combined = new int[combinedSize];

    // copy all the arrays in
    int firstEmptySlotInDest = 0;
    for (int[] anArray : arrays)
    {
      if (anArray != null)
      {
        System.arraycopy(anArray, 0, combined, firstEmptySlotInDest, anArray.length);
        firstEmptySlotInDest += anArray.length;
      }
    }

    return combined;
  }

  public static boolean arrayContains(Object[] array, Object object)
  {
    if (array == null)
      return false;

    // search the array
    for (Object element : array)
    {
      // null matches null
      if (element == null && object == null)
        return true;

      if (element != null && element.equals(object))
        return true;
    }
    return false;
  }

  public static boolean arrayContains(int[] array, int num)
  {
    if (array == null)
      return false;

    // search the array
    for (int element : array)
    {
      if (element == num)
        return true;
    }
    return false;
  }

  public static Integer[] convertToIntegers(String[] array)
  {
    List<Integer> integerList = new ArrayList<Integer>();

    for (String element : array)
    {
      integerList.add(Integer.valueOf(element));
    }
    return integerList.toArray(new Integer[0]);
  }

  public static int[] convertToInts(String[] array)
  {
    int[] intArray = new int[array.length];
    for (int i = 0; i < array.length; i++)
    {
      intArray[i] = Integer.parseInt(array[i]);
    }
    return intArray;
  }


}
