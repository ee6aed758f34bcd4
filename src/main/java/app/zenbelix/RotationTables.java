/*
 * Two fixed lookup tables from display rotation index to degrees. Each inverseCameraRotation value
 * is the cameraRotationByOrientation value for the same key plus 180, modulo 360; for example, key
 * 2 maps to 270 and to 90.
 */
package app.zenbelix;

import java.util.Map;

import kotlin.Pair;

// Display rotation index (0-3) mapped to degrees.
public abstract class RotationTables {
    public static final Map<Integer, Integer> cameraRotationByOrientation;
    public static final Map<Integer, Integer> inverseCameraRotation;

    static {
        // Keys outside 0 to 3 have no entry, so lookups for them return null.
        cameraRotationByOrientation = kotlin.collections.MapsKt.mapOf(new Pair[]{new Pair(0, 90), new Pair(1, 0), new Pair(2, 270), new Pair(3, 180)});
        inverseCameraRotation = kotlin.collections.MapsKt.mapOf(new Pair[]{new Pair(0, 270), new Pair(1, 180), new Pair(2, 90), new Pair(3, 0)});
    }
}
