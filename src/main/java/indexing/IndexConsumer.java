package indexing;

/** Receives the indices of an IndexSource in order. */
public interface IndexConsumer {
    void accept(IndexSource source, int index);
}
