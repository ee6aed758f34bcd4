/*
 * Serves media registered in the sender's resources map to HTTP clients that name it with a key
 * parameter. Files and content URIs are streamed directly, with single byte-range support that
 * answers 206 plus a content-range header. URL sources are proxied: request and response headers
 * are copied and the upstream status is passed on. Failures become plain-text replies: 500 with no
 * handler or an unknown type, 400 without a key or when the proxy fails, and 404 for an unknown
 * key or a missing file.
 */
package app.velrera;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.media2.AndroidUtil;
import app.media2.ServerRequestHandler;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * 子機からのHTTPリクエストに応答するHTTPサーバークラス
 * リクエスト先(子機)に動画データを転送する
 */
public final class VideoHttpServer extends NanoHTTPD {

    /**
     * Until this is set, every request is answered 500. Its target is cast to VelreRaSender to
     * reach resources, context and internetNetwork.
     */
    public ServerRequestHandler transferHandler;

    @Override
    public final Response serve(IHTTPSession session) {
        ServerRequestHandler manager = transferHandler;
        Response.Status internalError = Response.Status.INTERNAL_ERROR;
        if (manager == null) return newFixedLengthResponse(internalError, MIME_PLAINTEXT, "Internal Error");

        // リクエストヘッダー
        final Map<String, String> header = session.getHeaders();
        // リクエストパラメータ
        final Map<String, String> param = session.getParms();

        for (Map.Entry<String, String> entry : header.entrySet()) {
            AndroidUtil.logVerbose("VelreRaHttpServer", "RequestHeader : " + entry.getKey() + ":" + entry.getValue());
        }
        Response.Status badRequest = Response.Status.BAD_REQUEST;
        if (!param.containsKey("key")) {
            return newFixedLengthResponse(badRequest, MIME_PLAINTEXT, "");
        }
        // パラメータ取得
        // 【key】=リソースキー
        String resource_key = param.get("key");
        VelreRaSender owner = (VelreRaSender) manager.target;
        boolean isResource = owner.resources.containsKey(resource_key);
        Response.Status notFound = Response.Status.NOT_FOUND;
        // リソースキーチェック
        if (!isResource) {
            return newFixedLengthResponse(notFound, MIME_PLAINTEXT, "");
        }

        // レンジ部分取得
        String range_header = "range";
        // Both ends stay -1 unless parsed, and range_end holds one past the last byte. So
        // "bytes=0-499" gives start 0, end 500, a 500-byte body and content-range "bytes
        // 0-499/size". The header is looked up as lowercase range, the form in which NanoHTTPD
        // stores header names.
        long range_start = -1L;
        long range_end = -1L;
        // レンジヘッダーを持っていた場合、レンジ部分を取得
        if (header.containsKey(range_header)) {
            // ex) range: bytes=0-XX(送られてくるデータサイズ)
            String rangeData = header.get(range_header);
            // ヘッダー情報を「=」にて分割
            String[] segments = rangeData.split("=");
            // 2つに分割できない場合はレンジ指定を無視する
            if (segments.length == 2) {
                // コマンド部が"bytes"の場合
                try {
                    // Only the bytes unit is honored. A parse failure keeps what was parsed so
                    // far, so "bytes=10-x" keeps start 10 and serves from there to the end.
                    if ("bytes".equals(segments[0])) {
                        String range_str = segments[1];
                        // "-"の位置を取得して文字列分割
                        int hyphenPos = range_str.indexOf("-");
                        if (hyphenPos > 0) {
                            // 先頭からハイフンの前がレンジの先頭値(バイト列)で終端なしの場合もある
                            range_start = Long.parseLong(range_str.substring(0, hyphenPos));
                        }
                        // The end is read only when something follows the hyphen; "bytes=200-"
                        // leaves it at -1.
                        if (hyphenPos < range_str.length() - 1) {
                            // ハイフンより右側は終端値(ここまでのバイト列)
                            range_end = Long.parseLong(range_str.substring(hyphenPos + 1)) + 1;
                        }
                    }
                } catch (NumberFormatException e) {
                    // レンジ解析に失敗
                    e.printStackTrace();
                }
            }
        }

        // リソースキーに対応するメディアソースを取得
        MediaSource music = (MediaSource) owner.resources.get(resource_key);

        Response response;
        InputStream inputStream;
        long inputStreamSize;

        // The file and content-URI branches only open the stream and find its size, then fall
        // through to the range handling below. The URL branch builds and returns its own response.
        switch (music.type) {
            // ファイルの場合
            case 1:
                try {
                    // The stream is opened before the size is read, and File.length reports 0 for
                    // a file that no longer exists.
                    inputStream = (InputStream) new FileInputStream(music.location);
                    inputStreamSize = (new File(music.location)).length();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return newFixedLengthResponse(notFound, MIME_PLAINTEXT, "");
                }
                break;
            // コンテンツURIの場合
            case 3:
                Uri uri = Uri.parse(music.location);
                ContentResolver resolver = owner.context.getContentResolver();

                try {
                    inputStream = resolver.openInputStream(uri);
                    // The size comes from the provider's OpenableColumns.SIZE column. It is 0 when
                    // the query returns no cursor or no row.
                    Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);

                    if (cursor == null) {
                        inputStreamSize = 0L;
                    } else {
                        inputStreamSize = 0L;
                        if (cursor.moveToFirst()) {
                            inputStreamSize = cursor.getLong(0);
                        }
                        cursor.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return newFixedLengthResponse(notFound, MIME_PLAINTEXT, "");
                }
                break;
            // URLの場合
            case 2:
                // Without an internet Network the default route is used. Otherwise the connection
                // is opened through the network that WifiNetworkCallback stored.
                try {
                    Object conn;
                    // インターネット用のNetworkが未設定の場合
                    if (owner.internetNetwork == null) {
                        conn = new URL(music.location).openConnection();
                    } else {
                        // 設定済みのNetwork経由で接続
                        conn = owner.internetNetwork.openConnection(new URL(music.location));
                    }
                    ((HttpURLConnection) (conn)).setDoInput(true);
                    ((HttpURLConnection) (conn)).setDoOutput(false);

                    // 元のリクエストヘッダーをコピー
                    for (Map.Entry<String, String> entry : header.entrySet()) {
                        // Client headers, Range included, are forwarded, so upstream can answer
                        // partial requests itself. Host and the two address headers that NanoHTTPD
                        // adds are left out.
                        String key = entry.getKey();
                        // Hostはコピーしない
                        if (!"host".equalsIgnoreCase(key)) {
                            // 不要なヘッダーはコピーしない
                            if (!"http-client-ip".equalsIgnoreCase(key)) {
                                if (!"remote-addr".equalsIgnoreCase(key)) {
                                    ((HttpURLConnection) (conn)).setRequestProperty(key, entry.getValue());
                                }
                            }
                        }
                    }

                    ((HttpURLConnection) (conn)).connect();
                    // 2xx系以外の場合はエラー
                    if (((HttpURLConnection) (conn)).getResponseCode() / 100 != 2) {
                        // Any status outside 200 to 299 is returned with its upstream code and
                        // message but an empty body; an upstream 404 stays 404.
                        return newFixedLengthResponse(upstreamStatus((HttpURLConnection) conn), MIME_PLAINTEXT, "");
                    }

                    // レスポンスヘッダ取得
                    String contentType = ((HttpURLConnection) (conn)).getHeaderField("Content-Type");
                    String contentLengthField = ((HttpURLConnection) (conn)).getHeaderField("Content-Length");
                    Response.IStatus status = upstreamStatus((HttpURLConnection) conn);
                    InputStream body = ((HttpURLConnection) (conn)).getInputStream();
                    // An upstream without Content-Length (chunked) gives -1, which NanoHTTPD sends
                    // chunked in turn.
                    long contentLength = contentLengthField == null ? -1 : Long.parseLong(contentLengthField);
                    // レスポンス
                    response = newFixedLengthResponse(status, contentType, body, contentLength);

                    // Every upstream header is copied onto the response, repeated values included.
                    // The entry with a null key, which HttpURLConnection uses for the status line,
                    // is skipped by the emptiness check.
                    final Map<String, List<String>> headerFields = ((HttpURLConnection) (conn)).getHeaderFields();
                    Set<Map.Entry<String, List<String>>> headerEntrySet = headerFields.entrySet();
                    for (Map.Entry<String, List<String>> entry : headerEntrySet) {
                        String headerName = entry.getKey();
                        if (!TextUtils.isEmpty(headerName)) {
                            List<String> headerValues = entry.getValue();
                            for (String headerValue : headerValues) {
                                response.addHeader(headerName, headerValue);
                            }
                        }
                    }

                    return response;
                } catch (IOException e) {
                    e.printStackTrace();
                    // エラーを返却
                    return newFixedLengthResponse(badRequest, MIME_PLAINTEXT, "");
                }
            // An unknown media type returns 500 before any stream is opened.
            default:
                return newFixedLengthResponse(internalError, MIME_PLAINTEXT, "");
        }

        // ファイル/ContentProviderの場合
        // レスポンスコード決定
        try {
            // With no range, the response is 200 and its length is the resource size.
            if (range_start == -1 && range_end == -1) {
                // レンジ指定なしの場合
                // レスポンス作成
                response = newFixedLengthResponse(Response.Status.OK, "video/mp4", inputStream, inputStreamSize);

            } else {
                // レンジ指定ありの場合
                // 値反映
                if (range_start == -1) {
                    // Without a start the end holds the suffix length + 1: the last N bytes are
                    // sent, or the whole resource when N exceeds its size.
                    range_start = Math.max(0, inputStreamSize - (range_end - 1));
                    range_end = inputStreamSize;
                    inputStream.skip(range_start);
                } else {
                    // 先頭バイトをスキップ
                    // TODO InputStream#skipは1回でスキップするとは限らないため、スキップできなかったバイト数を考慮する。
                    inputStream.skip(range_start);
                }
                // For example, size 1000 and "bytes=200-" give start 200, end 1000, length 800 and
                // content-range "bytes 200-999/1000". "bytes=-500" gives start 500 and end 1000.
                if (range_end == -1) {
                    // レンジ指定終端の指定がなかった場合はデータサイズの最大値に設定
                    range_end = inputStreamSize;
                }
                // レスポンス作成 指定レンジの長さを送信(終端値は+1済み)
                response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, "video/mp4", inputStream, range_end - range_start);
                // Only ranged replies carry accept-ranges and content-range; the plain 200 reply
                // has neither.
                final Response responseHeader = response;
                responseHeader.addHeader("accept-ranges", "bytes");
                responseHeader.addHeader("content-range", "bytes " + range_start + "-" + (range_end - 1) + "/" + inputStreamSize);

            }
        } catch (IOException e) {
            e.printStackTrace();
            return newFixedLengthResponse(internalError, MIME_PLAINTEXT, "");
        }
        return response;
    }

    public VideoHttpServer(int port) {
        super(port);
    }

    /**
     * The upstream status passed on as it is (code and message), e.g. 206 Partial Content or 404.
     */
    public static Response.IStatus upstreamStatus(final HttpURLConnection conn) throws IOException {
        // The status is read from the already connected upstream. A null reason phrase gives a
        // description such as "206 " with a trailing space.
        final int code = conn.getResponseCode();
        final String message = conn.getResponseMessage();
        return new Response.IStatus() {
            @Override
            public String getDescription() {
                return code + " " + (message == null ? "" : message);
            }

            @Override
            public int getRequestStatus() {
                return code;
            }
        };
    }
}
