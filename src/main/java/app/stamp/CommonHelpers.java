package app.stamp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

/**
 * Subclasses supply the layout and merge callbacks. alignment is fixed at construction and only
 * changes what toString prints.
 */
public abstract class CommonHelpers {

    public static HistoryDatabaseHelper historyDatabaseHelper;
    public final int alignment;

    public CommonHelpers(int alignment) {
        this.alignment = alignment;
    }

    public abstract int computeAlignedPosition(View view, int i, int i2);

    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public abstract boolean canMergeNodes(Graph graph, Node expected, Node update);
    */

    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public abstract boolean canMergeValues(Graph graph, Object expected, Object update);
    */

    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public abstract boolean canMergeGroups(Graph graph, Group expected, Group update);
    */

    public abstract String describeAlignment();

    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public DefaultState createDefaultState() {
        return new DefaultState();
    }
    */

    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public abstract void onNodesLinked(Group node, Group next);
    */

    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public abstract void onNodeOwnerChanged(Group node, Thread thread);
    */

    public abstract int computeOffset(View view, int i);

    public int adjustOffset(int i, int someInt) {
        return i;
    }

    @Override
    public String toString() {
        // Only alignment 5 uses describeAlignment(). Every other value falls back to the default
        // Object text.
        switch (alignment) {
            case 5:
                return "Alignment:" + describeAlignment();
            default:
                return super.toString();
        }
    }

    /**
     * Lowercases ASCII 'A'-'Z' only and leaves every other char as it is. Returns the same
     * instance when nothing changes. A null s throws.
     */
    public static String toAsciiLowerCase(String s) {
        int lookIndex;
        int arrayLen = s.length();
        char[] charArray;
        for(lookIndex = 0; lookIndex < arrayLen; lookIndex++) {
            char lookChar = s.charAt(lookIndex);
            if('A' <= lookChar && lookChar <= 'Z') {
                // The array is copied only at the first uppercase char. Earlier chars need no
                // change, so the loop carries on from lookIndex.
                charArray = s.toCharArray();
                while (lookIndex < arrayLen) {
                    char charArrayLookChar = charArray[lookIndex];
                    if('A' <= charArrayLookChar && charArrayLookChar <= 'Z') {
                        // XOR with ' ' (0x20) flips the case bit, e.g. 'A' 0x41 becomes 'a' 0x61.
                        charArray[lookIndex] = (char) (charArray[lookIndex] ^ ' ');
                    }
                    lookIndex++;
                }
                return String.valueOf(charArray);
            }
        }
        return s;
    }

    /**
     * Uppercases ASCII 'a'-'z' only. Returns the same instance when nothing changes. A null s
     * throws.
     */
    public static String toAsciiUpperCase(String s) {
        int lookIndex;
        int arrayLen = s.length();
        char[] charArray;
        for(lookIndex = 0; lookIndex < arrayLen; lookIndex++) {
            char lookChar = s.charAt(lookIndex);
            if('a' <= lookChar && lookChar <= 'z') {
                charArray = s.toCharArray();
                while (lookIndex < arrayLen) {
                    char charArrayLookChar = charArray[lookIndex];
                    if('a' <= charArrayLookChar && charArrayLookChar <= 'z') {
                        charArray[lookIndex] = (char) (charArray[lookIndex] ^ ' ');
                    }
                    lookIndex++;
                }
                return String.valueOf(charArray);
            }
        }
        return s;
    }

    /**
     * Compares case-insensitively for ASCII letters only. s.length() runs before the identity
     * check, so a null s throws even when both arguments are null.
     */
    public static boolean equalsIgnoreCase(String s, String compareString) {
        int arrayLen = s.length();
        if(s == compareString) {
            return true;
        }
        if(arrayLen != compareString.length()) {
            return false;
        }
        for(int lookIndex = 0; lookIndex < arrayLen; lookIndex++) {
            char charArrayLookChar = s.charAt(lookIndex);
            char hashMapLookChar = compareString.charAt(lookIndex);
            if(charArrayLookChar != hashMapLookChar) {
                // Only ASCII letters may differ, and only in case.
                charArrayLookChar = (char)((char)(charArrayLookChar | 32) - 97);
                // For example, 'Q' | 32 is 'q' (113), and 113 - 97 is 16. A non-letter such as '0'
                // wraps below zero as an unsigned char and fails the >= 26 test.
                if(charArrayLookChar >= 26
                        || charArrayLookChar != (char)((char)(hashMapLookChar | 32)-(char)97)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Any exception, including a rejected redirect, reaches the caller wrapped in z_2.
     */
    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static byte[] fetchWithRedirects(h_2 dataSource, String uriString, byte[] postBody,
        Map<String, String> requestProperties) throws z_2 {
        AddressPrize addressPrize = new AddressPrize(dataSource);
        Collections.emptyMap();
        Uri uri = Uri.parse(uriString);
        j_2.n(uri, "The uri must be set.");
        n_2 dataSpec = new n_2(uri, 0L, 2, postBody, requestProperties, 0L, -1L, null, 1, null);

        int manualRedirectCount = 0;
        try {
            // Follows at most 5 HTTP 307/308 redirects by hand.
            while(true) {
                ParcelCreator dataReader = new ParcelCreator(addressPrize, dataSpec);
                try {
                    return StreamReader.read(dataReader);
                } catch (CampaignInfoPlain e) {
                    int responseCode = e.responseCode;
                    String redirectUrl = null;
                    // Only 307 and 308 are followed, and only the first Location value is used.
                    // Other codes, or a missing or empty Location, rethrow the original error.
                    // After five redirects the next 307 or 308 is rethrown too.
                    if ((responseCode == 307 || responseCode == 308)
                            && manualRedirectCount < 5) {
                        Map<String, List<String>> headerFields = e.headerFields;
                        if (headerFields != null) {
                            List<String> headers = headerFields.get("Location");
                            if (headers != null && !headers.isEmpty()) {
                                redirectUrl = headers.get(0);
                            }
                        }
                    }
                    if (redirectUrl == null) {
                        throw e;
                    }
                    manualRedirectCount++;
                    // The next spec takes the redirect uri plus every other field held by bob.
                    Genre bob = dataSpec.a();
                    j_2.n(bob.uri = Uri.parse(redirectUrl), "The uri must be set.");
                    dataSpec =
                            new n_2(
                                    bob.uri,
                                    bob.uriPositionOffset,
                                    bob.httpMethod,
                                    bob.httpBody,
                                    bob.httpHeaders,
                                    bob.absoluteStreamPosition,
                                    bob.length,
                                    bob.key,
                                    bob.flags,
                                    bob.customData);
                } finally {
                    // Runs after every attempt, whether it succeeds or fails. A failing close is
                    // ignored so it cannot replace the result or the original exception.
                    try {
                        dataReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (Exception exception) {
            addressPrize.lastUri.getClass();
            addressPrize.upstream.responseHeaders();
            throw new z_2(exception);
        }
    }
    */

    /**
     * Returns the central directory size and offset from the end-of-central-directory record.
     * Throws ZipException when the file is shorter than 22 bytes or no signature is found.
     */
    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static CentralDirectoryRecord findEndOfCentralDirectory(RandomAccessFile file)
        throws IOException {
        long fileSize = file.length();
        if ((fileSize - 22) < 0L) {
            throw new ZipException("File too short to be a zip file: " + file.length());
        }
        // The search window covers the 22-byte record plus the longest possible 65535-byte
        // comment. For a 100-byte file the start clamps to 0, and positions 78 down to 0 are
        // tried.
        long startPosition = (fileSize - 65558L);
        if (startPosition < 0L) {
            startPosition = 0L;
        }
        int signature;
        long currentPosition;
        // RandomAccessFile.readInt reads big-endian while ZIP stores little-endian, so the
        // signature constant is byte-reversed to match.
        signature = Integer.reverseBytes(101010256);
        currentPosition = fileSize - 22;
        // Scans backwards for the end-of-central-directory signature.
        do {
            file.seek(currentPosition);
            if (file.readInt() == signature) {
                // Skips the four 2-byte fields that come before the directory size: two disk
                // numbers and two entry counts.
                file.skipBytes(2);
                file.skipBytes(2);
                file.skipBytes(2);
                file.skipBytes(2);
                CentralDirectoryRecord e = new CentralDirectoryRecord();
                // The mask keeps the unsigned 32-bit value, so sizes up to 4294967295 stay
                // positive.
                e.size = ((long) Integer.reverseBytes(file.readInt())) & 0xFFFFFFFFL;
                e.offset = ((long) Integer.reverseBytes(file.readInt())) & 0xFFFFFFFFL;
                return e;
            }
            currentPosition--;
        } while (currentPosition >= startPosition);
        throw new ZipException("End Of Central Directory signature not found");
    }
    */

    /**
     * True only on SDK 34 for a NoSuchMethodError whose message names this constructor.
     */
    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static boolean isNotProvisionedError(Throwable error) {
        return AndroidVersion.SDK_INT == 34
                && error instanceof NoSuchMethodError
                && error.getMessage() != null
                && error.getMessage().contains("Landroid/media/NotProvisionedException;.<init>(");
    }
    */

    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static boolean isResourceBusyError(Throwable error) {
        return AndroidVersion.SDK_INT == 34
                && error instanceof NoSuchMethodError
                && error.getMessage() != null
                && error.getMessage().contains("Landroid/media/ResourceBusyException;.<init>(");
    }
    */

    /**
     * Decodes bounds first, then the scaled image, then rotates it by the EXIF orientation. The
     * caller's options are changed and left with inSampleSize 1. A failed decode throws
     * IllegalStateException.
     */
    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static Bitmap decodeOrientedBitmap(byte[] data, int dataLength, BitmapFactory.Options options) throws IOException {
        if(options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, dataLength, options);
        int length = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits into 4096 pixels.
        for(; length > 4096; length /= 2) {
            // For example, a longer side of 10000 gives 5000 and then 2500, so inSampleSize ends
            // at 4.
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, dataLength, options);
        options.inSampleSize = 1;
        if(bitmap != null) {
            try (ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    data)) {
                ExifReader metadataExtractor = new ExifReader(inputStream);
                ExifTag orientationTag = metadataExtractor.findTag("Orientation");
                int orientation = 1;
                // A missing tag or an unparsable value keeps 1, which means no rotation.
                if (orientationTag != null) {
                    try {
                        orientation = orientationTag.getValue(metadataExtractor.byteOrder);
                    } catch (NumberFormatException exception) {
                    }
                }
                int degree;
                switch (orientation) {
                    case 3:
                    case 4:
                        degree = 180;
                        break;
                    case 5:
                    case 8:
                        degree = 270;
                        break;
                    case 6:
                    case 7:
                        degree = 90;
                        break;
                    default:
                        degree = 0;
                        break;
                }
                if (degree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate((float) degree);
                    // The rotated bitmap is a new object; 90 and 270 swap width and height.
                    bitmap = Bitmap.createBitmap(
                            bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                }
                return bitmap;
            }
        }
        else {
            throw ContentFragment.withMessage(new IllegalStateException(),
                "Could not decode image data");
        }
    }
    */

    /**
     * Returns 0 when there are no children, no items, or a missing child. Without a smooth
     * scrollbar the result is an item count, not pixels.
     */
    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static int computeScrollOffset(
            c1_2 state,
            a0_2 orientationHelper,
            View startChild,
            View endChild,
            o0_2 layoutManager,
            boolean smoothScrollbarEnabled,
            boolean reverseLayout) {
        if (layoutManager.v() == 0
                || state.b() == 0
                || startChild == null
                || endChild == null) {
            return 0;
        }

        int minPosition = Math.min(o0_2.C(startChild), o0_2.C(endChild));
        int maxPosition = Math.max(o0_2.C(startChild), o0_2.C(endChild));
        int itemsBefore;
        if (reverseLayout) {
            // Counts the items after the last shown one. With 50 items and a max position of 44,
            // this gives 5.
            itemsBefore = Math.max(0, state.b() - maxPosition - 1);
        } else {
            itemsBefore = Math.max(0, minPosition);
        }
        if (!smoothScrollbarEnabled) {
            return itemsBefore;
        }
        // itemsBefore is scaled by the span per position, which is b(end) minus e(start) over the
        // position count, and the k() minus e(start) term is added. For positions 10 to 14
        // spanning 500, each item is 100, so 10 items before gives 1000 plus that term.
        return Math.round(
                itemsBefore
                        * ((float)
                                        Math.abs(
                                                orientationHelper.b(endChild)
                                                        - orientationHelper.e(startChild))
                                / (Math.abs(o0_2.C(startChild) - o0_2.C(endChild)) + 1))
                        + (orientationHelper.k() - orientationHelper.e(startChild)));
    }
    */

    /**
     * Without a smooth scrollbar this is the inclusive position count, e.g. positions 3 to 7 give
     * 5. Otherwise it is the span, capped by l().
     */
    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static int computeScrollExtent(
            c1_2 state,
            a0_2 orientationHelper,
            View startChild,
            View endChild,
            o0_2 layoutManager,
            boolean smoothScrollbarEnabled) {
        if (layoutManager.v() == 0
                || state.b() == 0
                || startChild == null
                || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            return Math.abs(
                            o0_2.C(endChild)
                                    - o0_2.C(startChild))
                    + 1;
        }
        int extend =
                orientationHelper.b(endChild)
                        - orientationHelper.e(startChild);
        return Math.min(orientationHelper.l(), extend);
    }
    */

    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static int computeScrollRange(
            c1_2 state,
            a0_2 orientationHelper,
            View startChild,
            View endChild,
            o0_2 layoutManager,
            boolean smoothScrollbarEnabled) {
        if (layoutManager.v() == 0
                || state.b() == 0
                || startChild == null
                || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            // This is an item count, matching the non-smooth offset and extent.
            return state.b();
        }
        // Scales the laid out size per item to the whole item count.
        return (int) ((float) (orientationHelper.b(endChild) - orientationHelper.e(startChild))
                / (Math.abs(o0_2.C(startChild) - o0_2.C(endChild)) + 1)
                * state.b());
    }
    */

    /**
     * Looks at no more than the first 64 bytes and 16 code points. Any ISO control char that is
     * not whitespace makes the result false. An EOFException while reading also yields false.
     */
    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static final boolean isPrintableText(e_2 buffer) {
        try {
            e_2 peek = new e_2();
            long byteCount = buffer.i;
            buffer.e(peek, 0L, byteCount > 64 ? 64 : byteCount);
            for (int limit = 0; limit < 16; limit++) {
                if (peek.r()) {
                    break;
                }
                int codePoint = peek.B();
                if (Character.isISOControl(codePoint)
                        && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException exception) {
            return false;
        }
    }
    */

    /**
     * Builds an alternating name, value array, two slots per entry. Both parts are trimmed and
     * checked, and an invalid one throws IllegalArgumentException. Non-String keys or values throw
     * ClassCastException.
     */
    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static StringArrayWrapper toHeaders(Map map) {
        String[] strArr = new String[map.size() * 2];
        Iterator it = map.entrySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String name = (String) entry.getKey();
            String value = (String) entry.getValue();
            String trimmedName = TextUtils2.trim(name).toString();
            String trimmedValue = TextUtils2.trim(value).toString();
            checkHeaderName(trimmedName);
            checkHeaderValue(trimmedValue, trimmedName);
            strArr[i] = trimmedName;
            strArr[i + 1] = trimmedValue;
            i += 2;
        }
        return new StringArrayWrapper(strArr);
    }
    */

    /**
     * Takes alternating names and values. An odd count or a null entry throws, and any other
     * throwable is rethrown unchanged. Trimming works on a cloned array, so the caller's array is
     * not modified.
     */
    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static StringArrayWrapper headersOf(String... strArr) {
        try {
            if (strArr.length % 2 != 0) {
                throw new IllegalArgumentException("Expected alternating header names and values".toString());
            }
            String[] clonedStrArr = (String[]) strArr.clone();
            int length = clonedStrArr.length;
            for (int i = 0; i < length; i++) {
                String str = clonedStrArr[i];
                if (str == null) {
                    throw new IllegalArgumentException("Headers cannot be null".toString());
                }
                clonedStrArr[i] = TextUtils2.trim(str).toString();
            }
            // Pairs are checked at even indexes, stepping by 2 up to lastIndex. No pair is checked
            // when lastIndex is negative.
            int lastIndex = Progressions.lastElement(0, clonedStrArr.length - 1, 2);
            if (lastIndex >= 0) {
                int index = 0;
                while (true) {
                    String str2 = clonedStrArr[index];
                    String str3 = clonedStrArr[index + 1];
                    checkHeaderName(str2);
                    checkHeaderValue(str3, str2);
                    if (index == lastIndex) {
                        break;
                    }
                    index += 2;
                }
            }
            return new StringArrayWrapper(clonedStrArr);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
    */

    /**
     * Allows tab and chars 0x20 to 0x7E. Anything else throws with the char in hex and its index.
     */
    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static void checkHeaderValue(String str, String str2) {
        int length = str.length();
        int i = 0;
        while (i < length) {
            int i2 = i + 1;
            char charAt = str.charAt(i);
            if (charAt == '\t' || (' ' <= charAt && charAt < '\u007f')) {
                i = i2;
            } else {
                String format = ByteConstants.format("Unexpected char %#04x at %d in %s value", Integer.valueOf(charAt), Integer.valueOf(i), str2);
                if (!ByteConstants.isEmpty(str2)) {
                    format = str + ": " + format;
                }
                throw new IllegalArgumentException(format.toString());
            }
        }
    }
    */

    /**
     * A name must be non-empty, and every char must be 33 to 126. Spaces, tabs and non-ASCII chars
     * are rejected.
     */
    /* Layout / graph / EXIF / zip / header internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static void checkHeaderName(String str) {
        if (str.length() <= 0) {
            throw new IllegalArgumentException("name is empty".toString());
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if (33 > charAt || charAt >= 127) {
                throw new IllegalArgumentException(ByteConstants.format("Unexpected char %#04x at %d in header name: %s", Integer.valueOf(charAt), Integer.valueOf(i), str).toString());
            }
        }
    }
    */

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

}
