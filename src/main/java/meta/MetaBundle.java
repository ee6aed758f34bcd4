package meta;

/**
 * The nine texts of one local song's metadata, filled in field by field by the library scan and
 * copied into an app.api.SongMeta.
 */
public final class MetaBundle {
    public Object text1;
    public Object text2;
    public Object text3;
    public Object text4;
    public Object text5;
    public Object text6;
    public Object text7;
    public Object text8;
    public Object text9;

    public MetaBundle() {
    }
}
