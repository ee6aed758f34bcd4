package twitter;

/**
 * The linked Twitter user as stored in the account preferences.
 */
public final class TwitterUser {
    public final String userId;
    public final String userName;
    public final String screenName;

    public TwitterUser(String userId, String userName, String screenName) {
        this.userId = userId;
        this.userName = userName;
        this.screenName = screenName;
    }
}
