/*
 * Mutable pair of float coordinates, exposed as public x and y fields.
 */
package app.support;

public final class FloatPoint {
    public float x;
    public float y;
}
