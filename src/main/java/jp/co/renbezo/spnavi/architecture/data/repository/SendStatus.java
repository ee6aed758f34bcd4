package jp.co.renbezo.spnavi.architecture.data.repository;

/**
 * Held in ImageItem2.state, the only field of that class that can be reassigned.
 */
public enum SendStatus {
    Pending,
    Sent
}
