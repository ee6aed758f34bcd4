package app.wifi;

import androidx.loader.content.m_2;

/**
 * Only slot 2 maps to 1; every other ordinal reads 0.
 */
public abstract class WifiChannelTableC {
    public static final int[] table;

    static {
        int[] values = new int[m_2.c(4).length];
        values[2] = 1;
        table = values;
    }
}
