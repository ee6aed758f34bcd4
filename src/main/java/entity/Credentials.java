package entity;

/** An OAuth access token and its secret, as the Twitter OAuth exchange (DispatchAction kind 7) gets them. */
public final class Credentials {
    public final String token;
    public final String secret;

    public Credentials(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
