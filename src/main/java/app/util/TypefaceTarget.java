package app.util;

import android.graphics.Typeface;

/**
 * Receives a typeface once it has been loaded (ActionTask action 21).
 */
public interface TypefaceTarget {
    void applyTypeface(Typeface typeface);
}
