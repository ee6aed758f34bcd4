/*
 * Holds one MailboxFragment reference, fixed at construction and exposed as a final field.
 */
package app.ui;

public final class ItemWrapper {
    public final MailboxFragment item;

    public ItemWrapper(MailboxFragment adapter) {
        this.item = adapter;
    }
}
