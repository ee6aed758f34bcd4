/*
 * Holds one token string, set once at construction.
 */
package app.parser;

public final class TokenHolder {
    public final String token;

    public TokenHolder(String str) {
        this.token = str;
    }
}
