/*
 * Immutable record of a name, count, score, text, level and a read-only values list, tagged with
 * an int type. The constructor and every getter switch on type, but their branches do the same
 * thing, so every type stores and returns identical fields.
 */
package app.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServiceSong
{
    public final int type;

    public final String name;
    public final int count;
    public final int score;
    public final String text;
    public final int level;
    public final List values;

    public ServiceSong(String name, int count, int score, String text, int level, ArrayList values, int type) {
        this.type = type;
        switch (type) {
        case 1:
            this.name = name;
            this.count = count;
            this.score = score;
            this.text = text;
            this.level = level;
            // unmodifiableList gives a read-only view rather than a copy, and throws
            // NullPointerException when values is null.
            this.values = Collections.unmodifiableList(values);
            return;
        default:
            this.name = name;
            this.count = count;
            this.score = score;
            this.text = text;
            this.level = level;
            this.values = Collections.unmodifiableList(values);
            return;
        }
    }

    /**
     * getType returns the text field, not the numeric type, so a type of 1 with text "abc" yields
     * "abc".
     */
    public String getType() {
        switch (this.type) {
        case 0:
            return this.text;
        default:
            return this.text;
        }
    }

    public int getScore() {
        switch (this.type) {
        case 0:
            return this.score;
        default:
            return this.score;
        }
    }

    public List getValues() {
        switch (this.type) {
        case 0:
            return this.values;
        default:
            return this.values;
        }
    }

    public int getLevel() {
        switch (this.type) {
        case 0:
            return this.level;
        default:
            return this.level;
        }
    }

    public int getCount() {
        switch (this.type) {
        case 0:
            return this.count;
        default:
            return this.count;
        }
    }

    public String getName() {
        switch (this.type) {
        case 0:
            return this.name;
        default:
            return this.name;
        }
    }
}
