/*
 * Checks that Pair and Point compare by content. Equal contents give equal objects with equal hash
 * codes, including pairs of nulls. A differing part, or a key and value swapped between two pairs,
 * gives unequal objects.
 */
package com.landetia.jx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ValueTypesTest {

    @Test
    public void pairsOfEqualValuesAreEqual() {
        assertEquals(Pair.create("key", 1), Pair.create("key", 1));
        assertEquals(Pair.create("key", 1).hashCode(), Pair.create("key", 1).hashCode());
        assertEquals(Pair.create(null, null), Pair.create(null, null));
        assertEquals(Pair.create(null, null).hashCode(), Pair.create(null, null).hashCode());
        assertNotEquals(Pair.create("key", 1), Pair.create("key", 2));
        // Same hash code, key and value swapped.
        assertNotEquals(Pair.create("a", "b"), Pair.create("b", "a"));
    }

    @Test
    public void pointsAreEqualByCoordinates() {
        // A Point built without arguments must equal the origin (0, 0).
        assertEquals(new Point(), new Point(0d, 0d));
        assertEquals(new Point(1.5d, 2d).hashCode(), new Point(1.5d, 2d).hashCode());
        assertNotEquals(new Point(1.5d, 2d), new Point(1.5d, 3d));
    }
}
