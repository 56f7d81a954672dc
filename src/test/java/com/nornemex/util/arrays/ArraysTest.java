/*
 * Exercises the array and collection helpers. It covers concatenating object and primitive arrays,
 * membership tests that accept null, and building lists, sets and maps from varargs. It also tries
 * the ArrayUtilsForJavaFour variants on arrays of arrays and null elements.
 */
package com.nornemex.util.arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class ArraysTest {

    @Test
    public void combineArraysKeepsOrderAndTypeAndSkipsNullArrays() {
        String[] combined = ArrayUtils.combineArrays(new String[] {"a"}, null, new String[] {"b", "c"});
        // The result must have runtime class String[] rather than Object[], so the helper has to
        // build its array from the inputs' component type.
        assertEquals(String[].class, combined.getClass());
        assertArrayEquals(new String[] {"a", "b", "c"}, combined);
        assertArrayEquals(new int[] {1, 2, 3}, ArrayUtils.combineArrays(new int[] {1}, null, new int[] {2, 3}));
        // The cast passes null as the varargs array itself rather than as one null element, and
        // the result is then expected to be null.
        assertNull(ArrayUtils.combineArrays((String[][]) null));
        assertArrayEquals(new String[][] {{"x"}, {"y", "z"}},
                ArrayUtilsForJavaFour.combineArrays(new String[][] {{"x"}}, new String[][] {{"y", "z"}}));
    }

    @Test
    public void arrayContainsMatchesNullAndToleratesNullArray() {
        assertTrue(ArrayUtils.arrayContains(new Object[] {"a", null}, null));
        // A null search value matches only an element that is itself null.
        assertFalse(ArrayUtils.arrayContains(new Object[] {"a"}, null));
        // A null array yields false instead of throwing.
        assertFalse(ArrayUtils.arrayContains((Object[]) null, "a"));
        assertTrue(ArrayUtils.arrayContains(new int[] {4, 5}, 5));
        assertTrue(ArrayUtilsForJavaFour.arrayContains(new String[] {null}, null));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void collectionUtilsBuildCollectionsAndTolerateNull() {
        assertEquals(Arrays.asList("b", "a", "b"), CollectionUtils.toList("b", "a", "b"));
        // Three arguments with two distinct values leave two set members, while toList above keeps
        // both the order and the duplicates.
        assertEquals(2, CollectionUtils.toSet("b", "a", "b").size());
        assertTrue(CollectionUtils.toList((Object[]) null).isEmpty());
        // Both entries share key "k", so the later value 2 must replace 1, leaving a map equal to
        // the single entry k=2.
        Map<String, Integer> map = CollectionUtils.toMap(new SimpleEntry<>("k", 1), new SimpleEntry<>("k", 2));
        assertEquals(CollectionUtils.createSingleEntryMap("k", 2), map);
    }
}
