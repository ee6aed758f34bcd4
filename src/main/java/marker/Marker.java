package marker;

/**
 * A type with no admissible instance: AppHelpers.assertNull accepts only null for it.
 */
public interface Marker {
}
