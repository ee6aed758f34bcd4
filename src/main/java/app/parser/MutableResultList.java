/*
 * Holder whose raw items list can be reassigned after construction.
 */
package app.parser;

import java.util.List;

public final class MutableResultList {
    public List items;
}
