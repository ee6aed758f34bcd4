package controllers;

/**
 * Told by a ConstraintTracker when the tracked state (network, battery, storage ...) changes.
 */
public interface ConstraintListener {
    void onConstraintChanged(Object state);
}
