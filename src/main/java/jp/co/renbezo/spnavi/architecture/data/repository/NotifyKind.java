/*
 * Four notification kinds as plain constants with no attached values.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum NotifyKind {
    Send,
    Display,
    SongEntry,
    Undisplay
}
