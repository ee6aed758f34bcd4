package common;

/**
 * Builder state of an installation token result (TokenResult.newDefault): the token, its expiry
 * time and the response code, set one by one before the result is built. kind names the built
 * type and flags records which fields were set.
 */
public final class Payload {
    public final int kind;
    public byte flags;
    public String token;
    public long tokenExpirationTimestamp;
    public int responseCode;

    public Payload(int kind, byte flags) {
        this.kind = kind;
        this.flags = flags;
    }
}
