package indexing;

/** Something whose indices are handed one by one to an IndexConsumer. */
public interface IndexSource {
}
