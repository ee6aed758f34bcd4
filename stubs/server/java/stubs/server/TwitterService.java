/*
 * Stands in for Twitter (api.twitter.com) as twitter4j calls it for the app: the OAuth 1.0a
 * sign-in (POST /oauth/request_token, GET /oauth/authorize, POST /oauth/access_token), the
 * signed-in user (GET /1.1/account/verify_credentials.json) and posting a tweet (v2, POST
 * /2/tweets). A request token is issued for the consumer key and callback of the request's OAuth
 * header; the authorization page stands for the browser's user, one stand-in account, pressing
 * "Authorize app": it sends the browser back to the callback with the token and a verifier made for
 * it; the access token is issued for a request token and its own verifier only (once), else 401.
 * Calls made with an access token it issued act for that account; tweets are kept with their text.
 * Signatures are not checked (the stand-in knows no consumer secret).
 */
package stubs.server;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TwitterService {
    static final String HOST = "api.twitter.com";

    /** The account of the browser's user. */
    static final long USER_ID = 1500000001L;
    static final String NAME = "Stand-in Singer";
    static final String SCREEN_NAME = "standin_singer";

    /** A tweet as posted. */
    public static final class Tweet {
        public final long id;
        public final String text;

        Tweet(long id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    /** A request token: its secret, consumer and callback, and the verifier once the user authorized it. */
    private static final class Pending {
        final String secret, consumer, callback;
        String verifier;

        Pending(String secret, String consumer, String callback) {
            this.secret = secret;
            this.consumer = consumer;
            this.callback = callback;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Pending> requestTokens = new LinkedHashMap<>();
    /** Access token -> its secret. */
    private final Map<String, String> accessTokens = new LinkedHashMap<>();
    private final List<Tweet> tweets = new ArrayList<>();
    private long nextTweetId = 1700000000000000001L;

    synchronized void reset() {
        requestTokens.clear();
        accessTokens.clear();
        tweets.clear();
    }

    /** The tweets posted, oldest first. */
    public synchronized List<Tweet> tweets() {
        return new ArrayList<>(tweets);
    }

    public String screenName() {
        return SCREEN_NAME;
    }

    synchronized StubServer.Reply route(StubServer.Call c) {
        Map<String, String> oauth = oauthHeader(c.header("Authorization"));
        switch (c.method + " " + c.path) {
            case "POST /oauth/request_token": return requestToken(c, oauth);
            case "GET /oauth/authorize": return authorize(c.p("oauth_token"));
            case "POST /oauth/access_token": return accessToken(c, oauth);
            case "GET /1.1/account/verify_credentials.json":
                if (!accessTokens.containsKey(oauth.get("oauth_token"))) {
                    return unauthorized();
                }
                return StubServer.Reply.json(Json.obj("id", USER_ID, "id_str", String.valueOf(USER_ID), "name", NAME,
                        "screen_name", SCREEN_NAME));
            case "POST /2/tweets": return tweet(c, oauth);
            default: return null;
        }
    }

    private StubServer.Reply requestToken(StubServer.Call c, Map<String, String> oauth) {
        String consumer = oauth.get("oauth_consumer_key");
        String callback = c.p("oauth_callback") != null ? c.p("oauth_callback") : oauth.get("oauth_callback");
        if (consumer == null || consumer.isEmpty() || callback == null || callback.isEmpty()) {
            return StubServer.Reply.text(401, "text/plain", "Failed to validate oauth signature and token");
        }
        String token = random(32);
        requestTokens.put(token, new Pending(random(32), consumer, callback));
        return form("oauth_token", token, "oauth_token_secret", requestTokens.get(token).secret,
                "oauth_callback_confirmed", "true");
    }

    /** The user, signed in, presses "Authorize app": back to the app's callback with the token and a verifier. */
    private StubServer.Reply authorize(String token) {
        Pending p = token == null ? null : requestTokens.get(token);
        if (p == null) {
            return StubServer.Reply.text(401, "text/html; charset=utf-8",
                    "<html><body><p>This page is no longer valid.</p></body></html>");
        }
        p.verifier = random(32);
        String back = p.callback + (p.callback.contains("?") ? "&" : "?") + "oauth_token=" + encode(token)
                + "&oauth_verifier=" + encode(p.verifier);
        StubServer.Reply r = StubServer.Reply.text(302, "text/html; charset=utf-8",
                "<html><body>Redirecting you back to the application: <a href=\"" + back + "\">continue</a></body></html>");
        r.location = back;
        return r;
    }

    private StubServer.Reply accessToken(StubServer.Call c, Map<String, String> oauth) {
        String token = oauth.get("oauth_token");
        String verifier = c.p("oauth_verifier") != null ? c.p("oauth_verifier") : oauth.get("oauth_verifier");
        Pending p = token == null ? null : requestTokens.get(token);
        if (p == null || !p.consumer.equals(oauth.get("oauth_consumer_key"))) {
            return StubServer.Reply.text(401, "text/plain", "Invalid request token.");
        }
        if (p.verifier == null || !p.verifier.equals(verifier)) {
            return StubServer.Reply.text(401, "text/plain",
                    "Error processing your OAuth request: Invalid oauth_verifier parameter");
        }
        requestTokens.remove(token);
        String access = USER_ID + "-" + random(40);
        accessTokens.put(access, random(45));
        return form("oauth_token", access, "oauth_token_secret", accessTokens.get(access), "user_id",
                String.valueOf(USER_ID), "screen_name", SCREEN_NAME);
    }

    private StubServer.Reply tweet(StubServer.Call c, Map<String, String> oauth) {
        if (!accessTokens.containsKey(oauth.get("oauth_token"))) {
            return unauthorized();
        }
        String text = c.p("text");
        if (text == null || text.isEmpty()) {
            return StubServer.Reply.status(400, Json.obj("title", "Invalid Request", "status", 400, "detail",
                    "One or more parameters to your request was invalid."));
        }
        Tweet t = new Tweet(nextTweetId++, text);
        tweets.add(t);
        StubServer.Reply r = StubServer.Reply.json(Json.obj("data", Json.obj("id", String.valueOf(t.id), "text", t.text)));
        return new StubServer.Reply(201, r.type, r.body);
    }

    private static StubServer.Reply unauthorized() {
        return StubServer.Reply.status(401, Json.obj("title", "Unauthorized", "type", "about:blank", "status", 401,
                "detail", "Unauthorized"));
    }

    /** The parameters of an `Authorization: OAuth k="v", ...` header (percent-decoded). */
    private static Map<String, String> oauthHeader(String header) {
        Map<String, String> out = new LinkedHashMap<>();
        if (header == null || !header.startsWith("OAuth ")) {
            return out;
        }
        for (String part : header.substring(6).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String v = part.substring(eq + 1).trim().replaceAll("^\"|\"$", "");
                out.put(part.substring(0, eq).trim(), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static StubServer.Reply form(String... kv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(encode(kv[i + 1]));
        }
        return StubServer.Reply.text(200, "text/html; charset=utf-8", sb.toString());
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private String random(int length) {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        return sb.toString();
    }
}
