package app.net;

import app.stamp.ViewUtils;
import http.ConnectionSpecHeaders;
import internal.ByteConstants;
import media.MediaTypeParser;
import source.ByteSource;
import text.Charsets;

import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

public final class ResponseBody implements Closeable {
    public final int type;
    public final ByteSource body;
    public final Object value;
    public final long length;

    public ResponseBody(Object value, long length, ByteSource body, int type) {
        this.type = type;
        this.value = value;
        this.length = length;
        this.body = body;
    }

    public long contentLength() {
        switch (this.type) {
            case 0:
                return this.length;
            default:
                return this.length;
        }
    }

    public ConnectionSpecHeaders contentType() {
        switch (this.type) {
            case 0: {
                // Type 0 holds the raw content type string, any other type the parsed value
                String contentTypeString = (String) this.value;
                if (contentTypeString == null) {
                    return null;
                }
                Pattern pattern = ConnectionSpecHeaders.PATTERN;
                return MediaTypeParser.parse(contentTypeString);
            }
            default:
                return (ConnectionSpecHeaders) this.value;
        }
    }

    public ByteSource source() {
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

    public final String string() {
        ByteSource bufferedSource = source();
        String result;
        try {
            ConnectionSpecHeaders mediaType = contentType();
            Charset charset = null;
            if (mediaType != null) {
                charset = mediaType.charset(Charsets.UTF_8);
            }

            if (charset == null) {
                charset = Charsets.UTF_8;
            }

            result = bufferedSource.readString(ByteConstants.detectCharset(bufferedSource, charset));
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
        ByteConstants.closeQuietly(source());
    }
}
