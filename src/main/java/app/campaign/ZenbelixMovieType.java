package app.campaign;

/**
 * Each label equals its constant's name, for example "Solreza".
 */
public enum ZenbelixMovieType {
    View("View"),
    Solreza("Solreza");

    public final String label;

    ZenbelixMovieType(String label) {
        this.label = label;
    }
}
