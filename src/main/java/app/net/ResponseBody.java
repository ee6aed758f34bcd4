/*
 * Wraps a buffered response source with its content type and length, so callers can read it as a
 * stream or as one decoded string. The type field decides how value is read: type 0 holds a raw
 * content type string, and any other type holds an already parsed MediaType. string() consumes and
 * closes the source, so a later read finds it closed.
 */
package app.net;

import app.stamp.ViewUtils;
import okhttp3.MediaType;
import okhttp3.internal.Util;

import okio.BufferedSource;
import kotlin.text.Charsets;

import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

public final class ResponseBody implements Closeable {
    public final int type;
    public final BufferedSource body;
    public final Object value;
    public final long length;

    public ResponseBody(Object value, long length, BufferedSource body, int type) {
        this.type = type;
        this.value = value;
        this.length = length;
        this.body = body;
    }

    /**
     * Both branches return the stored length, so the type makes no difference here.
     */
    public long contentLength() {
        switch (this.type) {
            case 0:
                return this.length;
            default:
                return this.length;
        }
    }

    public MediaType contentType() {
        switch (this.type) {
            case 0: {
                // Type 0 holds the raw content type string, any other type the parsed value
                String contentTypeString = (String) this.value;
                if (contentTypeString == null) {
                    return null;
                }
                Pattern pattern = null;
                return MediaType.parse(contentTypeString);
            }
            default:
                return (MediaType) this.value;
        }
    }

    public BufferedSource source() {
        switch (this.type) {
            case 0:
                return body;
            default:
                return body;
        }
    }

    public InputStream byteStream() {
        return source().inputStream();
    }

    /**
     * The charset comes from the content type and defaults to UTF-8, and a leading byte-order mark
     * overrides it. The source is closed on success and on failure, and the original error is
     * rethrown.
     */
    public final String string() throws java.io.IOException {
        BufferedSource bufferedSource = source();
        String result;
        try {
            MediaType mediaType = contentType();
            Charset charset = null;
            if (mediaType != null) {
                charset = mediaType.charset(Charsets.UTF_8);
            }

            if (charset == null) {
                charset = Charsets.UTF_8;
            }

            result = bufferedSource.readString(Util.readBomAsCharset(bufferedSource, charset));
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                ViewUtils.closeQuietly(bufferedSource, e);
            }
        }
        ViewUtils.closeQuietly(bufferedSource, null);
        return result;
    }

    @Override
    public final void close() {
        // Errors while closing the source are swallowed.
        Util.closeQuietly(source());
    }
}
