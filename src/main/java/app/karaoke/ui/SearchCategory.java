/*
 * Eight search categories: four plain names followed by four with an SX suffix.
 */
package app.karaoke.ui;

public enum SearchCategory {
    Search,
    Remocon,
    Zenbelix,
    Moriage,
    SearchSX,
    RemoconSX,
    ZenbelixSX,
    PlusContentsSX;
}
