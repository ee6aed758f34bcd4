package app.parser;

/**
 * One entry of a song's serviceTypeList; it keeps no data, only the count of entries matters.
 */
public final class Suggest {
    public Suggest() {
    }
}
