/*
 * Static helpers for String arrays: two overloads concatenate a pair of one- or two-dimensional
 * arrays into a new array, and a linear search reports membership, treating null as equal to null.
 */
package com.nornemex.util.arrays;

import java.lang.reflect.Array;

public class ArrayUtilsForJavaFour
{
  public static String[] combineArrays(String[] arrayOne, String[] arrayTwo)
  {
    int combinedSize = arrayOne.length + arrayTwo.length;

    String[] combined = (String[]) Array.newInstance(String.class, combinedSize);

    // copy all the arrays in
    int firstEmptySlotInDest = 0;

    // The first array fills slots from 0, and the second starts right after it; lengths 2 and 3
    // give a 5-slot array with the second array in slots 2 to 4.
    System.arraycopy(arrayOne, 0, combined, firstEmptySlotInDest, arrayOne.length);
    firstEmptySlotInDest += arrayOne.length;

    System.arraycopy(arrayTwo, 0, combined, firstEmptySlotInDest, arrayTwo.length);


    return combined;
  }

  public static String[][] combineArrays(String[][] arrayOne, String[][] arrayTwo)
  {
    int combinedSize = arrayOne.length + arrayTwo.length;

    // Only the outer array is new; the inner String arrays are placed by reference, not copied.
    String[][] combined = (String[][]) Array.newInstance(String[].class, combinedSize);

    // copy all the arrays in
    int firstEmptySlotInDest = 0;

    System.arraycopy(arrayOne, 0, combined, firstEmptySlotInDest, arrayOne.length);
    firstEmptySlotInDest += arrayOne.length;

    System.arraycopy(arrayTwo, 0, combined, firstEmptySlotInDest, arrayTwo.length);


    return combined;
  }

  public static boolean arrayContains(String[] array, String object)
  {
    // A null array contains nothing, not even a null object.
    if (array == null)
      return false;

    // search the array
    for (int i = 0; i < array.length; i++)
    {
      String element = array[i];
      // null matches null
      if (element == null && object == null)
        return true;

      if (element != null && element.equals(object))
        return true;
    }
    return false;
  }


}
