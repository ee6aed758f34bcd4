package app.stamp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds an application/x-www-form-urlencoded body from request parameters.
 */
public final class FormEncoder {
    private FormEncoder() {
    }

    /**
     * Joins each key and value as key=value with '&', both URL-encoded in UTF-8. A null value is
     * sent as an empty string.
     */
    public static String encode(Map params) {
        StringBuilder form = new StringBuilder();
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (form.length() > 0) {
                form.append('&');
            }
            Object value = entry.getValue();
            try {
                form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
                form.append('=');
                form.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form.toString();
    }
}
