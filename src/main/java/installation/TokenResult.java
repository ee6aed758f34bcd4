/*
 * Immutable auth token value holding the token string, an expiry timestamp and a response code.
 * equals and hashCode compare all three fields. toString shows the code through
 * AppHelpers.authStatusName.
 */
package installation;



import common.Payload;

import model.AppHelpers;

public final class TokenResult {

  public final long tokenExpirationTimestamp;

  public final String token;

  public final int responseCode;

  public TokenResult(String token, long tokenExpirationTimestamp, int responseCode) {
    this.token = token;
    this.tokenExpirationTimestamp = tokenExpirationTimestamp;
    this.responseCode = responseCode;
  }

  /**
   * Builds a Payload rather than a TokenResult and sets its tokenExpirationTimestamp to 0.
   */
  public static Payload newDefault() {
    Payload payload = new Payload(12, (byte) 0);
    payload.tokenExpirationTimestamp = 0L;
    return payload;
  }

  @Override
  public final boolean equals(Object obj) {
    boolean same;
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof TokenResult)) {
      return false;
    }
    TokenResult tokenResult = (TokenResult) obj;
    String token = this.token;
    if (token != null ? !token.equals(tokenResult.token) : tokenResult.token != null) {
      return false;
    }
    // Expiry must match exactly; there is no tolerance.
    if (this.tokenExpirationTimestamp == tokenResult.tokenExpirationTimestamp) {
      same = true;
    } else {
      same = false;
    }
    if (!same) {
      return false;
    }
    int responseCode = this.responseCode;
    int otherResponseCode = tokenResult.responseCode;
    // Same as plain equality: 0 matches only 0, and any other code matches only itself.
    if (responseCode == 0) {
      if (otherResponseCode == 0) {
        return true;
      }
    } else if (responseCode == otherResponseCode) {
      return true;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    String token = this.token;
    int responseCodeHash = 0;
    int hashCode = ((token == null ? 0 : token.hashCode()) ^ 1000003) * 1000003;
    long expiration = this.tokenExpirationTimestamp;
    // XORs the high and low 32 bits of the long, as Long.hashCode does, so an expiry of 0
    // contributes 0.
    int hashCode2 = (hashCode ^ ((int) (expiration ^ (expiration >>> 32)))) * 1000003;
    int responseCode = this.responseCode;
    // Code 1 contributes 0, the same as code 0; code 5 contributes 4.
    if (responseCode != 0) {
      responseCodeHash = responseCode - 1;
    }
    return hashCode2 ^ responseCodeHash;
  }

  @Override
  public final String toString() {
    String token = this.token;
    long expiration = this.tokenExpirationTimestamp;
    String responseCodeName = AppHelpers.authStatusName(this.responseCode);
    StringBuilder sb = new StringBuilder();
    sb.append("TokenResult{token=");
    sb.append(token);
    sb.append(", tokenExpirationTimestamp=");
    sb.append(expiration);
    sb.append(", responseCode=");
    sb.append(responseCodeName);
    sb.append("}");
    return sb.toString();
  }
}
