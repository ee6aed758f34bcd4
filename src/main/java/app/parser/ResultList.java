/*
 * Wraps a parsed item list; the reference is fixed at construction.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

public final class ResultList {
    public final List items;
    public ResultList(ArrayList items) {
        this.items = items;
    }
}
