/*
 * Immutable value holding a uri, fid, refresh token, auth TokenResult and response code. equals
 * and hashCode compare every field, and a null field equals only null. toString shows the response
 * code through AppHelpers.configStatusName, not as the raw int.
 */
package installation;



import model.AppHelpers;

public final class InstallationResponse {

  public final TokenResult authToken;

  public final String fid;

  public final String refreshToken;

  public final int responseCode;

  public final String uri;

  public InstallationResponse(
      String uri,
      String fid,
      String refreshToken,
      TokenResult authToken,
      int responseCode) {
    this.uri = uri;
    this.fid = fid;
    this.refreshToken = refreshToken;
    this.authToken = authToken;
    this.responseCode = responseCode;
  }

  /**
   * Checks uri, fid, refreshToken, authToken and then responseCode, returning false at the first
   * that differs.
   */
  @Override
  public final boolean equals(Object obj) {
    boolean same;
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof InstallationResponse)) {
      return false;
    }
    InstallationResponse other = (InstallationResponse) obj;
    String uri = this.uri;
    if (uri != null ? !uri.equals(other.uri) : other.uri != null) {
      return false;
    }
    String fid = this.fid;
    if (fid != null ? !fid.equals(other.fid) : other.fid != null) {
      return false;
    }
    String refreshToken = this.refreshToken;
    if (refreshToken != null ? !refreshToken.equals(other.refreshToken)
        : other.refreshToken != null) {
      return false;
    }
    TokenResult authToken = this.authToken;
    // Delegates to TokenResult.equals, so two auth tokens match when token, expiry and code all
    // match.
    if (authToken != null ? authToken.equals(other.authToken)
        : other.authToken == null) {
      same = true;
    } else {
      same = false;
    }
    if (!same) {
      return false;
    }
    int responseCode = this.responseCode;
    int otherResponseCode = other.responseCode;
    // Both paths amount to plain equality: 0 matches only 0, and any other code matches only
    // itself.
    if (responseCode == 0) {
      if (otherResponseCode == 0) {
        return true;
      }
    } else if (responseCode == otherResponseCode) {
      return true;
    }
    return false;
  }

  /**
   * Folds the fields in equals order. Each step XORs in a field's hash, or 0 for null, then
   * multiplies by the same constant, and responseCode is XORed in last.
   */
  @Override
  public final int hashCode() {
    String uri = this.uri;
    int authTokenHash = 0;
    int hashCode = ((uri == null ? 0 : uri.hashCode()) ^ 1000003) * 1000003;
    String fid = this.fid;
    int hashCode2 = (hashCode ^ (fid == null ? 0 : fid.hashCode())) * 1000003;
    String refreshToken = this.refreshToken;
    int hashCode3 = (hashCode2 ^ (refreshToken == null ? 0 : refreshToken.hashCode())) * 1000003;
    TokenResult authToken = this.authToken;
    if (authToken != null) {
      authTokenHash = authToken.hashCode();
    }
    int hashCode4 = (hashCode3 ^ authTokenHash) * 1000003;
    int responseCode = this.responseCode;
    // A nonzero code adds code - 1, so 3 XORs in 2. Code 1 adds 0 and hashes like code 0, though
    // equals tells them apart.
    if (responseCode != 0) {
      return hashCode4 ^ (responseCode - 1);
    }
    return hashCode4;
  }

  @Override
  public final String toString() {
    String uri = this.uri;
    String fid = this.fid;
    String refreshToken = this.refreshToken;
    TokenResult authToken = this.authToken;
    String responseCodeName = AppHelpers.configStatusName(this.responseCode);
    StringBuilder sb = new StringBuilder();
    sb.append("InstallationResponse{uri=");
    sb.append(uri);
    sb.append(", fid=");
    sb.append(fid);
    sb.append(", refreshToken=");
    sb.append(refreshToken);
    sb.append(", authToken=");
    sb.append(authToken);
    sb.append(", responseCode=");
    sb.append(responseCodeName);
    sb.append("}");
    return sb.toString();
  }
}
