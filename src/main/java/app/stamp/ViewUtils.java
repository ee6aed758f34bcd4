package app.stamp;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.parser.ApiUtils;
import app.ui.SearchItemWithText;
import app.ui.ArtistSearchResultFragment;
import model.AppHelpers;

public abstract class ViewUtils {
    /**
     * Returns true only when state_enabled is present together with at least one of focused,
     * pressed or hovered. An empty array gives false.
     */
    public static boolean isEnabledAndFocused(int[] states) {
        int length = states.length;
        boolean enabled = false;
        boolean active = false;
        for (int i = 0; i < length; i++) {
            int state = states[i];
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed || state == android.R.attr.state_hovered) {
                active = true;
            }
        }
        return enabled && active;
    }

    public abstract List findSuggestions(String query, List items);

    public abstract void onDisplayChanged(int display);

    public static LocalFolderMySongDbHelper localFolderMySongDb;

    public abstract void applyTypeface(Typeface typeface, boolean flag);

    /**
     * throwOnFailure later rethrows the exception stored in the returned wrapper's h field.
     */
    /* Result-wrapper / node-group internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static a9.e_2 failure(Throwable exception) {
        m9.f_2.e(exception, "exception");
        return new a9.e_2(exception);
    }
    */

    /**
     * With no aGroup, one id returns the mapped group itself, and several ids are each passed to
     * a() on a new group. With aGroup, mapped groups are passed to aGroup.a(). Null or empty
     * groupIds return aGroup as it is, which may be null. An id missing from groupMap passes null
     * to a().
     */
    /* Result-wrapper / node-group internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static i2.g_2 expandGroups(i2.g_2 aGroup, String[] groupIds, Map groupMap) {
        if (aGroup == null) {
            if (groupIds == null) {
                return null;
            }
            if (groupIds.length == 1) {
                return (i2.g_2)groupMap.get(groupIds[0]);
            }
            if (groupIds.length > 1) {
                i2.g_2 result = new i2.g_2();
                int len = groupIds.length;
                for (int len2 = 0; len2 < len; len2++) {
                    result.a((i2.g_2)groupMap.get(groupIds[len2]));
                }

                return result;
            }
        } else {
            if (groupIds != null && groupIds.length == 1) {
                aGroup.a((i2.g_2)groupMap.get(groupIds[0]));

                return aGroup;
            }

            if (groupIds != null && groupIds.length > 1) {
                int len = groupIds.length;
                for (int len2 = 0; len2 < len; len2++) {
                    aGroup.a((i2.g_2)groupMap.get(groupIds[len2]));
                }
            }
        }

        return aGroup;
    }
    */

    public static ArtistSearchResultFragment newSearchDialog(int display_type, SearchItemWithText[] searchItems, boolean refinable) {
        ApiUtils.checkNotNullMessage(display_type, "display");
        ArtistSearchResultFragment fragment = new ArtistSearchResultFragment();
        Bundle args = new Bundle();
        // The display type is stored as the name from artistDisplayFormatName, not as the int.
        args.putString("EXTRA_DISPLAY_TYPE", AppHelpers.artistDisplayFormatName(display_type));
        // Array covariance lets this cast compile. It holds at run time only if SearchItemWithText
        // implements Parcelable.
        args.putParcelableArray("EXTRA_SEARCH_ITEMS", (Parcelable[])searchItems);
        args.putBoolean("EXTRA_SEARCH_REFINABLE", refinable);
        fragment.setArguments(args);
        return fragment;
    }

    public static ColorStateList orEmptyColors(ColorStateList colors) {
        if (colors != null) {
            return colors;
        }
        // Every state maps to color 0, which is fully transparent.
        return ColorStateList.valueOf(0);
    }

    /**
     * Any value other than a9.e_2 returns silently.
     */
    /* Result-wrapper / node-group internals of libraries merged into this class; no app code calls them and those library types are not in the build.
    public static void throwOnFailure(Object o) {
        if (o instanceof a9.e_2) {
            throw sneakyThrow(((a9.e_2) o).h);
        }
    }
    */

    /**
     * With no cause, an IOException from close is rethrown unchecked. With a cause, any close
     * failure is attached to cause as suppressed, so cause stays the primary error.
     */
    public static void closeQuietly(Closeable closeable, Throwable cause) {
        if (closeable != null) {
            if (cause == null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
                return;
            }
            try {
                closeable.close();
            } catch (Throwable closeException) {
                AppLogger.addSuppressed(cause, closeException);
            }
        }
    }

    /**
     * Compares byteCount bytes starting at each offset. Zero or negative byteCount returns true
     * without reading. Offsets are not checked, so an out-of-range read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean rangeEquals(int aOffset, int bOffset, int byteCount, byte[] a, byte[] b) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "a");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(b, "b");
        if (byteCount > 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                if (a[i + aOffset] != b[i + bOffset]) {
                    return false;
                }
                if (next >= byteCount) {
                    break;
                }
                i = next;
            }
        }
        return true;
    }

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR of two numbers is negative if either is negative. size - offset cannot overflow once
        // offset <= size, unlike offset + byteCount. Example: size=10, offset=8, byteCount=3
        // throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T erases to Throwable, so checked exceptions escape undeclared. The return type only
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
