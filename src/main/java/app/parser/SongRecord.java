/*
 * Holds one song's fields and serves them through the SongDetails getters, with items and
 * extraItems kept as read-only views of the lists passed in. Several getters return a field under
 * another name: getTitle gives artist, getArtist gives title, getDuration gives rank, and getName
 * gives subtitle.
 */
package app.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.api.SongDetails;

public class SongRecord implements SongDetails
{
    public final int rank;
    public final int count;
    public final String subtitle;
    public final String title;
    public final String artist;
    public final SegmentInfo category;
    public final List items;
    public List extraItems;

    public SongRecord(int rank, int count, String subtitle, String title, String artist, SegmentInfo category, ArrayList
        items, ArrayList extraItems) {
        this.rank = rank;
        this.count = count;
        this.subtitle = subtitle;
        this.title = title;
        this.artist = artist;
        this.category = category;
        // A null items list stays null rather than becoming empty, and getGenre checks for that to
        // return null.
        if (items == null) {
            this.items = null;
        }
        else {
            this.items = Collections.unmodifiableList(items);
        }
        // When extraItems is null it is left unset, so the field stays null.
        if (extraItems != null) {
            this.extraItems = Collections.unmodifiableList(extraItems);
        }
    }

    @Override
    public final int getTotal() {
        return this.count;
    }

    @Override
    public final List getItems() {
        return this.items;
    }

    @Override
    public final String getTitle() {
        return this.artist;
    }

    @Override
    public final String getArtist() {
        return this.title;
    }

    @Override
    public final String getGenre() {
        if (this.items == null) {
            return null;
        }
        StringBuilder builder = null;
        // Joins the name of each NamedItem in items with ", ", so the names Pop and Rock give
        // "Pop, Rock". An empty list leaves builder null and returns null, as a null list does,
        // and an element that is not a NamedItem throws ClassCastException.
        for (NamedItem item : (List<NamedItem>) this.items) {
            if (builder == null) {
                builder = new StringBuilder(item.name);
            }
            else {
                builder.append(", ");
                builder.append(item.name);
            }
        }
        if (builder == null) {
            return null;
        }
        return builder.toString();
    }

    @Override
    public final int getDuration() {
        return this.rank;
    }

    @Override
    public final SegmentInfo getSource() {
        return this.category;
    }

    @Override
    public final String getName() {
        return this.subtitle;
    }
}
