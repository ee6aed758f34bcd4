/*
 * Sends room commands either as a raw TCP frame or as an HTTP POST, and builds HTTP API requests
 * that are handed to DialogParams together with a shared parser. requestKey, orderSong and
 * fetchValidPackList encode their parameters with encodeParams and then call sendRequest.
 * sendRequest tries TCP only when the room's address lies in a WLAN subnet of the device;
 * otherwise, or after a TCP failure that is not final, it falls back to postRequest. The room
 * state in RoomManager.instance decides whether a TCP host is offered at all, and a successful
 * HTTP answer to requestKey or orderSong clears its ready flag. The fetch methods build name-value
 * pairs and a URL and return the LoadResult of createRequest.
 */
package app.parser;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.renbezo.spnavi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import http.NameValuePair;
import app.di.ApiResult;
import app.api.RoomManager;
import app.api.RoomUser;
import app.database.AlbumSongItem;
import app.dialog.DialogParams;
import app.media2.AndroidUtil;
import app.media2.LoadResult;
import model.AppHelpers;

/**
 * Static calls to the room's TCP command channel and to the HTTP APIs, with the shared
 * response parser instances they use.
 */
public abstract class ApiEndpoints {

    /**
     * Each parser is created once when the class loads and is reused by every request that passes
     * it to DialogParams, rather than being built per call.
     */
    public static final EntryListParser entryParser = new EntryListParser();
    public static final PlayHistoryParser recordParser = new PlayHistoryParser();
    public static final SongListParser itemParser = new SongListParser();
    public static final NewSongListParser listParser = new NewSongListParser();
    public static final SongSearchParser detailParser = new SongSearchParser();
    public static final ResultSuccessParser statusParser = new ResultSuccessParser();
    public static final UrlResultParser textParser = new UrlResultParser();
    public static final SuggestOrCourseParser modeParser = new SuggestOrCourseParser(0);
    public static final VersionInfoParser infoParser = new VersionInfoParser();
    /**
     * musicLinkParserAlt and musicLinkParser differ only in their constructor argument, and so do
     * the two SongDetailParser fields; fetchMusicLink uses musicLinkParser (argument 0) and
     * fetchSongDetail uses songDetailParser (argument 1).
     */
    public static final GenreParser musicLinkParserAlt = new GenreParser(1);
    public static final SongDetailParser songDetailParser = new SongDetailParser(1);
    public static final GenreParser musicLinkParser = new GenreParser(0);
    public static final SongDetailParser songDetailParserAlt = new SongDetailParser(0);
    public static final JsonParser dataParser = new JsonParser();
    public static final EntryListParser reserveListParser = new EntryListParser();
    public static final ResultParser resultParser = new ResultParser();
    public static final TogetherIdListParser summaryHistoryParser = new TogetherIdListParser();
    public static final ResultParser2 valueParser = new ResultParser2();
    public static final ResultParser logoutParser = new ResultParser();
    public static final SongSearchMapParser contentParser = new SongSearchMapParser();
    public static final JsonParser winnerCheckParser = new JsonParser();
    /**
     * These three fields create no new parsers: campaignInfo, responseParser and unusedHandler
     * hold the same objects as dataParser, resultParser and logoutParser.
     */
    public static final JsonParser campaignInfo = dataParser;
    public static final ResultParser responseParser = resultParser;
    public static final ResultParser unusedHandler = logoutParser;
    public static final ArtistListParser artistListParser = new ArtistListParser();

    /**
     * Sends the request over TCP when the host is on the same WLAN subnet, and falls back to an
     * HTTP POST to the given URL unless the TCP exchange gave a final answer.
     * Frame: Identifier(4Byte) "NJKN", DataType(4Byte) 0x0000 data / 0x1000 DecodeError,
     * DataSize(4Byte) at most 0x00100000, SequenceNo(4Byte), Reserve(16Byte),
     * Data(DataSize) XORed with the key bytes.
     */
    public static ApiResult sendRequest(Context context, String host, int port, String path, String body, String mac, int timeoutMs) {
        // result stays null only when host or mac is null, and that null is one of the cases that
        // send the request on to HTTP.
        ApiResult result;
        // Labeled block: every break tcp leaves with result already set and continues at the HTTP
        // fallback check, so nothing in the TCP part returns from the method directly.
        tcp:
        {
            if (host == null || mac == null) {
                result = null;
                break tcp;
            }
            // Wi-Fi being disabled gives code -4, which is not final, so the request is retried
            // over HTTP.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                result = new ApiResult(3, -4, null);
                break tcp;
            }

            // The host must be a dotted IPv4 literal; a host name or IPv6 text gives -4 and the
            // HTTP path.
            String[] octets = host.split("\\.");
            if (octets.length != 4) {
                result = new ApiResult(3, -4, null);
                break tcp;
            }

            int hostInt;
            try {
                hostInt = (Integer.parseInt(octets[3]) << 24) + (Integer.parseInt(octets[2]) << 16)
                        + (Integer.parseInt(octets[1]) << 8) + Integer.parseInt(octets[0]);
            } catch (NumberFormatException ignored) {
                result = new ApiResult(3, -4, null);
                break tcp;
            }

            boolean inSameSubnet = false;
            try {
                Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
                while (ifaces.hasMoreElements() && !inSameSubnet) {
                    NetworkInterface iface = ifaces.nextElement();
                    // Only interfaces whose name starts with "wlan" are checked, and only their
                    // IPv4 addresses; the search stops at the first match.
                    if (iface.getName().startsWith("wlan")) {
                        for (InterfaceAddress addr : iface.getInterfaceAddresses()) {
                            InetAddress inetAddr = addr.getAddress();
                            if (!(inetAddr instanceof Inet4Address)) {
                                continue;
                            }
                            byte[] b = inetAddr.getAddress();
                            int localInt = ((b[3] & 0xff) << 24) + ((b[2] & 0xff) << 16)
                                    + ((b[1] & 0xff) << 8) + (b[0] & 0xff);
                            // The prefix mask is built big-endian and then byte-reversed to fit
                            // the low-byte-first layout: a /24 prefix gives -1 << 8 = 0xFFFFFF00,
                            // which reverses to 0x00FFFFFF and keeps the first three octets.
                            int mask = Integer.reverseBytes(-1 << (32 - addr.getNetworkPrefixLength()));
                            AndroidUtil.logVerbose("ExtAccess", "WLAN IPv4 Address[" + iface.getName() + ":" + iface.getDisplayName() + "] " + String.format(Locale.US, "%d.%d.%d.%d/%d(%08x) -> %08x",
                                    b[0] & 0xff, b[1] & 0xff, b[2] & 0xff, b[3] & 0xff, addr.getNetworkPrefixLength(), localInt, hostInt));
                            if (mask != 0 && (localInt & mask) == (hostInt & mask)) {
                                inSameSubnet = true;
                                break;
                            }
                        }
                    }
                }
            } catch (SocketException e) {
                // If enumerating the interfaces fails, inSameSubnet stays false and the request
                // goes to HTTP.
                e.printStackTrace();
            }
            if (!inSameSubnet) {
                result = new ApiResult(3, -4, null);
                break tcp;
            }
            AndroidUtil.logVerbose("socketConnect", "OK");

            String xmlStr;
            try {
                // The body bytes are decoded as UTF-8; an unsupported charset ends the TCP attempt
                // with -1, which is not final.
                xmlStr = new String(body.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = new ApiResult(3, -1, null);
                break tcp;
            }

            // The header is a fixed 32 bytes, so the frame length is 32 plus the body length; e.g.
            // a 100-character body gives a 132-byte frame.
            int xmlLen = xmlStr.length();
            int headLen = 32;
            int packLen = headLen + xmlLen;
            byte[] pack = new byte[packLen];
            // Header layout in order: the identifier from packetMagic, DataType 0 (data) from
            // paddingBytes, DataSize as a big-endian int (ByteBuffer's default order), SequenceNo
            // 0, then 16 reserved zero bytes. The reply is checked for the same identifier and
            // sequence number.
            System.arraycopy(packetMagic, 0, pack, 0, 4);
            System.arraycopy(paddingBytes, 0, pack, 4, 4);
            System.arraycopy(ByteBuffer.allocate(4).putInt(xmlLen).array(), 0, pack, 8, 4);
            System.arraycopy(ByteBuffer.allocate(4).putInt(0).array(), 0, pack, 12, 4);
            System.arraycopy(new byte[]{0, 0, 0, 0}, 0, pack, 16, 4); // Reserve1
            System.arraycopy(new byte[]{0, 0, 0, 0}, 0, pack, 20, 4); // Reserve2
            System.arraycopy(new byte[]{0, 0, 0, 0}, 0, pack, 24, 4); // Reserve3
            System.arraycopy(new byte[]{0, 0, 0, 0}, 0, pack, 28, 4); // Reserve4
            byte[] xmlBytes = xmlStr.getBytes();
            byte[] macBytes = mac.getBytes();
            int macLen = macBytes.length;
            // The body is XORed with the key bytes, cycling through them; with a four-byte key,
            // body byte 5 uses key byte 5 % 4 = 1. An empty key leaves the body unchanged. Callers
            // in this class pass getRoomIdSuffix() as the key.
            if (macLen != 0) {
                byte[] xored = new byte[xmlBytes.length];
                for (int i = 0; i < xmlBytes.length; i++) {
                    xored[i] = (byte) (xmlBytes[i] ^ macBytes[i % macLen]);
                }
                xmlBytes = xored;
            }
            System.arraycopy(xmlBytes, 0, pack, headLen, xmlStr.length());
            StringBuilder sb = new StringBuilder("RequestData : ");
            StringBuilder dump = new StringBuilder();
            // Builds a hex dump for the verbose log with 16 bytes per line: a newline follows each
            // byte at index 15, 31, 47 and so on.
            for (int i = 0; i < packLen; i++) {
                if (i % 16 == 15) {
                    dump.append(String.format(Locale.US, "%02x\n", pack[i] & 0xff));
                } else {
                    dump.append(String.format(Locale.US, "%02x ", pack[i] & 0xff));
                }
            }
            sb.append(dump.toString());
            AndroidUtil.logVerbose("ExtAccess", sb.toString());

            InetSocketAddress socketAddress = new InetSocketAddress(host, port);
            Socket socket = new Socket();
            try {
                // Connecting waits at most 1000 ms; a failure closes the socket and yields -4, so
                // HTTP is tried.
                socket.connect(socketAddress, 1000);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                result = new ApiResult(3, -4, null);
                break tcp;
            }
            try {
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(pack, 0, packLen);
                outputStream.flush();
                // From here on the read timeout applies to each blocking read of the reply; when
                // it expires, a SocketTimeoutException is thrown, which is mapped to -5 below.
                int timeoutResult = timeoutMs;
                socket.setSoTimeout(timeoutResult);
                InputStream inputStream = socket.getInputStream();
                // Each read() returns one byte, or -1 at end of stream; the four bytes must equal
                // packetMagic. A mismatch or an early close gives -3, which is final and skips
                // HTTP.
                if (78 != inputStream.read()
                        || 74 != inputStream.read()
                        || 75 != inputStream.read()
                        || 78 != inputStream.read()) {
                    AndroidUtil.logWarning("SendTcp", "[Identifier] Error");
                    result = new ApiResult(3, -3, null);
                    break tcp;
                }
                // Each header field is read in a loop because read may return fewer bytes than
                // requested; a read of zero or -1 ends the loop.
                byte[] dataTypeBytes = new byte[4];
                int readLen = 0;
                while (readLen < 4) {
                    int len = inputStream.read(dataTypeBytes, readLen, 4 - readLen);
                    if (len <= 0) {
                        break;
                    }
                    readLen += len;
                }
                // A short read only logs a warning, and the partly filled array is still decoded.
                if (4 != readLen) {
                    AndroidUtil.logWarning("SendTcp", "[DataType] Error");
                }
                int dataType = ByteBuffer.wrap(dataTypeBytes).getInt();
                // DataType 0 means data; 4096 (0x1000) is the peer's DecodeError and gives -9, and
                // any other value gives -3. Both codes are final.
                if (dataType != 0) {
                    if (dataType == 4096) {
                        AndroidUtil.logWarning("SendTcp", "[DataType] DecodeError");
                        result = new ApiResult(3, -9, null);
                        break tcp;
                    }
                    AndroidUtil.logError("SendTcp", String.format("[DataType] Other 0x%x", dataType));
                    result = new ApiResult(3, -3, null);
                    break tcp;
                }
                byte[] dataSizeBytes = new byte[4];
                int readLen2 = 0;
                while (readLen2 < 4) {
                    int len2 = inputStream.read(dataSizeBytes, readLen2, 4 - readLen2);
                    if (len2 <= 0) {
                        break;
                    }
                    readLen2 += len2;
                }
                if (4 != readLen2) {
                    AndroidUtil.logWarning("SendTcp", "[DataSize] Error");
                }
                int dataSize = ByteBuffer.wrap(dataSizeBytes).getInt();
                // A DataSize above 1048576 (0x00100000) gives the final code -8 without reading
                // the body.
                if (1048576 < dataSize) {
                    result = new ApiResult(3, -8, null);
                    break tcp;
                }
                byte[] seqNoBytes = new byte[4];
                int readLen3 = 0;
                while (readLen3 < 4) {
                    int len3 = inputStream.read(seqNoBytes, readLen3, 4 - readLen3);
                    if (len3 <= 0) {
                        break;
                    }
                    readLen3 += len3;
                }
                if (4 != readLen3) {
                    AndroidUtil.logWarning("SendTcp", "[SequenceNo] Error");
                }
                int seqNo = ByteBuffer.wrap(seqNoBytes).getInt();
                // The reply must carry sequence number 0, the value the request sent; any other
                // value gives -3.
                if (seqNo != 0) {
                    AndroidUtil.logError("SendTcp", "[SequenceNo] Defferent SequenceNo [0] -> [" + seqNo + "]");
                    result = new ApiResult(3, -3, null);
                    break tcp;
                }
                byte[] reserveBytes = new byte[16];
                int readLen4 = 0;
                while (readLen4 < 16) {
                    int len4 = inputStream.read(reserveBytes, readLen4, 16 - readLen4);
                    if (len4 <= 0) {
                        break;
                    }
                    readLen4 += len4;
                }
                if (16 != readLen4) {
                    AndroidUtil.logWarning("SendTcp", "[Reserve] Error");
                }
                // The body read must fill exactly dataSize bytes, and a stream that ends early
                // gives -3; a dataSize of 0 reads nothing and yields an empty string.
                byte[] bodyBytes = new byte[dataSize];
                int readLen5 = 0;
                while (readLen5 < dataSize) {
                    int len5 = inputStream.read(bodyBytes, readLen5, dataSize - readLen5);
                    if (len5 <= 0) {
                        break;
                    }
                    readLen5 += len5;
                }
                if (dataSize != readLen5) {
                    AndroidUtil.logWarning("SendTcp", "[Body] Error");
                    result = new ApiResult(3, -3, null);
                    break tcp;
                }
                // The reply body is XORed with the same cycling key; because XOR with the same
                // byte twice restores a value, the key must match the one the peer used.
                byte[] macBytes2 = mac.getBytes();
                int macLen2 = macBytes2.length;
                byte[] decoded = bodyBytes;
                if (macLen2 != 0) {
                    byte[] xored2 = new byte[dataSize];
                    for (int i2 = 0; i2 < dataSize; i2++) {
                        xored2[i2] = (byte) (bodyBytes[i2] ^ macBytes2[i2 % macLen2]);
                    }
                    decoded = xored2;
                }
                // The decoded bytes are read as UTF-8 text, and the command methods parse this
                // string as JSON.
                String resultJson = new String(decoded, "UTF-8");
                inputStream.close();
                socket.close();
                byte[] packResp = new byte[headLen + readLen5];
                System.arraycopy(packetMagic, 0, packResp, 0, 4);
                System.arraycopy(dataTypeBytes, 0, packResp, 4, 4);
                System.arraycopy(dataSizeBytes, 0, packResp, 8, 4);
                System.arraycopy(seqNoBytes, 0, packResp, 12, 4);
                System.arraycopy(reserveBytes, 0, packResp, 16, 16);
                System.arraycopy(bodyBytes, 0, packResp, 32, readLen5);

                // Source 3 marks a TCP answer; postRequest returns source 2, and the command
                // methods return source 1 for a disconnected room.
                result = new ApiResult(3, 0, resultJson);
            } catch (SocketTimeoutException e) {
                result = new ApiResult(3, -5, null);
            } catch (IOException ioe) {
                result = new ApiResult(3, -2, null);
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Without a final TCP answer the request goes over HTTP instead
        if (result == null || (result.code != -9 && result.code != -8 && result.code != -3 && result.code != 0)) {
            // The final TCP codes are 0, -3, -8 and -9. A null result, or the code -1, -2, -4 or
            // -5, sends the body through postRequest with the same timeout; an encoding failure
            // here gives source 2, code -2.
            try {
                result = postRequest(timeoutMs, new String(body.getBytes(), "UTF-8"), path);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = new ApiResult(2, -2, null);
            }
        }
        return result;
    }

    /**
     * Returns source 1, code -7 without any network call when the room is not connected. Otherwise
     * it sends the RequestKey command with the given code and optional value, waiting up to 5000
     * ms, and a host is offered for TCP only while ready is set. On code 0 the body is parsed into
     * a JSONObject; unparsable text turns the code into -3 and leaves the body null.
     */
    public static ApiResult requestKey(Context context, String cmd, String value) {
        RoomManager roomManager = RoomManager.instance;
        if (!roomManager.connected) {
            return new ApiResult(1, -7, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cmd", "RequestKey");
        params.put("api_ver", "1");
        params.put("uuid", AndroidUtil.getOrCreateUuid(context));
        params.put("room_id", roomManager.roomId);
        params.put("code", cmd);
        if (value != null) {
            params.put("value", value);
        }
        String body = encodeParams(params);

        ApiResult response = sendRequest(context,
                roomManager.ready.get() ? roomManager.ipAddress : null,
                roomManager.port, "https://relay.service.example/stable/Navi/RequestCommand", body, getRoomIdSuffix(), 5000);
        int type = response.source;
        int code = response.code;
        JSONObject json = null;
        if (code == 0) {
            if (type == 2) {
                // After a successful HTTP answer the ready flag is cleared, so later commands pass
                // a null host and go straight to HTTP.
                roomManager.setReady(false);
            }
            try {
                json = new JSONObject((String) response.body);
            } catch (JSONException e) {
                e.printStackTrace();
                code = -3;
            }
        }
        return new ApiResult(type, code, json);
    }

    /**
     * Same flow as requestKey with a 30000 ms timeout. The key shift is sent only within -6..6, so
     * a key of 7 omits the key parameter. user_id, score and bgv are left out when null, and
     * piano_roll is "1" or "0".
     */
    public static ApiResult orderSong(Context context, String code, int key, String scoreId, String bgvStr, boolean isPianoYoline) {
        RoomManager roomManager = RoomManager.instance;
        if (!roomManager.connected) {
            return new ApiResult(1, -7, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cmd", "OrderSong");
        params.put("api_ver", "1");
        params.put("uuid", AndroidUtil.getOrCreateUuid(context));
        params.put("room_id", roomManager.roomId);
        RoomUser selectedUser = roomManager.selectedUser;
        if (selectedUser != null) {
            params.put("user_id", selectedUser.userId);
        }
        params.put("slc", code);
        if (-6 <= key && key <= 6) {
            params.put("key", String.valueOf(key));
        }
        if (scoreId != null) {
            params.put("score", scoreId);
        }
        if (bgvStr != null) {
            params.put("bgv", bgvStr);
        }
        params.put("piano_roll", isPianoYoline ? "1" : "0");
        String body = encodeParams(params);

        ApiResult response = sendRequest(context,
                roomManager.ready.get() ? roomManager.ipAddress : null,
                roomManager.port, "https://relay.service.example/stable/Navi/RequestCommand", body, getRoomIdSuffix(), 30000);
        int type = response.source;
        int resultCode = response.code;
        JSONObject json = null;
        if (resultCode == 0) {
            if (type == 2) {
                roomManager.setReady(false);
            }
            try {
                json = new JSONObject((String) response.body);
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = -3;
            }
        }
        return new ApiResult(type, resultCode, json);
    }

    /**
     * Same flow as requestKey with a 30000 ms timeout, but it does not clear the ready flag after
     * an HTTP answer.
     */
    public static ApiResult fetchValidPackList(Context context) {
        RoomManager roomManager = RoomManager.instance;
        if (!roomManager.connected) {
            return new ApiResult(1, -7, null);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cmd", "ValidPackList");
        params.put("api_ver", "1");
        params.put("uuid", AndroidUtil.getOrCreateUuid(context));
        params.put("room_id", roomManager.roomId);
        String body = encodeParams(params);

        ApiResult response = sendRequest(context,
                roomManager.ready.get() ? roomManager.ipAddress : null,
                roomManager.port, "https://relay.service.example/stable/Navi/RequestCommand", body, getRoomIdSuffix(), 30000);
        int type = response.source;
        int code = response.code;
        JSONObject json = null;
        if (code == 0) {
            try {
                json = new JSONObject((String) response.body);
            } catch (JSONException e) {
                e.printStackTrace();
                code = -3;
            }
        }
        return new ApiResult(type, code, json);
    }

    /**
     * Returns the last four characters of the room id, which serve as the XOR key for TCP frames;
     * e.g. "R0012345" gives "2345". A room id shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String getRoomIdSuffix() {
        String roomId = RoomManager.instance.roomId;
        return roomId.substring(roomId.length() - 4);
    }

    /**
     * Builds a form-urlencoded string and skips entries whose key or value is null or empty;
     * needClose only suppresses the "&" before the first pair written. HashMap iteration order is
     * unspecified, so the order of the pairs can vary. For example, {cmd=OrderSong, key=""} gives
     * "cmd=OrderSong".
     */
    public static String encodeParams(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        boolean needClose = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (needClose) {
                    needClose = false;
                } else {
                    sb.append("&");
                }
                try {
                    sb.append(URLEncoder.encode(key, "utf-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(value, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * The connect timeout is fixed at 5000 ms and the read timeout is timeoutMs. HTTP 200 becomes
     * code 0 with the body, its lines joined without line breaks; any other status is returned as
     * the code with a null body. A malformed URL gives -1 and an I/O failure gives -2, and the
     * source is always 2.
     */
    public static ApiResult postRequest(int timeoutMs, String body, String pathOrUrl) {
        int resultCode;
        String resultBody = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(pathOrUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            int connectTimeout = 5000;
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(timeoutMs);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.connect();

            // Closing the writer flushes the body before getResponseCode reads the response.
            PrintWriter pw = new PrintWriter(conn.getOutputStream());
            pw.write(body);
            pw.close();

            resultCode = conn.getResponseCode();
            String text = null;
            if (resultCode == 200) {
                resultCode = 0;
                StringBuffer sb = new StringBuffer();
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                for (; ; ) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                reader.close();
                is.close();
                text = sb.toString();
            }
            conn.disconnect();
            resultBody = text;
        } catch (MalformedURLException m) {
            m.printStackTrace();
            resultCode = -1;
        } catch (IOException e) {
            e.printStackTrace();
            resultCode = -2;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return new ApiResult(2, resultCode, resultBody);
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" form using the default locale and time zone; text that does
     * not match is logged and gives null.
     */
    public static Date parseDateTime(String jsonDate) {
        try {
            SimpleDateFormat sdfSimple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdfSimple.parse(jsonDate);
        } catch (ParseException e) {
            AndroidUtil.logError(ApiEndpoints.class.getSimpleName(), "exception1 : " + e.toString());
        }
        return null;
    }

    /**
     * Works like parseDateTime, but for the 14-digit form without separators.
     */
    public static Date parseCompactDate(String jsonDate) {
        try {
            SimpleDateFormat sdfSimple2 = new SimpleDateFormat("yyyyMMddHHmmss");
            return sdfSimple2.parse(jsonDate);
        } catch (ParseException e) {
            AndroidUtil.logError(ApiEndpoints.class.getSimpleName(), "exception1 : " + e.toString());
        }
        return null;
    }

    /**
     * Builds one JSON array entry per item with a 1-based seq, since seq is incremented before it
     * is stored; songNos keeps the song numbers in the same order, so index i matches seq i+1. The
     * whole JSON goes out as lyricLinkReq together with interactionFlg 0, plus pre when limit > 0.
     * An empty list sends an empty lyricLinkReqList.
     */
    public static LoadResult fetchMusicLink(Context context, List<AlbumSongItem> params, int limit) {
        JSONArray jsonArray = new JSONArray();
        String[] songNos = new String[params.size()];
        int seq = 0;
        for (AlbumSongItem item: params) {
            songNos[seq++] = item.songNo;
            HashMap<String, String> map = new HashMap<>();
            map.put("seq", String.valueOf(seq));
            map.put("songName", item.songName);
            map.put("artistName", item.artistName);
            jsonArray.put(new JSONObject(map));
        }
        HashMap<String, Object> mapAll = new HashMap<>();
        mapAll.put("lyricLinkReqList", jsonArray);
        JSONObject jsonAll = new JSONObject(mapAll);
        ArrayList<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new NameValuePair("lyricLinkReq", jsonAll.toString()));
        nvps.add(new NameValuePair("interactionFlg", "0"));
        if (limit > 0) {
            nvps.add(new NameValuePair("pre", String.valueOf(limit)));
        }
        String url = AppHelpers.appendResourceString(context, R.string.url_music_link, AppHelpers.addPairAndNewBuilder("apiVer", "1", nvps, "https://music-match.service.example"));
        return new DialogParams(context, url, 3, nvps, musicLinkParser, songNos).createRequest();
    }

    /**
     * interactionFlg is "1" when isSearchOnly is true and "0" otherwise; pre is added only for a
     * positive limit.
     */
    public static LoadResult fetchSongDetail(Context context, String kind, int callNo, boolean isSearchOnly, int limit) {
        ArrayList<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new NameValuePair("kind", kind));
        nvps.add(new NameValuePair("selSongNo", String.valueOf(callNo)));
        nvps.add(new NameValuePair("interactionFlg", isSearchOnly ? "1" : "0"));
        if (limit > 0) {
            nvps.add(new NameValuePair("pre", String.valueOf(limit)));
        }
        String url = AppHelpers.appendResourceString(context, R.string.url_song_detail_new, AppHelpers.addPairAndNewBuilder("apiVer", "1", nvps, "https://music-proxy.service.example"));
        return new DialogParams(context, url, 3, nvps, songDetailParser, null).createRequest();
    }

    public static LoadResult fetchSummaryHistory(Context context) {
        ArrayList<NameValuePair> nvps = new ArrayList<>();
        String url = AppHelpers.appendResourceString(context, R.string.url_summary_history, AppHelpers.addPairAndNewBuilder("api_ver", "1", nvps, "https://navi.service.example"));
        return new DialogParams(context, url, 2, nvps, summaryHistoryParser, null).createRequest();
    }

    /**
     * An entryNo of -1 means no entryNo pair is sent.
     */
    public static LoadResult fetchWinnerCheck(Context context, int entryNo, String campaignId) {
        ArrayList<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new NameValuePair("apiVer", "1"));
        nvps.add(new NameValuePair("campaignId", campaignId));
        if (entryNo != -1) {
            nvps.add(new NameValuePair("entryNo", String.valueOf(entryNo)));
        }
        String url = AppHelpers.appendResourceString(context, R.string.url_winner_check, new StringBuilder("https://campaign.service.example"));
        AndroidUtil.logVerbose("SpnaviApis", "url:" + url);
        return new DialogParams(context, url, 4, nvps, winnerCheckParser, null).createRequest();
    }

    /**
     * With an empty authKey or uniqueCode, only mode "10" is sent, with no user fields. Otherwise
     * it sends mode "2", userId as plain text, xing01 as the Base64 of authKey that is then
     * URL-encoded, and xing02 as the Base64 of uniqueCode. The LoadResult from createRequest is
     * discarded.
     */
    public static void sendLogout(Context context, String commanderSerial, String authKey, String uniqueCode) {
        ArrayList<NameValuePair> nvps = new ArrayList<>();
        if (TextUtils.isEmpty(authKey) || TextUtils.isEmpty(uniqueCode)) {
            nvps.add(new NameValuePair("mode", "10"));
        } else {
            nvps.add(new NameValuePair("mode", "2"));
            nvps.add(new NameValuePair("userId", authKey));
            try {
                String base64UserId = Base64.encodeToString(authKey.getBytes(), Base64.NO_WRAP);
                nvps.add(new NameValuePair("xing01", URLEncoder.encode(base64UserId, "UTF-8")));
                String base64Password = Base64.encodeToString(uniqueCode.getBytes(), Base64.NO_WRAP);
                nvps.add(new NameValuePair("xing02", base64Password));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        nvps.add(new NameValuePair("cmdr_srl_no", commanderSerial));
        nvps.add(new NameValuePair("api_ver", "1"));
        String url = AppHelpers.appendResourceString(context, R.string.url_logout, new StringBuilder("https://navi.service.example"));
        new DialogParams(context, url, 2, nvps, logoutParser, null).createRequest();
    }

    /**
     * Sends api_ver 3, sp 1 and mode 2; tckt_id is added only when internalCommanderId is
     * non-null, and a non-null accountId is sent twice, as navi_id and as userId.
     */
    public static LoadResult fetchReserveList(Context context, String internalCommanderId, String commanderSerial, String accountId) {
        ArrayList<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new NameValuePair("api_ver", "3"));
        if (internalCommanderId != null) {
            nvps.add(new NameValuePair("tckt_id", internalCommanderId));
        }
        nvps.add(new NameValuePair("cmdr_srl_no", commanderSerial));
        if (accountId != null) {
            nvps.add(new NameValuePair("navi_id", accountId));
            nvps.add(new NameValuePair("userId", accountId));
        }
        nvps.add(new NameValuePair("sp", "1"));
        nvps.add(new NameValuePair("mode", "2"));
        String url = AppHelpers.appendResourceString(context, R.string.url_reserve_list, new StringBuilder("https://navi.service.example"));
        AndroidUtil.logVerbose("Spnavi121Apis", "url:" + url);
        return new DialogParams(context, url, 2, nvps, reserveListParser, null).createRequest();
    }

    /**
     * The identifier written at the start of each request frame; the reply must begin with the
     * same four bytes.
     */
    public static final byte[] packetMagic = new byte[] {'N', 'J', 'K', 'N'};
    /**
     * Fills the DataType slot of a request with 0, the data type.
     */
    public static final byte[] paddingBytes = new byte[] {0, 0, 0, 0};
}
