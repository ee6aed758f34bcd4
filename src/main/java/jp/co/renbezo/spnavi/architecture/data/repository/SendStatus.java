package jp.co.renbezo.spnavi.architecture.data.repository;

/**
 * Held in PhotoSendItem.state, the only field of that class that can be reassigned.
 */
public enum SendStatus {
    Pending,
    Sent
}
