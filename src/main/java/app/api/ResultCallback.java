package app.api;

import app.parser.PagedList;

/**
 * Told the outcome of a paged list request (the play history): the status (200 on success) and
 * the page of rows, or null.
 */
public interface ResultCallback {
    void onResult(int status, PagedList result);
}
