package app.stamp;

import android.content.Context;

import java.io.IOException;
import java.net.ProtocolException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public abstract class AudioUtils {
    public static LocalSongDbHelper dbHelper;

    /**
     * Rebuilds every segment of aRoot, keeping each segment's b. flag1 and flag2 call e() and f()
     * on every item's builder.
     */
    /* Track-list / audio-format / TLS / work-queue internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static p2.m_2 transformTracks(p2.m_2 aRoot, boolean flag1, boolean flag2) {
        p2.m_2 result = aRoot.b();
        ArrayList newSegments = new ArrayList();

        int i = 0;
        for (int segmentCount = aRoot.a.size(); i < segmentCount; i++) {
            a0_2 segment = (a0_2)aRoot.a.get(i);
            n1_2 segmentItems = segment.a;
            ArrayList newItems = new ArrayList();
            int j = 0;
            for (int itemCount = segmentItems.size(); j < itemCount; j++) {
                y_2 oldItem = (y_2)segmentItems.get(j);
                x_2 builder = oldItem.a();
                // Only the first item of each segment gets new track info, with d set to e.a plus
                // z_2.E(0).
                if (j == 0) {
                    d0_2 trackInfo = oldItem.a;
                    s0.s_2 infoBuilder = trackInfo.e.a();
                    long paramOffset = trackInfo.e.a;
                    infoBuilder.d(z_2.E((long)0) + paramOffset);
                    s0.t_2 trackParams = infoBuilder.a();
                    s0.r_2 infoBuilder2 = trackInfo.a();
                    infoBuilder2.b(trackParams);
                    d0_2 newTrackInfo = infoBuilder2.a();
                    builder.d(newTrackInfo);
                }

                if (flag1) {
                    builder.e();
                }

                if (flag2) {
                    builder.f();
                }

                newItems.add(builder.a());
            }
            p2.z_2 itemsBuilder = new p2.z_2(0);
            g0_2 itemList = new j0_2(4);
            itemList.e(newItems);
            itemsBuilder.i = itemList;
            itemsBuilder.r(segment.b);
            newSegments.add(itemsBuilder.g());
        }

        result.d(newSegments);
        return result.a();
    }
    */

    /* Track-list / audio-format / TLS / work-queue internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static p2.m_2 cropTracks(p2.m_2 aRoot, long newDuration, long newSize, long newPosition, boolean flag1, boolean flag2) {
        // Reads only the first item of the first segment, so aRoot must hold at least one such
        // item. The result has a single segment with that one rebuilt item.
        y_2 item = (y_2)((a0_2)aRoot.a.get(0)).a.get(0);
        s0.s_2 aInfo1 = new s0.s_2();
        aInfo1.e(newDuration);
        aInfo1.c(newSize);
        aInfo1.f(flag1);
        s0.t_2 trackParams = aInfo1.a();
        s0.r_2 requestBuilder = item.a.a();
        requestBuilder.b(trackParams);
        d0_2 trackInfo = requestBuilder.a();
        b0_2 source = item.g;
        // The source keeps its a, and its other part is replaced by m0_2.o().
        if (flag2) {
            source = new b0_2(source.a, m0_2.o());
        }

        x_2 newItem = item.a();
        newItem.d(trackInfo);
        newItem.b(newPosition);
        newItem.c(source);
        y_2 newItem2 = newItem.a();
        p2.z_2 itemArray = new p2.z_2(new y_2[] {newItem2});
        p2.m_2 newSession = aRoot.b();
        newSession.d(m0_2.p(itemArray.g()));
        return newSession.a();
    }
    */

    /**
     * a and b must not be -1, and c must be 2 or 4. mixChannels treats c == 2 as 16-bit samples
     * and any other c as 32-bit floats.
     */
    /* Track-list / audio-format / TLS / work-queue internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static boolean hasValidFormat(t0.b_2 aSource) {
        if (aSource.a == -1) {
            return false;
        }
        if (aSource.b == -1) {
            return false;
        }
        if (aSource.c != 2 && aSource.c != 4) {
            return false;
        }

        return true;
    }
    */

    /* Track-list / audio-format / TLS / work-queue internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static c0_2 newCallbackSet(androidx.activity.z_2 callback1, androidx.activity.z_2 callback2, androidx.activity.a0_2 callback3, androidx.activity.a0_2 callback4) {
        return new c0_2(callback1, callback2, callback3, callback4);
    }
    */

    /**
     * A null cipher suite or protocol raises IllegalStateException. A NULL_WITH_NULL_NULL suite or
     * protocol NONE raises IOException.
     */
    /* Track-list / audio-format / TLS / work-queue internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static y9.k_2 handshakeInfo(SSLSession aHandshake) throws IOException {
        Certificate[] localCertificate;
        List peerCertificates = b9.r_2.h;
        List list = peerCertificates;
        String cipherSuiteID = aHandshake.getCipherSuite();
        if (cipherSuiteID == null) {
            throw new IllegalStateException("cipherSuite == null".toString());
        } else {
            boolean flag = true;
            if (!m9.f_2.a(cipherSuiteID, "TLS_NULL_WITH_NULL_NULL") && !m9.f_2.a(cipherSuiteID, "SSL_NULL_WITH_NULL_NULL")) {
                flag = false;
            }

            if (!flag) {
                y9.f_2 cipherSuite = y9.f_2.b.f(cipherSuiteID);
                String tlsVersionName = aHandshake.getProtocol();
                if (tlsVersionName == null) {
                    throw new IllegalStateException("tlsVersion == null".toString());
                } else if (m9.f_2.a("NONE", tlsVersionName)) {
                    throw new IOException("tlsVersion == NONE");
                } else {
                    y9.z_2 tlsVersion = AppLogger.tlsVersionForJavaName(tlsVersionName);

                    try {
                        Certificate[] certificates = aHandshake.getPeerCertificates();
                        if (certificates != null) {
                            // The array is copied before aa.b_2.l gets it, so the list does not
                            // share the session's array.
                            peerCertificates = aa.b_2.l(Arrays.copyOf(certificates, certificates.length));
                        }
                    } catch (SSLPeerUnverifiedException e) {
                        // list still holds b9.r_2.h at this point, so an unverified peer falls
                        // back to that default.
                        peerCertificates = list;
                    }
                    localCertificate = aHandshake.getLocalCertificates();
                    if (localCertificate != null) {
                        list = aa.b_2.l(Arrays.copyOf(localCertificate, localCertificate.length));
                    }


                    return new y9.k_2(tlsVersion, cipherSuite, list, new f0_2(peerCertificates, 4));
                }
            } else {
                throw new IOException(m9.f_2.j(cipherSuiteID, "cipherSuite == "));
            }
        }
    }
    */

    /**
     * Maps a primitive class to its box, for example int to Integer and void to Void.
     * Non-primitive classes come back unchanged. Any r9.b_2 that is not an m9.b_2 throws
     * ClassCastException.
     */
    /* Track-list / audio-format / TLS / work-queue internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static final Class toWrapperClass(r9.b_2 aClass) {
        m9.f_2.e(aClass, "<this>");
        Class classObj = ((m9.b_2)aClass).a();
        if (!classObj.isPrimitive()) {
            return classObj;
        } else {
            String primitiveName = classObj.getName();
            switch (primitiveName) {
                case "boolean":
                    return Boolean.class;
                case "byte":
                    return Byte.class;
                case "char":
                    return Character.class;
                case "double":
                    return Double.class;
                case "float":
                    return Float.class;
                case "int":
                    return Integer.class;
                case "long":
                    return Long.class;
                case "short":
                    return Short.class;
                case "void":
                    return Void.class;
                default:
                    return classObj;
            }
        }
    }
    */

    /**
     * The thread is started before returning, so the caller gets result while u1_2 may still be
     * running.
     */
    /* Track-list / audio-format / TLS / work-queue internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static n5.z_2 fetchAsync(long delay, Context context, String uri) {
        n5.z_2 result = new n5.z_2();
        u1_2 taskThread = new u1_2(result, context, uri, delay);
        taskThread.start();
        return result;
    }
    */

    /**
     * isFloat true reads a 16-bit short, false a 32-bit float. normalize true returns on the short
     * scale and false on the ±1 scale. Example: short -16384 gives -0.5, and float 0.5 gives
     * 16383.5 before z_2.f.
     */
    public static float readSample(ByteBuffer buffer, boolean isFloat, boolean normalize) {
        if (normalize) {
            if (isFloat) {
                return (float)buffer.getShort();
            }

            float floatData = buffer.getFloat();
            // Negative values scale by 32768 and positive by 32767, so -1.0 reaches -32768 and 1.0
            // reaches 32767.
            int multiplier = floatData < 0.0F ? 32768 : 32767;
            return Math.max(-32768.0F, Math.min(floatData * (float)multiplier, 32767.0F));
        }

        if (isFloat) {
            short shortData = buffer.getShort();
            int multiplier = shortData < 0 ? 32768 : 32767;
            return (float)shortData / (float)multiplier;
        }

        return buffer.getFloat();
    }

    public static int hashLong(long aLong) {
        // Folds the high 32 bits into the low ones, as Long.hashCode does. Example: 0x100000001
        // gives 1 ^ 1 = 0.
        return (int)(aLong ^ aLong >>> 32);
    }

    /**
     * Both buffers advance one sample per channel for each frame. They must hold frameCount
     * frames, or get and put throw buffer underflow or overflow. Input samples are converted to
     * the output's scale.
     */
    /* Track-list / audio-format / TLS / work-queue internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static void mixChannels(ByteBuffer inBuffer, t0.b_2 inSampleFormat, ByteBuffer outBuffer, t0.b_2 outSampleFormat, t0.g_2 channelMap, int frameCount, boolean accumulate, boolean clipFloat) {
        boolean inFloat = inSampleFormat.c == 2;
        boolean outFloat = outSampleFormat.c == 2;
        int inChannels = channelMap.a;
        float[] inputBuffer = new float[inChannels];
        int outChannels = channelMap.b;
        float[] outputBuffer = new float[outChannels];

        for (int frame = 0; frame < frameCount; frame++) {
            int outPos;
            if (accumulate) {

                // With accumulate, the existing output frame is read first and then overwritten
                // with that frame plus the mix.
                outPos = outBuffer.position();

                for (int outCh = 0; outCh < outChannels; outCh++) {
                    outputBuffer[outCh] = readSample(outBuffer, outFloat, outFloat);
                }

                ((Buffer) outBuffer).position(outPos);
            }

            int inCh;
            for (inCh = 0; inCh < inChannels; inCh++) {
                inputBuffer[inCh] = readSample(inBuffer, inFloat, outFloat);
            }

            for (inCh = 0; inCh < outChannels; inCh++) {
                for (int remixChannel = 0; remixChannel < inChannels; remixChannel++) {
                    // c holds one row per input channel. Example: 2 inputs, 1 output, c = {0.5,
                    // 0.5} averages to mono.
                    outputBuffer[inCh] = outputBuffer[inCh] + inputBuffer[remixChannel] * channelMap.c[remixChannel * outChannels + inCh];
                }

                if (outFloat) {
                    outBuffer.putShort((short)((int)z_2.f(outputBuffer[inCh], -32768.0F, 32767.0F)));
                } else {
                    float outVal = clipFloat ? z_2.f(outputBuffer[inCh], -1.0F, 1.0F) : outputBuffer[inCh];
                    outBuffer.putFloat(outVal);
                }

                // Resetting to 0 makes the next frame start from silence when accumulate is off.
                outputBuffer[inCh] = 0.0F;
            }
        }

    }
    */

    /**
     * Accepts an "HTTP/1." or "ICY " prefix followed by a three-digit code, then optionally a
     * space and a message. Example: "HTTP/1.1 404 Not Found" gives HTTP_1_1, 404, "Not Found".
     * "ICY" lines are reported as HTTP_1_0.
     */
    /* Track-list / audio-format / TLS / work-queue internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static a2.p_2 parseStatusLine(String aStatusLine) throws ProtocolException {
        m9.f_2.e(aStatusLine, "statusLine");
        int codeStartIndex;
        y9.t_2 protocol;
        if (t9.l_2.D(aStatusLine, "HTTP/1.", false)) {

            if (aStatusLine.length() < 9 || aStatusLine.charAt(8) != ' ') {
                throw new ProtocolException(m9.f_2.j(aStatusLine, "Unexpected status line: "));
            }

            // Subtracting 48 turns the digit character into its value, so '0' becomes 0 and '1'
            // becomes 1. Any other minor version is rejected.
            switch (aStatusLine.charAt(7) - 48) {
                case 0:
                    protocol = y9.t_2.HTTP_1_0;
                    break;
                case 1:
                    protocol = y9.t_2.HTTP_1_1;
                    break;
                default:
                    throw new ProtocolException(m9.f_2.j(aStatusLine, "Unexpected status line: "));
            }

            codeStartIndex = 9;
        } else if (t9.l_2.D(aStatusLine, "ICY ", false)) {

            protocol = y9.t_2.HTTP_1_0;
            codeStartIndex = 4;
        } else {

            throw new ProtocolException(m9.f_2.j(aStatusLine, "Unexpected status line: "));
        }

        int statusLength = aStatusLine.length();
        int codeEndIndex = codeStartIndex + 3;
        // Lines shorter than the three code characters are rejected rather than read past their
        // end.
        if (statusLength < codeEndIndex) {

            throw new ProtocolException(m9.f_2.j(aStatusLine, "Unexpected status line: "));
        } else {

            int code;
            try {
                String statusCodeStr = aStatusLine.substring(codeStartIndex, codeEndIndex);
                m9.f_2.d(statusCodeStr, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                code = Integer.parseInt(statusCodeStr);
            } catch (NumberFormatException e) {

                throw new ProtocolException(m9.f_2.j(aStatusLine, "Unexpected status line: "));
            }

            String message;
            // A character after the code must be a space. A line ending right at the code gets an
            // empty message.
            if (aStatusLine.length() > codeEndIndex) {

                if (aStatusLine.charAt(codeEndIndex) != ' ') {

                    throw new ProtocolException(m9.f_2.j(aStatusLine, "Unexpected status line: "));
                }

                message = aStatusLine.substring(codeStartIndex + 4);
                m9.f_2.d(message, "this as java.lang.String).substring(startIndex)");
            } else {

                message = "";
            }

            return new a2.p_2(protocol, code, message, 6);
        }
    }
    */

    /* Track-list / audio-format / TLS / work-queue internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public void enqueue(i3.t_2 aWorkRequest) {
        List singleList = Collections.singletonList(aWorkRequest);

        // This works only when the instance is a j3.l_2. Any other subclass throws
        // ClassCastException.
        j3.l_2 manager = (j3.l_2)this;

        if (singleList.isEmpty()) {
            throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
        }

        new j3.e_2(manager, null, 2, singleList).v();
    }
    */
}
