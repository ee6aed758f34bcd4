package app.api;

import app.network.ApiClient;

/**
 * Holds the app's one shared ApiClient, created on first load of this class.
 */
public final class ApiClientProvider {
    public static final ApiClient apiClient = new ApiClient();

    private ApiClientProvider() {
    }
}
