package app.api;

import java.util.Date;

/**
 * A row of the mailbox list: a message or a memory (a shared karaoke session). Each kind gives
 * what it has; the rest falls back to the closest value it does have.
 */
public interface ListEntry {
    default String getTitle() {
        return getMemoryMessage();
    }

    String getLabel();

    default String getDescription() {
        return getMemoryMessage();
    }

    default String getBody() {
        return getDescription();
    }

    default Date getRecordDate() {
        return null;
    }

    default Date getCreatedDate() {
        return getRecordDate();
    }

    default Date getUpdatedDate() {
        return getCreatedDate();
    }

    default Date getExpiryDate() {
        return null;
    }

    default Date getStartDate() {
        return getCreatedDate();
    }

    default Date getEndDate() {
        return getExpiryDate();
    }

    default Date getSingDate() {
        return getCreatedDate();
    }

    default Date getPlayDate() {
        return getCreatedDate();
    }

    /** True once read; a memory is unread while it is active (each kind gives one of the two). */
    default boolean isRead() {
        return !isActive();
    }

    default boolean isActive() {
        return !isRead();
    }

    default String getMemoryMessage() {
        return null;
    }

    default String getNote() {
        return null;
    }

    default String getImageUrl() {
        return null;
    }
}
