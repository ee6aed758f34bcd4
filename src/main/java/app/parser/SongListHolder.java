/*
 * Mutable holder whose items list callers assign directly.
 */
package app.parser;

import java.util.List;

public final class SongListHolder
{
    public List items;
}
