/*
 * Two orderings whose values are SQL ORDER BY clauses: newest date_added first, or display name
 * ascending.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public enum SortOrder {
    New("date_added desc"),
    Name("_display_name asc"),
    ;
    private final String value;

    SortOrder(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
