package reader;

/**
 * Reader of a media input stream; release frees what it holds.
 */
public interface StreamReader {
    void release();
}
