package service;

/**
 * The single known implementation handed out by AppHelpers.entryIterator.
 */
public class ServiceEntry {
    public ServiceEntry() {
    }
}
