/*
 * Checks NaturalOrderComparator's ASCENDING and DESCENDING constants on Integers, including the
 * extreme Integer.MIN_VALUE, and that reversing one gives a value equal to the other.
 */
package app.sort;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class NaturalOrderComparatorTest {

    @Test
    public void ordersBothWaysAndReversesToTheOtherConstant() {
        // Integer.MIN_VALUE must still sort first ascending and last descending alongside small
        // positives.
        List<Integer> values = new ArrayList<>(Arrays.asList(3, Integer.MIN_VALUE, 1));
        Collections.sort(values, NaturalOrderComparator.ASCENDING);
        assertEquals(Arrays.asList(Integer.MIN_VALUE, 1, 3), values);
        Collections.sort(values, NaturalOrderComparator.DESCENDING);
        assertEquals(Arrays.asList(3, 1, Integer.MIN_VALUE), values);
        assertEquals(NaturalOrderComparator.DESCENDING, NaturalOrderComparator.ASCENDING.reversed());
        // An instance built directly with the argument 5 also reverses to a value equal to
        // ASCENDING.
        assertEquals(NaturalOrderComparator.ASCENDING, new NaturalOrderComparator(5).reversed());
    }
}
