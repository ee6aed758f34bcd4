/*
 * Holds one shared array of twelve int constants in ascending order; the class is abstract and has
 * no other members.
 */
package resources;

public abstract class ThemeAttributes {

    public static final int[] attributeIds = {
            0x010100c4,
            0x010100eb,
            0x010100f1,
            0x7f040119,
            0x7f04011a,
            0x7f04011b,
            0x7f04011c,
            0x7f04011d,
            0x7f04016d,
            0x7f0401e2,
            0x7f040201,
            0x7f040207,
    };
}
