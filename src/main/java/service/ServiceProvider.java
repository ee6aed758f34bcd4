package service;

/**
 * The single known implementation handed out by AppHelpers.providerIterator.
 */
public class ServiceProvider {
    public ServiceProvider() {
    }
}
